package cn.ellazo.torrenix.cstore.module.chronic.model;

import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;

/**
 * The business, store and user the chronic requests go out for, taken from the signed-in user
 * and the current store when it is made.
 */
public class CommonParams {
    public String businessId = "";
    public String businessName = "";
    public String storeId = "";
    public String storeName = "";
    public String userId = "";

    public CommonParams() {
        UserBean user = UserManager.getInstance().getUserInfo();
        BizInfoRes biz = UserManager.getInstance().getBusinessInfo();
        if (user != null && user.userId != null) userId = user.userId;
        if (biz != null) {
            if (biz.getCurBusinessId() != null) businessId = biz.getCurBusinessId();
            if (biz.businessName != null) businessName = biz.businessName;
            if (biz.getCurStoreId() != null) storeId = biz.getCurStoreId();
            if (biz.getCurStoreName() != null) storeName = biz.getCurStoreName();
        } else if (user != null && user.businessId != null) {
            businessId = user.businessId;
        }
    }
}
