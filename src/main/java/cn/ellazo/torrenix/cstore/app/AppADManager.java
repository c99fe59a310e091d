/*
 * Fetches the pop-up and full-screen ads from the backend and routes to the screen that shows
 * them, passing popInfo in a Bundle built by bundle(). Both requests are tagged with this
 * singleton. Their callbacks open a screen only when the response is ok and carries a body with
 * popInfo. A failed response, a null body or a missing popInfo shows nothing.
 */
package cn.ellazo.torrenix.cstore.app;

import android.os.Bundle;

import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.app.MainAdActivity;
import cn.ellazo.torrenix.cstore.module.app.bean.MainAdBean;

import com.torrenix.library.http.GHttp;

/**
 * Shows the ads pushed to the user: the pop-up of an event (MainAdActivity) and the full-screen
 * web ad (/main/adWeb), each when the backend has one the user has not read.
 */
public class AppADManager {
    public static final String MAIN_EVENT_ID = "main";
    private static final String MAIN_WEB_AD = "/main/adWeb";
    private static final AppADManager INSTANCE = new AppADManager();

    public static AppADManager getInstance() {
        return INSTANCE;
    }

    public void showPopMainAd(String eventId) {
        // eventId goes to the backend as a query parameter and picks which event's pop-up it
        // answers with.
        GHttp.<MainAdBean>get("/digitalstore/api/push/popup")
                .tag(this)
                .params("eventId", eventId)
                .execute(new GJCallback<MainAdBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<MainAdBean> response) {
                        if (response.isOk() && response.data != null && response.data.popInfo != null) {
                            GRouter.getInstance().showActivityWitBundle(MainAdActivity.TAG, bundle(response.data));
                        }
                    }
                });
    }

    /** The full-screen web ad, shown only while the home tab is resumed. */
    public void showFullScreenWeb(boolean resume) {
        GHttp.<MainAdBean>get("/digitalstore/api/push/fullScreen")
                .tag(this)
                .execute(new GJCallback<MainAdBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<MainAdBean> response) {
                        // resume is captured when the request is made, so this only blocks
                        // requests started while the tab was not resumed. A tab paused while the
                        // request is in flight still gets the ad.
                        if (resume && response.isOk() && response.data != null && response.data.popInfo != null) {
                            GRouter.getInstance().showActivityWitBundle(MAIN_WEB_AD, bundle(response.data));
                        }
                    }
                });
    }

    /**
     * Only popInfo is forwarded, as a Serializable under PopInfoBean.TAG; the rest of MainAdBean
     * is dropped.
     */
    private static Bundle bundle(MainAdBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(MainAdBean.PopInfoBean.TAG, bean.popInfo);
        return bundle;
    }
}
