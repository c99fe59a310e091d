/*
 * Builds each request with GHttp, tags it with the current view object, and parses the answer into
 * the type named in the call through a GJCallback built with this presenter. The callbacks differ
 * on a failed answer: some skip the view, some pass null on, and the organization one shows an
 * error title. The menu answer is cached before the view check, and the message count goes out on
 * the event bus. Both therefore take effect even with no view attached.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.content.Context;

import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.constant.EventConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchHomeOrgBean;
import cn.ellazo.torrenix.cstore.module.app.bean.Event;
import cn.ellazo.torrenix.cstore.module.main.bean.BroadcastBean;
import cn.ellazo.torrenix.cstore.module.main.bean.CardBeanRes;
import cn.ellazo.torrenix.cstore.module.main.bean.HomeTaskBean;
import cn.ellazo.torrenix.cstore.module.main.bean.MainBanner;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreSaveBean;
import cn.ellazo.torrenix.cstore.module.main.bean.VIPBean;
import cn.ellazo.torrenix.cstore.module.mine.AccountInfoRes;
import cn.ellazo.torrenix.cstore.module.more.bean.MenuResBean;
import cn.ellazo.torrenix.cstore.utils.EventBusUtils;

import com.torrenix.library.http.GHttp;
import com.torrenix.library.utils.SharedUtil;

import java.util.List;

/**
 * The home tab's requests. Each answer goes to its HomePageContract.View callback while the view
 * is attached; the organization request ends the pull-to-refresh.
 */
public class HomePagePresenter extends BasePresenter<HomePageContract.View> {
    /** The store title shown when the organization could not be had; a tap on it refreshes. */
    public static final String STORE_ERR_MSG_NET = "门店获取失败，点击重试";
    /** The cache the home tab reads its menu from before any answer. */
    private static final String KEY_MENU_INFO = "key_menu_info";

    /**
     * A not-OK answer calls no view method at all.
     */
    public void requestBanner() {
        GHttp.<List<MainBanner>>get(ApiConstant.getBannerNew2)
                .tag(getView())
                .execute(new GJCallback<List<MainBanner>>(this) {
                    @Override
                    public void onGSuccess(GResponse<List<MainBanner>> response) {
                        if (isViewBind() && response.isOk()) getView().onBannerResponse(response.data);
                    }
                });
    }

    /**
     * The phone is the only parameter; context is used to reach the SharedUtil cache.
     */
    public void requestMenuData(String phone, Context context) {
        GHttp.<MenuResBean>get("/digitalstore/api/menu/getUserMenu")
                .tag(getView())
                .params("phone", phone)
                .execute(new GJCallback<MenuResBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<MenuResBean> response) {
                        if (!response.isOk()) return;
                        // Saved before the isViewBind check, so an OK answer refreshes the cache
                        // even after the tab has detached.
                        SharedUtil.instance(context).saveObject(KEY_MENU_INFO, response.data);
                        if (isViewBind()) getView().onMenuDataResponse(response.data);
                    }
                });
    }

    /**
     * All three store values go as query parameters.
     */
    public void requestCardData(String erpCode, String storeId, String storeName) {
        GHttp.<CardBeanRes.DataBean>get(ApiConstant.getPerformanceCardData)
                .tag(getView())
                .params("erpCode", erpCode)
                .params("storeId", storeId)
                .params("storeName", storeName)
                .execute(new GJCallback<CardBeanRes.DataBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<CardBeanRes.DataBean> response) {
                        // Unlike the banner, a not-OK answer still calls the view, with null in
                        // place of data.
                        if (isViewBind()) getView().onCardDataResponse(response.isOk() ? response.data : null);
                    }
                });
    }

    public void requestBroadcast(String businessId, String storeId) {
        GHttp.<BroadcastBean>get("/digitalstore/api/broadcast/home")
                .tag(getView())
                .params("businessId", businessId)
                .params("storeId", storeId)
                .execute(new GJCallback<BroadcastBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<BroadcastBean> response) {
                        // Skipped both when detached and when the answer is not OK.
                        if (isViewBind() && response.isOk()) getView().onBroadcastResponse(response.data);
                    }
                });
    }

    /**
     * Opens the discount function once for a user whose account asks for it.
     */
    public void requestOpenDiscount(String businessId) {
        // Needs UserManager to hold user info; when its openDiscount flag is false, nothing is
        // sent.
        if (!UserManager.getInstance().getUserInfo().openDiscount) return;
        // The only POST here; every other request is a GET.
        GHttp.<StoreSaveBean>post("/digitalstore/api/promotion/openDiscount")
                .tag(getView())
                .params("businessId", businessId)
                .execute(new GJCallback<StoreSaveBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<StoreSaveBean> response) {
                        if (isViewBind() && response.isOk()) getView().onSuccessOpenDiscount(response.data);
                    }
                });
    }

    public void requestTaskData(String businessId, String storeId) {
        GHttp.<List<HomeTaskBean>>get("/digitalstore/api/task/home/current")
                .tag(getView())
                .params("businessId", businessId)
                .params("storeId", storeId)
                .execute(new GJCallback<List<HomeTaskBean>>(this) {
                    @Override
                    public void onGSuccess(GResponse<List<HomeTaskBean>> response) {
                        // OK answers pass their data through, which may itself be null; not-OK
                        // answers pass null.
                        if (isViewBind()) getView().onHomeTaskResponse(response.isOk() ? response.data : null);
                    }
                });
    }

    public void requestHotAppData(String businessId, Context context) {
        GHttp.<MenuResBean>get("/digitalstore/api/menu/getHotMenu")
                .tag(getView())
                .params("businessId", businessId)
                .execute(new GJCallback<MenuResBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<MenuResBean> response) {
                        // Sends only businessId; the context parameter plays no part in the
                        // request.
                        if (isViewBind()) getView().onHotAppResponse(response.isOk() ? response.data : null);
                    }
                });
    }

    public void requestAccountInfo(String userId) {
        GHttp.<AccountInfoRes>get(ApiConstant.getAccountInfo)
                .tag(getView())
                .params("userId", userId)
                .execute(new GJCallback<AccountInfoRes>(this) {
                    @Override
                    public void onGSuccess(GResponse<AccountInfoRes> response) {
                        // Needs both an OK answer and a non-null body; otherwise the view is not
                        // called.
                        if (isViewBind() && response.isOk() && response.data != null) getView().onAccountInfoResponse(response.data);
                    }
                });
    }

    /** The unread message count, posted as EVENT_UPDATE_MSGCOUNT for the title's badge. */
    public void requestMsgNum() {
        // Never touches the view, so no isViewBind check is needed; the answer is parsed as a
        // boxed Integer.
        GHttp.<Integer>get(ApiConstant.getMsgNum)
                .tag(getView())
                .execute(new GJCallback<Integer>(this) {
                    @Override
                    public void onGSuccess(GResponse<Integer> response) {
                        // A null body is skipped even on an OK answer, so no event carries a null
                        // count.
                        if (!response.isOk() || response.data == null) return;
                        Event event = new Event();
                        event.setAction(EventConstant.EVENT_UPDATE_MSGCOUNT);
                        event.setData(response.data);
                        // Subscribers registered for EVENT_UPDATE_MSGCOUNT receive the count as
                        // the event's data.
                        EventBusUtils.sendEvent(event);
                    }
                });
    }

    public void requestVIPData() {
        GHttp.<VIPBean>get("/digitalstore/api/vip/window")
                .tag(getView())
                .execute(new GJCallback<VIPBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<VIPBean> response) {
                        if (isViewBind()) getView().onVIPResponse(response.isOk() ? response.data : null);
                    }
                });
    }

    /**
     * The user's current organization. Without one the title shows STORE_ERR_MSG_NET and the
     * store-dependent requests run on the saved store.
     */
    public void getUserOrgInfo() {
        GHttp.<AchHomeOrgBean>get("/performance/api/org/getHomeOrg")
                .tag(getView())
                .execute(new GJCallback<AchHomeOrgBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<AchHomeOrgBean> response) {
                        // When detached, all three paths below do nothing, so neither the title
                        // nor the refresh is touched.
                        if (!isViewBind()) return;
                        // An OK answer without a current store counts as a failure: data present
                        // but currentStore null leads to onStoreNameResponse(STORE_ERR_MSG_NET),
                        // not onUserOrgInfoResponse.
                        if (response.isOk() && response.data != null && response.data.currentStore != null) {
                            getView().onUserOrgInfoResponse(response.data);
                        } else {
                            getView().onStoreNameResponse(STORE_ERR_MSG_NET);
                        }
                    }

                    @Override
                    protected void onGError(int code, String msg) {
                        // The error path shows the same retry title as an answer with no store.
                        if (isViewBind()) getView().onStoreNameResponse(STORE_ERR_MSG_NET);
                    }

                    @Override
                    public void onGFinish() {
                        // Ending the refresh here keeps it out of both the success and the error
                        // paths.
                        if (isViewBind()) getView().onFinishSmartRl();
                    }
                });
    }
}
