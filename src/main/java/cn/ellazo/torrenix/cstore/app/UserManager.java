package cn.ellazo.torrenix.cstore.app;

import cn.ellazo.torrenix.cstore.constant.EventConstant;
import cn.ellazo.torrenix.cstore.module.app.bean.Event;
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreInfoRes;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;

import cn.ellazo.torrenix.cstore.utils.EventBusUtils;

import com.torrenix.library.utils.SharedUtil;

/**
 * The signed-in user, the business and store chosen, and the session cookie, kept in the
 * settings. Before a sign-in the user is an empty UserBean with isLogin false.
 */
public class UserManager {
    private static final String KEY_USER = "key_user_info";
    private static final String KEY_BUSINESS = "key_business_info";
    private static final String KEY_COOKIE = "key_cookie";
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedUtil shared() {
        return SharedUtil.instance(BaseApp.getContext());
    }

    public UserBean getUserInfo() {
        UserBean user = shared().getObject(KEY_USER, UserBean.class);
        return user == null ? new UserBean() : user;
    }

    public void saveUserInfo(UserBean user) {
        shared().saveObject(KEY_USER, user);
    }

    public BizInfoRes getBusinessInfo() {
        BizInfoRes info = shared().getObject(KEY_BUSINESS, BizInfoRes.class);
        return info == null ? new BizInfoRes() : info;
    }

    public void saveBusinessInfo(BizInfoRes info) {
        shared().saveObject(KEY_BUSINESS, info);
    }

    /**
     * Makes the store the current one and announces it (EVENT_UPDATE_STOREEVENT), which the home
     * tab answers by reloading the store's data.
     */
    public void switchStore(String businessId, String storeId, String storeName, String erpCode) {
        BizInfoRes info = getBusinessInfo();
        info.setCurBusinessById(businessId);
        info.setCurStoreById(storeId);
        StoreInfoRes.StoreInfoBean store = info.getCurBusiness().getCurStore();
        store.storeName = storeName;
        store.erpCode = erpCode;
        saveBusinessInfo(info);
        Event event = new Event();
        event.setAction(EventConstant.EVENT_UPDATE_STOREEVENT);
        EventBusUtils.sendEvent(event);
    }

    /** The session cookie of the sign-in, or null before one. */
    public CookieBean getCookie() {
        return shared().getObject(KEY_COOKIE, CookieBean.class);
    }

    public void saveCookie(CookieBean cookie) {
        shared().saveObject(KEY_COOKIE, cookie);
    }

    public static class CookieBean {
        private String cookie;

        public CookieBean(String cookie) {
            this.cookie = cookie;
        }

        public String getCookie() {
            return cookie;
        }
    }
}
