/*
 * Sends a scanned code to one of two GET endpoints through a shared request builder and hands the
 * answer to the bound view. Both lookups tag the request with the view, send storeId, barCode and
 * pageType, and add the token only when one is given. Each wraps its answer in a ResultModel with
 * the caller's type, so the view can tell which lookup answered. Errors reach onFailure with the
 * response message, and nothing is delivered to a view that is no longer bound.
 */
package cn.ellazo.torrenix.cstore.module.main.scan;

import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.app.bean.ResultModel;
import cn.ellazo.torrenix.cstore.module.main.bean.MainSearchRes;
import cn.ellazo.torrenix.cstore.module.stock.bean.BarCodeValidRes;

import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.model.Response;
import com.torrenix.library.http.request.GetRequest;

/**
 * Looks up a scanned code: its expiry reminders (getSearchByBarCode) or what the code is, a
 * member or goods (getSearchByBarCodeMain). The answer reaches onResponse with the request type.
 */
public class ScanPresenter extends BasePresenter<ScanContract.View> {

    public void getSearchByBarCode(String storeId, int type, String barCode, int pageType, String ssoAccessToken) {
        this.<BarCodeValidRes.DataBean>request("/digitalstore/api/matureRemind/searchByBarCode", storeId, barCode, pageType, ssoAccessToken)
                .execute(new GJCallback<BarCodeValidRes.DataBean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<BarCodeValidRes.DataBean> response) {
                        // The outcome is reduced to 0 for an ok response and -1 otherwise, and the
                        // data is passed on either way, so the code, not a null check, tells
                        // success.
                        if (isViewBind()) getView().onResponse(new ResultModel(type, new BarCodeValidRes(response.isOk() ? 0 : -1, response.data)));
                    }

                    @Override
                    protected void onGError(Response<Object> response) {
                        if (isViewBind()) getView().onFailure(response.message());
                    }
                });
    }

    public void getSearchByBarCodeMain(String storeId, int type, String barCode, int pageType, String ssoAccessToken) {
        this.<MainSearchRes.DataBean>request("/digitalstore/api/scan/search", storeId, barCode, pageType, ssoAccessToken)
                .execute(new GJCallback<MainSearchRes.DataBean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<MainSearchRes.DataBean> response) {
                        // Unlike the expiry lookup, this passes the backend's own code and message
                        // through unchanged.
                        if (isViewBind()) getView().onResponse(new ResultModel(type, new MainSearchRes(response.code, response.msg, response.data)));
                    }

                    @Override
                    protected void onGError(Response<Object> response) {
                        if (isViewBind()) getView().onFailure(response.message());
                    }
                });
    }

    /**
     * Each caller fixes the type parameter, so one builder serves both response shapes.
     */
    private <T> GetRequest<T> request(String url, String storeId, String barCode, int pageType, String ssoAccessToken) {
        GetRequest<T> request = GHttp.<T>get(url).tag(getView());
        request.params("storeId", storeId).params("barCode", barCode).params("pageType", pageType);
        // A null token is left out of the query, while an empty string is still sent.
        if (ssoAccessToken != null) request.params("ssoAccessToken", ssoAccessToken);
        return request;
    }
}
