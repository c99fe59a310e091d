/*
 * Declares the callbacks the home tab's view implements, each taking the parsed result of one
 * HomePagePresenter request. Several are handed null when their request's answer is not OK, so
 * implementations must accept null.
 */
package cn.ellazo.torrenix.cstore.module.main;

import cn.ellazo.torrenix.cstore.base.BaseView;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchHomeOrgBean;
import cn.ellazo.torrenix.cstore.module.main.bean.BroadcastBean;
import cn.ellazo.torrenix.cstore.module.main.bean.CardBeanRes;
import cn.ellazo.torrenix.cstore.module.main.bean.HomeTaskBean;
import cn.ellazo.torrenix.cstore.module.main.bean.MainBanner;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreSaveBean;
import cn.ellazo.torrenix.cstore.module.main.bean.VIPBean;
import cn.ellazo.torrenix.cstore.module.mine.AccountInfoRes;
import cn.ellazo.torrenix.cstore.module.more.bean.MenuResBean;

import java.util.List;

/**
 * The home tab's view callbacks, one per request of HomePagePresenter.
 */
public interface HomePageContract {

    interface View extends BaseView {
        void onHomeTaskResponse(List<HomeTaskBean> homeTaskBeans);

        void onHotAppResponse(MenuResBean menuResBean);

        /**
         * HomePagePresenter passes only STORE_ERR_MSG_NET here, when the organization request
         * fails or has no current store.
         */
        void onStoreNameResponse(String strStore);

        void onBannerResponse(List<MainBanner> mainBanners);

        void onMenuDataResponse(MenuResBean menuResBean);

        void onBroadcastResponse(BroadcastBean broadcastBean);

        void onAccountInfoResponse(AccountInfoRes accountInfoRes);

        /**
         * Receives null when the card answer is not OK.
         */
        void onCardDataResponse(CardBeanRes.DataBean dataBean);

        void onSuccessOpenDiscount(StoreSaveBean bean);

        /**
         * Called only when the answer carries a non-null currentStore.
         */
        void onUserOrgInfoResponse(AchHomeOrgBean achHomeOrgBean);

        /**
         * Called from the organization request's finish callback, separately from its success and
         * error paths.
         */
        void onFinishSmartRl();

        /**
         * Like onHomeTaskResponse and onHotAppResponse, it can receive null.
         */
        void onVIPResponse(VIPBean vipBean);
    }
}
