/*
 * Drives the home tab: it shows cached menu and banner data at once, then refreshes account, VIP,
 * organization, menu, card, broadcast, task and hot-app data through the HomePagePresenter
 * presenter, which reports back through the HomePageContract.View callbacks. The organization
 * response rewrites the shared BizInfoRes, saves it through UserManager and resets the
 * store-scoped common parameters and headers on GHttp, so every later request carries the current
 * business and store. Pull-to-refresh, lifecycle callbacks and event-bus events restart the same
 * request chain, and scroll position drives the title bar's background and icon colors.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.AppADManager;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.common.ImageControl;
import cn.ellazo.torrenix.cstore.constant.EventConstant;
import cn.ellazo.torrenix.cstore.manage.uelog.EventEnum;
import cn.ellazo.torrenix.cstore.manage.uelog.GUELog;
import cn.ellazo.torrenix.cstore.module.achievement.activity.AchievementSelectActivity;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchCallBackParam;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchHomeOrgBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.MarqueeText;
import cn.ellazo.torrenix.cstore.module.app.bean.Event;
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.main.bean.BroadcastBean;
import cn.ellazo.torrenix.cstore.module.main.bean.CardBeanRes;
import cn.ellazo.torrenix.cstore.module.main.bean.HomeTaskBean;
import cn.ellazo.torrenix.cstore.module.main.bean.MainBanner;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreInfoRes;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreSaveBean;
import cn.ellazo.torrenix.cstore.module.main.bean.VIPBean;
import cn.ellazo.torrenix.cstore.module.main.view.HomeBannerView;
import cn.ellazo.torrenix.cstore.module.main.view.HomePerformanceView;
import cn.ellazo.torrenix.cstore.module.main.view.HomeTaskView;
import cn.ellazo.torrenix.cstore.module.main.view.HotAppView;
import cn.ellazo.torrenix.cstore.module.main.view.MyAppView;
import cn.ellazo.torrenix.cstore.module.memberdev.bean.StaffInfoBean;
import cn.ellazo.torrenix.cstore.module.mine.AccountInfoRes;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.module.more.bean.MenuResBean;
import cn.ellazo.torrenix.cstore.module.task.view.DragFloatActionLayout;
import cn.ellazo.torrenix.cstore.plugin.permissions.EsayPermissions;
import cn.ellazo.torrenix.cstore.plugin.permissions.OnPermission;
import cn.ellazo.torrenix.cstore.plugin.permissions.PermissionUtils;
import cn.ellazo.torrenix.cstore.utils.AppUtils;
import cn.ellazo.torrenix.cstore.utils.DensityUtil;
import cn.ellazo.torrenix.cstore.utils.EventBusUtils;
import cn.ellazo.torrenix.cstore.utils.SweetDialogUtils;
import cn.ellazo.torrenix.cstore.view.IconFontView;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;
import cn.ellazo.torrenix.cstore.view.widget.scroll.GradationScrollView;

import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.model.HttpHeaders;
import com.torrenix.library.http.model.HttpParams;
import com.torrenix.library.utils.ArrayUtils;
import com.torrenix.library.utils.SharedUtil;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment<HomePagePresenter> implements HomePageContract.View, GradationScrollView.ScrollViewListener {
    /**
     * SharedPreferences key for the cached MenuResBean that setDataWithCache reads so the menu can
     * render before any network reply.
     */
    private static final String KEY_MENU_INFO = "key_menu_info";
    private static final String KEY_BANNER_INFO = "key_banner_info";
    @BindView(R.id.title_scan)
    IconFontView titleScan;
    @BindView(R.id.title_search)
    IconFontView titleSearch;
    @BindView(R.id.title_notice)
    IconFontView titleNotice;
    @BindView(R.id.title_store)
    MarqueeText titleStore;
    @BindView(R.id.gsv_nested_scroll_view)
    GradationScrollView nestedScrollView;
    @BindView(R.id.home_banner_view)
    HomeBannerView homeBannerView;
    @BindView(R.id.home_task_view)
    HomeTaskView homeTaskView;
    @BindView(R.id.my_app_view)
    MyAppView myAppView;
    @BindView(R.id.hot_app_view)
    HotAppView hotAppView;
    @BindView(R.id.home_performance_view)
    HomePerformanceView homePerformanceView;
    @BindView(R.id.home_title_bar)
    View titlebar;
    @BindView(R.id.txt_msg_num)
    TextView txtMsgNum;
    @BindView(R.id.ll_home_txt_num)
    LinearLayout llTxtNum;
    @BindView(R.id.smart_rl)
    SmartRefreshLayout smartRl;
    @BindView(R.id.title_store_arrow)
    ImageView titleStoreArrow;
    @BindView(R.id.cv_vip)
    ImageView cvVIP;
    @BindView(R.id.ll_vip)
    DragFloatActionLayout llVip;

    /**
     * True from onInitView until the end of the first onResume, so that first resume skips the
     * separate menu request.
     */
    private boolean isFirstCreate;
    private UserBean mUserBean;
    private BizInfoRes mBusinessInfo;
    /**
     * Guards the pop-up and full-screen ads so requestAfterBusinessInfo shows them once per
     * fragment instance, however often it runs again.
     */
    private boolean isShowAd = true;
    /**
     * When true, onScrollChanged returns early and the title bar keeps its current colors;
     * onResume and onStop both reset it to false.
     */
    private boolean isBackground = false;
    /**
     * Scroll distance at which the title icons reach full opacity; onInitView replaces the 136
     * default with 136 dp converted to pixels.
     */
    private int taskBgHeight = 136;
    /**
     * One Event instance, created in initData and reused on every pull-to-refresh; a refresh
     * before initData runs sends no event.
     */
    private Event event;
    /**
     * VIP link kept in a field so the floating button's click handler opens whatever link the most
     * recent VIP response supplied.
     */
    private String appUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    /**
     * Loads the cached user and business info, converts the scroll threshold to pixels, defers the
     * scroll listener until layout has happened, then sets up pull-to-refresh and the notification
     * prompt.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        isFirstCreate = true;
        mUserBean = UserManager.getInstance().getUserInfo();
        mBusinessInfo = UserManager.getInstance().getBusinessInfo();
        taskBgHeight = DensityUtil.dip2px(mContext, 136);
        // The scroll listener is attached only after a global layout pass, so onScrollChanged
        // never runs before the title bar views have been measured and bound.
        homeBannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If the views are already unbound, the callback exits without attaching the
                // scroll listener.
                if (titlebar == null) {
                    return;
                }
                titlebar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                nestedScrollView.setScrollViewListener(HomePageFragment.this);
            }
        });
        initRefresh();
        checkNotificationEnabled();
    }

    /**
     * Prompts at most once to enable notifications: both the settings button and the cancel button
     * store key_push_enable_action as true, and a stored true suppresses the dialog on later
     * launches.
     */
    private void checkNotificationEnabled() {
        if (!PermissionUtils.isNotificationEnabled(getContext())) {
            if (!SharedUtil.instance(getContext()).getBoolean("key_push_enable_action", false)) {
                SweetDialogUtils.showAlertDialog(getContext(), null, "请打开示例应用通知权限\n确保您可以第一时间收到通知消息", null,
                        "设置", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            SharedUtil.instance(getContext()).saveBoolean("key_push_enable_action", true);
                            PermissionUtils.openSetting(getContext());
                        }, (dialogInterface, i) -> {
                            SharedUtil.instance(getContext()).saveBoolean("key_push_enable_action", true);
                            dialogInterface.dismiss();
                        });
            }
        }
    }

    /**
     * On pull-down it stops both marquee banners (onBroadcastResponse restarts them when new data
     * arrives), reloads account, VIP and organization data, and reposts the shared event with
     * action MPOS_INIT and code 119.
     */
    private void initRefresh() {
        smartRl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (myAppView != null) {
                    myAppView.tvBanner.stopViewAnimator();
                }
                if (homePerformanceView != null) {
                    homePerformanceView.tvPerformanceBanner.stopViewAnimator();
                }
                requestCommonData();
                if (event != null) {
                    event.setAction("MPOS_INIT");
                    event.setCode(119);
                    EventBusUtils.sendEvent(event);
                }
            }
        });
        smartRl.setEnableLoadMore(false);//禁止加载更多
        smartRl.setHeaderMaxDragRate(1f);//下拉最大高度和Header高度的比率，将会影响下拉的高度
        smartRl.setHeaderTriggerRate(0.5f);//触发刷新距离的百分比
    }

    /**
     * setDataWithCache runs before the Event is created, so the cached content and the first card,
     * broadcast and VIP requests start as early as possible.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setDataWithCache();
        event = new Event();
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    /**
     * True only while the fragment is resumed and not hidden, for example when it is the selected
     * tab; onResume uses this to skip requests while another tab is showing.
     */
    public boolean isRealVisible() {
        return this.isResumed() && !this.isHidden();
    }

    /**
     * Fires every store-dependent request using the current mUserBean and mBusinessInfo. It is
     * called after an organization response, a store-name response or a store-change event, so it
     * must run only after those fields hold the new store.
     */
    private void requestAfterBusinessInfo() {
        getPresenter().requestBanner();
        getPresenter().requestMenuData(mUserBean.phone, getContext());
        getPresenter().requestCardData(mBusinessInfo.getCurErpCode(), mBusinessInfo.getCurStoreId(), mBusinessInfo.getCurStoreName());
        getPresenter().requestBroadcast(mBusinessInfo.getCurBusinessId(), mBusinessInfo.getCurStoreId());
        getPresenter().requestOpenDiscount(mBusinessInfo.getCurBusinessId());
        getPresenter().requestTaskData(mBusinessInfo.getCurBusinessId(), mBusinessInfo.getCurStoreId());
        getPresenter().requestHotAppData(mBusinessInfo.getCurBusinessId(), getContext());
        // 弹窗广告
        if (isShowAd) {
            AppADManager.getInstance().showPopMainAd(AppADManager.MAIN_EVENT_ID);
            AppADManager.getInstance().showFullScreenWeb(mResume);
            // Cleared after the first showing, so ads appear only for the first store load and not
            // on every refresh or store switch.
            isShowAd = false;
        }
    }

    /**
     * Requests that depend only on the logged-in user; the organization reply then leads into
     * requestAfterBusinessInfo, so this call starts the whole refresh chain.
     */
    private void requestCommonData() {
        getPresenter().requestAccountInfo(mUserBean.userId);
        getPresenter().requestVIPData();
        getPresenter().requestMsgNum();
        getPresenter().getUserOrgInfo();
    }

    /**
     * Applies mBusinessInfo to the GHttp common parameters and headers and to the store title. It
     * runs the same steps as setStoreData and is the variant called after an organization
     * response.
     */
    private void setNewStoreData() {
        // With no business info, every store-scoped common parameter and header is overwritten
        // with null, so no earlier store's ids stay on later requests.
        if (mBusinessInfo == null) {
            HttpParams params = new HttpParams();
            params.put("businessId", null, true);
            params.put("topOrgId", null, true);
            params.put("storeId", null, true);
            params.put("extendCode", null, true);
            GHttp.getInstance().addCommonParams(params);
            HttpHeaders headers = new HttpHeaders();
            headers.put("businessId", null);
            headers.put("storeId", null);
            headers.put("topOrgId", null);
            headers.put("extendCode", null);
            GHttp.getInstance().addCommonHeaders(headers);
            return;
        }
        // Updates the analytics profile first, because it reads the saved business info from
        // UserManager, not from mBusinessInfo.
        initGUELog();
        String strStore = mBusinessInfo.getCurStoreName();
        // Common parameters and headers change only when a store name exists and the title view is
        // bound; otherwise the previous values stay on GHttp.
        if (!TextUtils.isEmpty(strStore) && titleStore != null) {
            titleStore.setText(strStore);
            HttpParams params = new HttpParams();
            params.put("businessId", mBusinessInfo.getCurBusinessId(), true);
            params.put("topOrgId", mBusinessInfo.getCurTopOrgId(), true);
            params.put("storeId", mBusinessInfo.getCurStoreId(), true);
            params.put("extendCode", mBusinessInfo.getCurErpCode(), true);
            GHttp.getInstance().addCommonParams(params);
            HttpHeaders headers = new HttpHeaders();
            headers.put("businessId", mBusinessInfo.getCurBusinessId());
            headers.put("storeId", mBusinessInfo.getCurStoreId());
            headers.put("topOrgId", mBusinessInfo.getCurTopOrgId());
            headers.put("extendCode", mBusinessInfo.getCurErpCode());
            GHttp.getInstance().addCommonHeaders(headers);
        }
    }

    /**
     * 设置头部店铺信息
     */
    private void setStoreData() {
        // With no business info, the store-scoped common parameters and headers are reset to null
        // and the method returns without logging or updating the title.
        if (mBusinessInfo == null) {
            HttpParams params = new HttpParams();
            params.put("businessId", null, true);
            params.put("topOrgId", null, true);
            params.put("storeId", null, true);
            params.put("extendCode", null, true);
            GHttp.getInstance().addCommonParams(params);
            HttpHeaders headers = new HttpHeaders();
            headers.put("businessId", null);
            headers.put("storeId", null);
            headers.put("topOrgId", null);
            headers.put("extendCode", null);
            GHttp.getInstance().addCommonHeaders(headers);
            return;
        }
        initGUELog();
        String strStore = mBusinessInfo.getCurStoreName();
        if (!TextUtils.isEmpty(strStore) && titleStore != null) {
            titleStore.setText(strStore);
            HttpParams params = new HttpParams();
            params.put("businessId", mBusinessInfo.getCurBusinessId(), true);
            params.put("topOrgId", mBusinessInfo.getCurTopOrgId(), true);
            params.put("storeId", mBusinessInfo.getCurStoreId(), true);
            params.put("extendCode", mBusinessInfo.getCurErpCode(), true);
            GHttp.getInstance().addCommonParams(params);
            HttpHeaders headers = new HttpHeaders();
            headers.put("businessId", mBusinessInfo.getCurBusinessId());
            headers.put("storeId", mBusinessInfo.getCurStoreId());
            headers.put("topOrgId", mBusinessInfo.getCurTopOrgId());
            headers.put("extendCode", mBusinessInfo.getCurErpCode());
            GHttp.getInstance().addCommonHeaders(headers);

        }
    }

    /**
     * Fills the screen from the SharedPreferences cache (menu under KEY_MENU_INFO, banners under
     * KEY_BANNER_INFO) before any network data arrives, then starts the card, broadcast and VIP
     * requests for the current store.
     */
    private void setDataWithCache() {
        setStoreData();
        MenuResBean menuResBean = SharedUtil.instance(getContext()).getObject(KEY_MENU_INFO, MenuResBean.class);
        myAppView.setMenuData(menuResBean);
        Type resultType = new TypeToken<List<MainBanner>>() {
        }.getType();
        List<MainBanner> bannerList = (List<MainBanner>) SharedUtil.instance(getContext()).getObject(KEY_BANNER_INFO, resultType);
        // The banner is populated only while the host activity is usable, matching the check in
        // onBannerResponse.
        if (isActivityEnable()) {
            homeBannerView.setBannerViewData(bannerList);
        }
        // These calls read mBusinessInfo directly, unlike setStoreData above, which checks it for
        // null first.
        getPresenter().requestCardData(mBusinessInfo.getCurErpCode(), mBusinessInfo.getCurStoreId(), mBusinessInfo.getCurStoreName());
        getPresenter().requestBroadcast(mBusinessInfo.getCurBusinessId(), mBusinessInfo.getCurStoreId());
        getPresenter().requestVIPData();
    }

    /**
     * 保存用户信息变动
     *
     * @param accountInfoRes
     */
    private void setAccountInfo(AccountInfoRes accountInfoRes) {
        // Copies the profile fields from the account response into the cached user object,
        // overwriting earlier values even when the response holds null.
        mUserBean.headurl = accountInfoRes.headUrl;
        mUserBean.address = accountInfoRes.address;
        mUserBean.qcodeUrl = accountInfoRes.qrCodeUrl;
        mUserBean.erpCode = accountInfoRes.erpCode;
        mUserBean.empCode = accountInfoRes.empCode;
        mUserBean.name = accountInfoRes.name;
        mUserBean.employeeHasRoleDTOList = accountInfoRes.employeeHasRoleDTOList;
        mUserBean.employeeOrgAndTitleVOS = accountInfoRes.employeeOrgAndTitleVOS;
        // 保存用户信息
        UserManager.getInstance().saveUserInfo(mUserBean);
        // Called after saving because initGUELog reads the user back from UserManager, so the
        // analytics profile shows the new roles and titles.
        initGUELog();
    }

    /**
     * Reused across taps of the store title; every field is reassigned before each launch, so
     * values from an earlier selection never carry over.
     */
    private AchCallBackParam achCallBackParam;
    /**
     * The organization path from the last organization response, passed to the selector screen;
     * null when the response had an empty path.
     */
    private String orgNamePath;

    /**
     * Handles the title bar taps: notice logs an event and opens notices, scan goes through the
     * camera permission flow, search opens the RN search page, and both store views either retry
     * or open the organization selector.
     */
    @OnClick({R.id.title_notice, R.id.title_store, R.id.title_scan, R.id.title_search, R.id.title_store_arrow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_notice:
                GUELog.log(EventEnum.XX_01);
                getRouter().showNotice();
                break;
            case R.id.title_store:
            case R.id.title_store_arrow:
                // When the title shows STORE_ERR_MSG_NET (set by onUserOrgInfoResponse when no
                // store name came back), tapping triggers a refresh rather than opening the
                // selector.
                if (!TextUtils.isEmpty(titleStore.getText().toString()) && TextUtils.equals(HomePagePresenter.STORE_ERR_MSG_NET, titleStore.getText().toString())) {
                    smartRl.autoRefresh();
                } else {
                    if (achCallBackParam == null) {
                        achCallBackParam = new AchCallBackParam();
                    }
                    achCallBackParam.callType = 0;
                    achCallBackParam.orgLists = null;
                    achCallBackParam.isFrom = 0;
                    achCallBackParam.channelType = "1";
                    achCallBackParam.isLand = false;
                    achCallBackParam.showAround = true;
                    achCallBackParam.showHistory = false;
                    achCallBackParam.menuId = null;
                    achCallBackParam.menuName = null;
                    achCallBackParam.orgNamePath = orgNamePath;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AchCallBackParam.TAG, achCallBackParam);
                    // Starts the organization selector with request code 801 and the prepared
                    // parameters serialized into the bundle.
                    gStartActivityForResult(AchievementSelectActivity.class, bundle, 801);
                }
                break;
            case R.id.title_scan:
                openScanView();
                break;
            case R.id.title_search:
                GRouter.getInstance().openRN("CommonSearchPage");
                break;
        }
    }

    /**
     * Opens the scanner when camera permission is already granted; otherwise it first shows an
     * explanation dialog and requests the permission only after the user confirms.
     */
    private void openScanView() {
        String[] cameraPermisson = {"android.permission.CAMERA"};
        if (!EsayPermissions.isHasPermission(mContext, cameraPermisson)) {
            SweetDialogUtils.showAlertDialog(mContext, null, "将申请您的相机权限，用于扫码、拍照、上传图片功能。如您拒绝开启权限，您将不能使用上述功能，但不影响您使用平台其他功能。", null,
                    "确认", (dialogInterface, i) -> {
                        // Both dialog buttons store showQrModal as true.
                        SharedUtil.instance(getContext()).saveBoolean("showQrModal", true);
                        // Checks again, since the permission may have been granted while the
                        // dialog was open; if so it records the collection message and opens the
                        // scanner without a system prompt.
                        if (EsayPermissions.isHasPermission(mContext, cameraPermisson)) {
                            AppUtils.collectionMessage(5);
                            getRouter().showMainScan();
                        } else {
                            EsayPermissions.with(getActivity())
                                    .permission(cameraPermisson)
                                    .request(new OnPermission() {

                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            getRouter().showMainScan();
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            // When the permission callback reports quick, the user
                                            // gets a dialog whose positive button opens the app's
                                            // permission settings; otherwise only a short failure
                                            // toast is shown.
                                            if (quick) {
                                                new SweetAlertDialog.Builder(mContext).setTitle("提示").setMessage("获取相机权限失败，请手动授予权限").setCancelable(true)
                                                        .setNegativeButton("取消", new SweetAlertDialog.OnDialogClickListener() {
                                                            @Override
                                                            public void onClick(Dialog dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).setPositiveButton("设置", new SweetAlertDialog.OnDialogClickListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, int which) {
                                                        EsayPermissions.openPermissionSettings(getContext());
                                                    }
                                                }).show();
                                            } else {
                                                showToast("获取相机权限失败");
                                            }
                                        }
                                    });
                        }
                        dialogInterface.dismiss();
                    }, (dialogInterface, i) -> {
                        SharedUtil.instance(getContext()).saveBoolean("showQrModal", true);
                        dialogInterface.dismiss();
                    });
        } else if (EsayPermissions.isHasPermission(mContext, cameraPermisson)) {
            // Camera permission is already granted, so the scanner opens directly with no
            // explanation dialog.
            getRouter().showMainScan();
        } else {
            showToast("获取相机权限失败");
        }
    }

    /**
     * Passes the task list to the task view unchanged, including null or empty lists.
     */
    @Override
    public void onHomeTaskResponse(List<HomeTaskBean> homeTaskBeans) {
        homeTaskView.setData(homeTaskBeans);
    }


    /**
     * The hot-app section shows only when the response has at least one hot menu; a null response
     * or an empty hotMenuDTOList hides it completely.
     */
    @Override
    public void onHotAppResponse(MenuResBean menuResBean) {
        if (menuResBean != null && !ArrayUtils.isEmpty(menuResBean.hotMenuDTOList)) {
            hotAppView.setVisibility(View.VISIBLE);
            hotAppView.setHotMenuData(menuResBean);
        } else {
            hotAppView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the store-dependent requests before the null check, so they run even when the title
     * view is already unbound.
     */
    @Override
    public void onStoreNameResponse(String strStore) {
        requestAfterBusinessInfo();
        if (titleStore == null) {
            return;
        }
        titleStore.setText(strStore);
    }

    /**
     * A null banner list is shown as an empty list, so the banner view never receives null from
     * this path.
     */
    @Override
    public void onBannerResponse(List<MainBanner> mainBanners) {
        if (isActivityEnable()) {
            homeBannerView.setBannerViewData(mainBanners != null ? mainBanners : new ArrayList<>());
        }
        // The raw response, null included, is written to the cache that setDataWithCache reads on
        // the next start.
        SharedUtil.instance(getContext()).saveObject(KEY_BANNER_INFO, mainBanners);
    }

    @Override
    public void onMenuDataResponse(MenuResBean menuResBean) {
        myAppView.setMenuData(menuResBean);
    }

    /**
     * A null broadcast leaves both marquees stopped after a pull-to-refresh; non-null data
     * restarts both animators and then hands the same bean to both views.
     */
    @Override
    public void onBroadcastResponse(BroadcastBean broadcastBean) {
        if (broadcastBean != null) {
            if (myAppView != null) {
                myAppView.tvBanner.startViewAnimator();
            }
            if (homePerformanceView != null) {
                homePerformanceView.tvPerformanceBanner.startViewAnimator();
            }
            myAppView.setBroadcastData(broadcastBean);
            homePerformanceView.setBroadcastData(broadcastBean);
        }
    }

    @Override
    public void onAccountInfoResponse(AccountInfoRes accountInfoRes) {
        setAccountInfo(accountInfoRes);
    }

    /**
     * The performance card shows only when the response carries performance data; otherwise the
     * view is hidden.
     */
    @Override
    public void onCardDataResponse(CardBeanRes.DataBean dataBean) {
        if (dataBean != null && dataBean.performance != null) {
            homePerformanceView.setVisibility(View.VISIBLE);
            homePerformanceView.setData(dataBean);
        } else {
            homePerformanceView.setVisibility(View.GONE);
        }
    }

    /**
     * After discounts are opened, the cached user is marked with openDiscount false and
     * newPromotionFlag true and saved, so other screens that read UserManager see the change.
     */
    @Override
    public void onSuccessOpenDiscount(StoreSaveBean bean) {
        mUserBean.openDiscount = false;
        mUserBean.newPromotionFlag = true;
        // 保存用户信息
        UserManager.getInstance().saveUserInfo(mUserBean);
    }


    /**
     * Ignores null events and events without an action; it handles the unread-count update and
     * store changes, and accepts the menu-update action without acting on it.
     */
    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if (event == null) return;
        if (TextUtils.isEmpty(event.getAction())) return;
        if (event.getAction().equals(EventConstant.EVENT_UPDATE_MSGCOUNT)) {
            // The count event must carry an Integer payload, or this cast throws.
            int count = (int) event.getData();
            if (count > 0) {
                txtMsgNum.setVisibility(View.VISIBLE);
                llTxtNum.setVisibility(View.VISIBLE);
                // The badge fits two digits: 7 shows "7", 150 shows "...", and 0 or a negative
                // count hides the badge and its background.
                if (count > 99) {
                    txtMsgNum.setText("...");
                } else {
                    txtMsgNum.setText("" + count);
                }
            } else {
                txtMsgNum.setVisibility(View.GONE);
                llTxtNum.setVisibility(View.GONE);
            }
        } else if (event.getAction().equals(EventConstant.EVENT_UPDATE_STOREEVENT)) {
            // Reloads business info saved elsewhere, reapplies the common parameters and title,
            // then reruns the store-dependent requests in that order.
            mBusinessInfo = UserManager.getInstance().getBusinessInfo();
            setStoreData();
            requestAfterBusinessInfo();
        } else if (event.getAction().equals(EventConstant.EVENT_UPDATE_MEMUEVENT)) {
        }

    }

    /**
     * Copies the current store from the organization response into mBusinessInfo at three levels
     * (top-level fields, current business bean, current store bean), saves it, updates the GHttp
     * common parameters and then requests all store-dependent data.
     */
    @Override
    public void onUserOrgInfoResponse(AchHomeOrgBean achHomeOrgBean) {
        AchBean.OrgListBean curSelectOrg = achHomeOrgBean.currentStore;
        if (titleStore == null) {
            return;
        }
        // An empty store name shows STORE_ERR_MSG_NET, which onViewClicked treats as a signal to
        // retry.
        titleStore.setText(!TextUtils.isEmpty(curSelectOrg.storeName) ? achHomeOrgBean.currentStore.storeName : HomePagePresenter.STORE_ERR_MSG_NET);
        orgNamePath = !TextUtils.isEmpty(achHomeOrgBean.currentStore.orgNamePath) ? achHomeOrgBean.currentStore.orgNamePath : null;

        mBusinessInfo.setCurBusinessById(curSelectOrg.businessId);
        // A storeId of 0 selects the store with an empty string, while the store bean below
        // receives String.valueOf(0), which is "0".
        mBusinessInfo.setCurStoreById(curSelectOrg.storeId != 0 ? String.valueOf(curSelectOrg.storeId) : "");

        mBusinessInfo.businessName = curSelectOrg.businessName;
        mBusinessInfo.businessId = curSelectOrg.businessId;
        mBusinessInfo.storeId = curSelectOrg.storeId;
        mBusinessInfo.storeName = curSelectOrg.storeName;
        mBusinessInfo.topOrgId = curSelectOrg.topOrgId;
        mBusinessInfo.isFullScope = curSelectOrg.isFullScope;
        mBusinessInfo.orgNamePath = curSelectOrg.orgNamePath;
        mBusinessInfo.erpCode = curSelectOrg.erpCode;
        mBusinessInfo.comId = curSelectOrg.comId;
        // The current business and store beans are edited in place and then set back, so
        // getCurBusiness and getCurStore return the same data as the top-level fields.
        BizInfoRes.BizInfoBean bizInfoBean = mBusinessInfo.getCurBusiness();
        bizInfoBean.setBusinessId(curSelectOrg.businessId);
        bizInfoBean.setTopOrgId(curSelectOrg.topOrgId);
        bizInfoBean.setBusinessName(curSelectOrg.businessName);
        bizInfoBean.setFullScope(curSelectOrg.isFullScope);
        bizInfoBean.setSelect(true);
        StoreInfoRes.StoreInfoBean storeInfoBean = bizInfoBean.getCurStore();
        storeInfoBean.erpCode = curSelectOrg.erpCode;
        storeInfoBean.storeId = String.valueOf(curSelectOrg.storeId);
        storeInfoBean.storeName = curSelectOrg.storeName;
        storeInfoBean.topOrgId = curSelectOrg.topOrgId;
        storeInfoBean.comId = curSelectOrg.comId;
        bizInfoBean.setCurStore(storeInfoBean);
        mBusinessInfo.setCurBusiness(bizInfoBean);
        // 保存商家信息
        UserManager.getInstance().saveBusinessInfo(mBusinessInfo);
        // Runs only after the save, because setNewStoreData's analytics step reads the business
        // info back from UserManager.
        setNewStoreData();
        requestAfterBusinessInfo();
    }


    /**
     * Recolors the title bar in three bands by scroll offset y: up to 50 px it uses white icons on
     * the header drawable, up to taskBgHeight it uses grey icons whose alpha grows with y, and
     * beyond that fully opaque grey icons; the badge turns red with white text once y passes 50.
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (isBackground) {
            return;
        }
        // At the top the badge is inverted: brand-colored text on a white circle, so it stays
        // readable against the header drawable.
        if (y <= 50) {
            titlebar.setBackgroundResource(R.drawable.bg_home_header);
            titleScan.setTextColor(Color.argb(255, 255, 255, 255));
            titleSearch.setTextColor(Color.argb(255, 255, 255, 255));
            titleNotice.setTextColor(Color.argb(255, 255, 255, 255));
            titleStore.setTextColor(Color.argb(255, 255, 255, 255));
            titleStoreArrow.setColorFilter(Color.argb(255, 255, 255, 255));

            txtMsgNum.setTextColor(mContext.getResources().getColor(R.color.app_brand_color));
            llTxtNum.setBackgroundResource(R.drawable.shape_circle_whitepoint);
        } else if (y > 50 && y <= taskBgHeight) {
            titlebar.setBackgroundResource(R.drawable.bg_home_white_header);
            // Alpha is proportional to scroll progress; with taskBgHeight at 408 px, y = 204 gives
            // 204 / 408 * 255 = 127.5, cast to 127, and y = 51 gives about 31.
            int depth = (int) ((float) y / taskBgHeight * 255f);
            titleScan.setTextColor(Color.argb(depth, 108, 108, 108));
            titleSearch.setTextColor(Color.argb(depth, 108, 108, 108));
            titleNotice.setTextColor(Color.argb(depth, 108, 108, 108));
            titleStore.setTextColor(Color.argb(depth, 108, 108, 108));
            titleStoreArrow.setColorFilter(Color.argb(depth, 108, 108, 108));

            llTxtNum.setBackgroundResource(R.drawable.shape_circle_redpoint);
            txtMsgNum.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // Past taskBgHeight the icons stay fully opaque grey, matching what the middle band
            // reaches at y == taskBgHeight.
            titlebar.setBackgroundResource(R.drawable.bg_home_white_header);
            titleScan.setTextColor(Color.argb(255, 108, 108, 108));
            titleSearch.setTextColor(Color.argb(255, 108, 108, 108));
            titleNotice.setTextColor(Color.argb(255, 108, 108, 108));
            titleStore.setTextColor(Color.argb(255, 108, 108, 108));
            titleStoreArrow.setColorFilter(Color.argb(255, 108, 108, 108));

            llTxtNum.setBackgroundResource(R.drawable.shape_circle_redpoint);
            txtMsgNum.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * True between onResume and onStop; requestAfterBusinessInfo passes it to the full-screen ad
     * call.
     */
    private boolean mResume = false;

    /**
     * Reloads user-level data on every visible resume and restarts the banner rotation; the extra
     * menu request runs only on resumes after the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        mResume = true;
        if (isRealVisible()) {
            requestCommonData();
            if (!isFirstCreate) {
                getPresenter().requestMenuData(mUserBean.phone, getContext());
            }
        }
        // Cleared whether or not the fragment was visible, so only the first resume, visible or
        // not, skips the menu request.
        isFirstCreate = false;
        isBackground = false;
        if (homeBannerView != null) {
            homeBannerView.mBanner.start();
        }
    }

    /**
     * Starts the marquee animators whenever the fragment becomes visible; onStop stops them, so
     * they never animate while the fragment is off screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (myAppView != null) {
            myAppView.tvBanner.startViewAnimator();
        }
        if (homePerformanceView != null) {
            homePerformanceView.tvPerformanceBanner.startViewAnimator();
        }
    }

    /**
     * Stops the marquees and the banner rotation, clears mResume and resets isBackground before
     * the fragment goes off screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        mResume = false;
        isBackground = false;
        if (myAppView != null) {
            myAppView.tvBanner.stopViewAnimator();
        }
        if (homePerformanceView != null) {
            homePerformanceView.tvPerformanceBanner.stopViewAnimator();
        }
        if (homeBannerView != null) {
            homeBannerView.mBanner.stop();
        }
    }

    /**
     * Builds the analytics profile from the saved user and business info: role names and job
     * titles are each joined as "#name#" entries separated by commas, so roles A and B become
     * "#A#,#B#".
     */
    private void initGUELog() {
        UserBean accountInfoRes = UserManager.getInstance().getUserInfo();
        BizInfoRes storeInfoRes = UserManager.getInstance().getBusinessInfo();
        StringBuffer roleBuffer = new StringBuffer();
        StringBuffer postBuffer = new StringBuffer();
        // Entries with an empty name add nothing to the string, but the index still counts them.
        if (!ArrayUtils.isEmpty(accountInfoRes.employeeHasRoleDTOList)) {
            int index = 0;
            for (AccountInfoRes.EmployeeHasRoleDTOList role : accountInfoRes.employeeHasRoleDTOList) {
                if (!TextUtils.isEmpty(role.roleName)) {
                    roleBuffer.append("#").append(role.roleName).append("#");
                    // No comma follows the entry at the last list position; it is compared with
                    // the full list size, not with the number of non-empty names.
                    if (index != accountInfoRes.employeeHasRoleDTOList.size() - 1) {
                        roleBuffer.append(",");
                    }
                }
                index++;
            }
        }
        if (!ArrayUtils.isEmpty(accountInfoRes.employeeOrgAndTitleVOS)) {
            int index = 0;
            for (StaffInfoBean.EmployeeOrgAndTitleVOSBean postVos : accountInfoRes.employeeOrgAndTitleVOS) {
                if (!TextUtils.isEmpty(postVos.title)) {
                    postBuffer.append("#").append(postVos.title).append("#");
                    if (index != accountInfoRes.employeeOrgAndTitleVOS.size() - 1) {
                        postBuffer.append(",");
                    }
                }
                index++;
            }
        }
        // Sends the business id, joined roles and titles, phone, name, user id and current store
        // name and id as the profile.
        GUELog.profileSet(storeInfoRes.getCurBusinessId(), roleBuffer.toString(), postBuffer.toString(), accountInfoRes.phone, accountInfoRes.name,
                accountInfoRes.userId, storeInfoRes.getCurStoreName(), storeInfoRes.getCurStoreId());
    }

    /**
     * Guarded because the presenter may finish a refresh after the views have been unbound.
     */
    private void finishSmartRl() {
        if (smartRl != null) {
            smartRl.finishRefresh();
        }
    }

    /**
     * Called by the presenter to stop the pull-to-refresh animation once its requests complete.
     */
    @Override
    public void onFinishSmartRl() {
        finishSmartRl();
    }

    /**
     * The floating VIP button is visible only when the response exists and asks for a window;
     * otherwise it is hidden.
     */
    @Override
    public void onVIPResponse(VIPBean vipBean) {
        if (vipBean != null) {
            if (vipBean.showWindow) {
                appUrl = vipBean.appUrl;
                llVip.setVisibility(View.VISIBLE);
                // The click handler reads the appUrl field, not this response's value, and does
                // nothing when the link is empty.
                llVip.setOnClickListener(new DragFloatActionLayout.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (!TextUtils.isEmpty(appUrl)) {
                            GUELog.logEvent("action_vip_server");
                            GRouter.getInstance().open(appUrl);
                        }
                    }
                });
                // An empty image URL shows the default menu icon; otherwise the network image
                // loads, with the same icon as fallback.
                if (TextUtils.isEmpty(vipBean.imgUrl)) {
                    ImageControl.getInstance().loadDrawable(cvVIP, R.drawable.icon_menu_default);
                } else {
                    ImageControl.getInstance().loadNetWithDefault(cvVIP, vipBean.imgUrl, -1, R.drawable.icon_menu_default);
                }
            } else {
                llVip.setVisibility(View.GONE);
            }
        } else {
            llVip.setVisibility(View.GONE);
        }
    }
}
