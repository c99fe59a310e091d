/*
 * Fetches the history-entry form template for one detect item from the chronic-disease service and
 * passes the parsed FormModel response to the bound view. getLayout is the only entry point, and
 * its result reaches the view only while the view is still bound.
 */
package cn.ellazo.torrenix.cstore.module.chronic.presenter;

import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.contract.ChronicHistoryContract;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;

import com.torrenix.library.http.GHttp;

/**
 * Loads the history-entry form of one detect item.
 */
public class ChronicHistoryPresenter extends BasePresenter<ChronicHistoryContract.View>
        implements ChronicHistoryContract.Presenter {

    @Override
    public void getLayout(String businessId, String detectItem, String type) {
        GHttp.<FormModel>get("/mm-chronicdisease/api/chronic/detectData/getHistoryTemplete/V2")
                .tag(getView())
                .params("businessId", businessId)
                .params("detectItem", detectItem)
                .params("type", type)
                .execute(new GJCallback<FormModel>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<FormModel> result) {
                        // The reply can arrive after the screen has unbound, so the view is
                        // checked before it is called; if it is gone, the result is dropped.
                        if (isViewBind()) getView().onResponse(result);
                    }
                });
    }
}
