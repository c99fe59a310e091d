/*
 * Looks up a patient by a search key, together with the business and store the lookup is made in,
 * and passes the response to the bound view. Each lookup first records its key.
 * getSourceSearchCode later returns that key, so the view can reuse the key of the latest lookup.
 */
package cn.ellazo.torrenix.cstore.module.chronic.presenter;

import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.contract.ChronicMemberSearchContract;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicPatientInfoListBean;

import com.torrenix.library.http.GHttp;

/**
 * Looks a member up by phone or card number; the key of the last lookup is the search code the
 * member's record is opened with.
 */
public class ChronicMemberSearchPresenter extends BasePresenter<ChronicMemberSearchContract.View>
        implements ChronicMemberSearchContract.Presenter {
    /**
     * Empty until the first lookup. After that it holds the key of the most recent call, even if
     * that call failed or has not yet been answered.
     */
    private String sourceSearchCode = "";

    @Override
    public void getPatientInfoForApp(String key, String businessId, String businessName, String storeId, String storeName) {
        // Stored before the request is sent. With two lookups in flight, it reflects the last one
        // started, not the last one answered.
        sourceSearchCode = key;
        GHttp.<ChronicPatientInfoListBean.ContentBean>get(ApiConstant.GETPATIENTINFO)
                .tag(getView())
                .params("key", key)
                .params("businessId", businessId)
                .params("businessName", businessName)
                .params("storeId", storeId)
                .params("storeName", storeName)
                .execute(new GJNewCallback<ChronicPatientInfoListBean.ContentBean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<ChronicPatientInfoListBean.ContentBean> response) {
                        if (isViewBind()) getView().onPatientInfoRequest(response);
                    }
                });
    }

    @Override
    public String getSourceSearchCode() {
        return sourceSearchCode;
    }
}
