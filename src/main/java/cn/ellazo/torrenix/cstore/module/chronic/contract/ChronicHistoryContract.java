package cn.ellazo.torrenix.cstore.module.chronic.contract;

import cn.ellazo.torrenix.cstore.base.BasePresenterImpl;
import cn.ellazo.torrenix.cstore.base.BaseView;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;

/**
 * The history entry: load the form for past readings of one detect item.
 */
public interface ChronicHistoryContract {
    interface View extends BaseView {
        void onResponse(GResponse<FormModel> result);
    }

    interface Presenter extends BasePresenterImpl<View> {
        void getLayout(String businessId, String detectItem, String type);
    }
}
