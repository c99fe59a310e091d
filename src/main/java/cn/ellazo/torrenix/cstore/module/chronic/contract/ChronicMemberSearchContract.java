package cn.ellazo.torrenix.cstore.module.chronic.contract;

import cn.ellazo.torrenix.cstore.base.BasePresenterImpl;
import cn.ellazo.torrenix.cstore.base.BaseView;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicPatientInfoListBean;

/**
 * The member search: look a member up by phone or card number in the current store.
 */
public interface ChronicMemberSearchContract {
    interface View extends BaseView {
        void onPatientInfoRequest(GResponse<ChronicPatientInfoListBean.ContentBean> response);
    }

    interface Presenter extends BasePresenterImpl<View> {
        void getPatientInfoForApp(String key, String businessId, String businessName, String storeId, String storeName);

        /** The key the shown member was found by. */
        String getSourceSearchCode();
    }
}
