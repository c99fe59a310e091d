/*
 * Hosts a web page in a FrameLayout and lets that page drive native screens through a JavaScript
 * bridge. init works out the start URL, inflates the layout and binds the views. It then applies
 * web settings, installs the signed-in user's cookies, attaches the progress and page clients and
 * registers the named bridge handlers, all before the page loads. Handlers that need a later
 * answer keep the page's callback in a field and open a screen with a request code. The host
 * activity must forward its results to onActivityResult, which answers the page through that kept
 * callback. When the page fails to load, the web view is swapped for an error layout.
 */
package cn.ellazo.torrenix.cstore.module.achievement.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.app.GlobalEnv;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.GlideEngine;
import cn.ellazo.torrenix.cstore.common.SerializableMap;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.manage.uelog.GUELog;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicItemBean;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicVisitRecordBean;
import cn.ellazo.torrenix.cstore.module.chronic.model.TagSelectJSParam;
import cn.ellazo.torrenix.cstore.module.chronic.util.ChronicRouteUtils;
import cn.ellazo.torrenix.cstore.module.mine.feedback.PreviewImagesBean;
import cn.ellazo.torrenix.cstore.module.mine.login.UrlParamBean;
import cn.ellazo.torrenix.cstore.module.wechatshare.ShareMiniProgramParams;
import cn.ellazo.torrenix.cstore.module.wechatshare.ShareUtil;
import cn.ellazo.torrenix.cstore.utils.Base64Util;
import cn.ellazo.torrenix.cstore.utils.EditTextNumUtils;
import cn.ellazo.torrenix.cstore.utils.ImageUtils;
import cn.ellazo.torrenix.cstore.utils.PhoneNumUtil;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.utils.imageutils.GPreviewImageBean;
import cn.ellazo.torrenix.cstore.utils.jsonutils.GsonUtil;
import cn.ellazo.torrenix.cstore.view.widget.CustomAlertDialog;
import cn.ellazo.torrenix.cstore.view.widget.NumberProgressBar;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.ProgressBarWebView;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.BridgeHandler;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.BridgeWebViewClient;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.CallBackFunction;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrenix.library.http.utils.Convert;
import com.torrenix.library.utils.ArrayUtils;
import com.torrenix.library.utils.DeviceUtil;
import com.torrenix.library.utils.IntentUtils;
import com.torrenix.library.utils.SharedUtil;
import com.torrenix.library.utils.log.Logger;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context must be an Activity: every constructor casts it, so any other Context throws
 * ClassCastException. Handlers use that activity to finish the screen, start other screens and
 * receive results back.
 */
public class CustomWebViewView extends FrameLayout {
    @BindView(R.id.vc_web_view)
    ProgressBarWebView mWebView;
    @BindView(R.id.error_layout)
    LinearLayout errorLayout;
    @BindView(R.id.error_url)
    TextView errorUrl;
    @BindView(R.id.error_str)
    TextView errorStr;

    /**
     * Owning activity cast from the constructor's context; it is the origin of every
     * result-returning navigation, so it is the activity whose results must reach
     * onActivityResult.
     */
    private Activity mActivity;
    protected String url;
    protected String cookie;
    /**
     * Set by the page client: true while the error layout replaces the page, false after a
     * successful load.
     */
    protected boolean isError = false;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Each of these holds the page's callback from the latest request of its kind until
     * onActivityResult answers it. A second request before the first result arrives replaces the
     * earlier callback, so only the newest caller gets the answer.
     */
    private CallBackFunction imgsCallBack = null;
    private CallBackFunction addressCallBack = null;
    private CallBackFunction barcodeCallback = null;
    private CallBackFunction selectOrgCallBack = null;
    private CallBackFunction personSelectCallBack = null;
    private CallBackFunction faceSelectCallBack = null;
    /**
     * Set after the first write-storage permission request. Later save attempts without the
     * permission open the app settings screen instead of asking again, and nothing resets the
     * flag.
     */
    private boolean storagePermissionRequested = false;

    /**
     * Each constructor stores the activity before init runs, because init may call finish on it.
     */
    public CustomWebViewView(@NonNull Context context) {
        super(context);
        mActivity = (Activity) context;
        init();
    }

    public CustomWebViewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        init();
    }

    public CustomWebViewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity) context;
        init();
    }


    /**
     * True when view binding never happened, which is the case when init returned early on an
     * empty URL. Handlers and clients check it before touching views or dialogs.
     */
    public boolean isFinishing() {
        return mWebView == null;
    }


    /**
     * Must run exactly in this order: the URL is settled first, so that an empty one can finish
     * the activity before any layout exists. Binding comes next, and every later step dereferences
     * mWebView. The page is loaded last, so cookies, clients and bridge handlers are all in place
     * for its first request.
     */
    private void init() {
        url = "file:///android_asset/index.html";
        cookie = UserManager.getInstance().getCookie() == null ? "" : UserManager.getInstance().getCookie().getCookie();

        if (!TextUtils.isEmpty(null)) {
            url = GsonUtil.getRootJsonObject(null).get("url").getAsString();
            if (!TextUtils.isEmpty(url)) {
                if (GlobalEnv.getEnvModel() == 2 && url.contains(ApiConstant.WEBURL)) {
                    url = url.replace(ApiConstant.WEBURL, ApiConstant.WEBSTAGEURL);
                }

                try {
                    url = UrlParamBean.pingUrlParam(getContext(), url);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }

            }
        } else {
            // In env model 2 the production web host inside the URL is replaced by the staging
            // host. pingUrlParam then appends the app's parameters; if that throws, the message is
            // logged and the URL keeps its earlier value.
            if (!TextUtils.isEmpty(url)) {
                if (GlobalEnv.getEnvModel() == 2 && url.contains(ApiConstant.WEBURL)) {
                    url = url.replace(ApiConstant.WEBURL, ApiConstant.WEBSTAGEURL);
                }

                try {
                    url = UrlParamBean.pingUrlParam(mActivity, url);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }

            }
        }

        // Without a URL there is nothing to show: the user sees a toast and the activity closes.
        // The return skips binding, so mWebView stays null and isFinishing reports true.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(getContext(), "链接出错了!");
            mActivity.finish();
            return;
        }

        // Inflating into this view and binding with ButterKnife fills the @BindView fields; any
        // later access to those fields depends on this step.
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_web, this);
        ButterKnife.bind(this);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSetting = mWebView.getWebView().getSettings();
        webSetting.setJavaScriptEnabled(true);
        String ua = webSetting.getUserAgentString();
        // Appends app markers and the version name to the stock user agent, so the page can tell
        // it runs inside this app. For example, a stock agent "UA" becomes "UA grantType/cstore
        // versionCode/<version> ESoftFW:cstore".
        webSetting.setUserAgent(ua + " grantType/cstore versionCode/" + DeviceUtil.getVersionName(getContext()) + " ESoftFW:cstore");
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAllowUniversalAccessFromFileURLs(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The app's private cache directory is used as the storage path for both the web database
        // and the app cache.
        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        webSetting.setDatabasePath(appCachePath);
        webSetting.setAppCachePath(appCachePath);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);


        // The cookies go in before the page load, so the first request already carries the user's
        // session. The clients and handlers are set before loadUrl, so early bridge calls and load
        // events are not missed.
        handleCookie();
        setWebClient();
        initHandler();
        //加载网页
        mWebView.loadUrl(url);
    }


    /**
     * Replaces whatever the shared web cookie store holds with the current user's cookie pieces,
     * all set on ApiConstant.BASE_HOST. With no signed-in cookie the string stays empty.
     */
    private void handleCookie() {
        String cookieStr = "";
        if (UserManager.getInstance().getCookie() == null) {
            cookieStr = "";
        } else {
            cookieStr = UserManager.getInstance().getCookie().getCookie();
        }

        // Third-party cookies are accepted for this web view, so embedded pages from other hosts
        // can also send cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView.getWebView(), true);
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        //cookie操作
        //清除所有cookie
        cookieManager.removeAllCookie();
        //设置允许cookie
        cookieManager.setAcceptCookie(true);
        //删除会话cookie
        cookieManager.removeSessionCookies(null);
        // The stored cookie string is split on ";" and each piece is set on its own. For example,
        // "a=1; b=2" gives two setCookie calls with "a=1" and " b=2". Clearing the store first,
        // above, means only these pieces remain afterwards.
        if (!TextUtils.isEmpty (url)) {
            for(int i=0;i<cookieStr.split(";").length;i++){
                Logger.d("cookie=" + i);
                cookieManager.setCookie(ApiConstant.BASE_HOST,cookieStr.split(";")[i]);
            }

            // flush writes the new cookies to persistent storage, so they survive even if the
            // process ends before the cookie manager syncs them itself.
            cookieManager.flush();
        }
    }

    /**
     * Each registerHandler name is the name the page calls. A handler receives the raw string the
     * page sent; most treat it as JSON, and only some answer through the CallBackFunction.
     * Handlers that open a screen for a result keep the callback in a field for onActivityResult.
     */
    private void initHandler() {
        /**
         * 退出登录
         */
        mWebView.getWebView().registerHandler("loginoutJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("退出登录");
            }
        });
        /**
         * H5编辑图片的提示信息是否出现
         */
        mWebView.getWebView().registerHandler("H5EditPictureJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The flag comes from shared preferences and defaults to false when it was never
                // stored. The page always gets back {"isEditPicture": true|false}.
                SharedUtil sharedUtil = SharedUtil.instance(getContext());
                boolean isEditPicture = sharedUtil.getBoolean("isEditPicture", false);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isEditPicture", isEditPicture);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String response = jsonObject.toString();
                if (!TextUtils.isEmpty(response)) {
                    function.onCallBack(response);
                }
                Logger.d("H5EditPictureJSBridge");

            }
        });

        /**
         * 关闭当前webview
         */
        mWebView.getWebView().registerHandler("controllerPopJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Closing the host activity also removes this view together with the page.
                mActivity.finish();

            }
        });

        /**
         * 配置埋点Ta
         */
        mWebView.getWebView().registerHandler("eventJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Both "eventId" and "eventName" must be present. A missing key or bad JSON throws
                // a JSONException, which is caught and printed, so no event is logged.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JSONObject obj = null;
                try {
                    obj = new JSONObject(data);
                    String eventId = obj.getString("eventId");
                    String eventName = obj.getString("eventName");
                    GUELog.log(eventId, eventName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        /**
         * 获取多张照片(imageCount )
         */
        mWebView.getWebView().registerHandler("getImagesJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page must send JSON with an integer "imageCount"; it becomes the maximum
                // number of images the picker lets the user select.
                JsonObject rootJsonObject = GsonUtil.getRootJsonObject(data);
                int imageCount = rootJsonObject.get("imageCount").getAsInt();
                // The callback is saved before the picker opens, because the chosen images only
                // arrive later in onActivityResult under PictureConfig.CHOOSE_REQUEST.
                imgsCallBack = function;
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style_new)
                        .maxSelectNum(imageCount)
                        .imageSpanCount(4)
                        .selectionMode(2)
                        .compress(true)
                        .cropCompressQuality(50)
                        .previewImage(true)
                        .isCamera(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        /**
         * 选择地址页面
         */
        mWebView.getWebView().registerHandler("selectAddressJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The address screen opens with request code 800. onActivityResult answers the
                // saved callback with {"address": ...} only when that screen returns RESULT_OK.
                addressCallBack = function;
                GRouter.getInstance().build("/member/address").navigation(mActivity, 800);
            }

        });

        /**
         * 配置埋点Ta
         */
        mWebView.getWebView().registerHandler("eventStartJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                // The raw page string is passed as the page name that starts timing;
                // eventEndJSBridge below closes it with the same kind of string.
                GUELog.trackBeginPage(mActivity, data);
            }
        });

        /**
         * 配置埋点Ta
         */
        mWebView.getWebView().registerHandler("eventEndJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                GUELog.trackEndPage(mActivity, data);
            }
        });

        /**
         * 推送native页面
         */
        mWebView.getWebView().registerHandler("H5PushNativeRoute", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The JSON must hold a "NativeRoute" string. Empty data does nothing, and the
                // whole parsed map also travels with the non-React route as "callback". Both
                // branches open their screen with request code 777.
                if (!TextUtils.isEmpty(data)) {
                    Map mapTypes = Convert.fromJson(data, Map.class);
                    SerializableMap serializableMap = new SerializableMap();
                    serializableMap.map = mapTypes;

                    String pushRoute = (String) mapTypes.get("NativeRoute");
                    // Routes for the React screen are rebuilt as a bundle. The "path" query value
                    // becomes gInitView, the other URL parameters go into "params", and the hybrid
                    // id and module name are both fixed to "cstore".
                    if (pushRoute.contains("torrenix://cstore/react/index")) {
                        Bundle extParam = new Bundle();
                        Postcard reactPostcard = GRouter.getInstance().build("/react/index");


                        Bundle initialPropsBundle = new Bundle();
                        Bundle paramsBundle = new Bundle();
                        IntentUtils.parseUrlWithBundle(paramsBundle, pushRoute);
                        initialPropsBundle.putString("gInitView", ChronicRouteUtils.parseUrlForKey(pushRoute, "path"));
                        initialPropsBundle.putBundle("params", paramsBundle);
                        extParam.putString("hyBirdId", "cstore");
                        extParam.putString("module", "cstore");
                        extParam.putBundle("initProps", initialPropsBundle);


                        reactPostcard.with(extParam)
                                .navigation(mActivity, 777);

                    } else {
                        // Any other route string is handed to the router as it stands, with the
                        // parsed JSON map attached as a serializable extra.
                        Postcard postcard = GRouter.getInstance().build(pushRoute);
                        postcard.withSerializable("callback", serializableMap).navigation(mActivity, 777);
                    }
                }
            }
        });

        /**
         * 扫描条形码
         */
        mWebView.getWebView().registerHandler("QRCodeJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The scanner opens with request code 200. Its result is passed to the callback as
                // the raw "code" string, whatever result code comes back.
                barcodeCallback = function;
                GRouter.getInstance().showWebScanner(mActivity, 200);
            }

        });

        /**
         * 图片浏览
         */
        mWebView.getWebView().registerHandler("previewImageJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page sends a list of image addresses and a selected index; with an empty or
                // missing list, no preview opens.
                PreviewImagesBean previewImagesBean = Convert.fromJson(data, PreviewImagesBean.class);
                List<String> previewImagesArray = previewImagesBean.previewImagesArray;
                if (!ArrayUtils.isEmpty(previewImagesArray)) {
                    GPreviewBuilder.from(mActivity)
                            .setData(GPreviewImageBean.getData(previewImagesArray))
                            .setCurrentIndex(previewImagesBean.previewImageSelectIndex)
                            .start();
                }
            }

        });

        /**
         * 分享到微信,好友和朋友圈(H5)
         */
        mWebView.getWebView().registerHandler("shareJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // Skips the dialog when the view was never bound, since there is then no page
                // state left to share.
                if(isFinishing()){
                    return;
                }
                // Both dialog buttons close the dialog and pass the same page data to ShareUtil.
                // The first button passes 0 and the second passes 1 as the share target.
                CustomAlertDialog.showWeChatShareDialog(getContext(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomAlertDialog.closeDailog();
                        ShareUtil.shareToWeChat(getContext(), data, 0);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomAlertDialog.closeDailog();
                        ShareUtil.shareToWeChat(getContext(), data, 1);
                    }
                }, true);

            }
        });

        /**
         * 保存图片到本地
         */
        mWebView.getWebView().registerHandler("saveImageJSBridge", new BridgeHandler() {
            @Override
            public void handler(String base64, CallBackFunction function) {
                if (TextUtils.isEmpty(base64)) {
                    ToastUtils.showToast(getContext(), "数据为空!");
                    return;
                }
                // Saving needs write-storage permission. Without it, the first call only asks for
                // the permission with request code 111 and drops the image, so the page has to
                // call again once access is granted.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (!storagePermissionRequested) {
                        storagePermissionRequested = true;
                        ActivityCompat.requestPermissions((Activity) getContext(), mPermissionList, 111);
                        return;
                    }
                    // After one request has already been made, the user is sent to this app's
                    // system settings page to grant the permission by hand.
                    ToastUtils.showToast(getContext(), "内存卡存储权限被拒绝，请前往设置开启");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                    intent.setData(uri);
                    mActivity.startActivity(intent);
                } else {
                    // The page's base64 string is passed unchanged to ImageUtils, which writes it
                    // to the gallery.
                    ImageUtils.saveImageToGallery(getContext(), base64);
                }
            }
        });

        /**
         *  分享到微信(H5)
         */
        mWebView.getWebView().registerHandler("shareImageJSBridge", new BridgeHandler() {
            @Override
            public void handler(String base64, CallBackFunction function) {
                if (TextUtils.isEmpty(base64)) {
                    return;
                }
                if(isFinishing()){
                    return;
                }
                // Only the length is logged, because the base64 payload can be very large.
                Logger.d("base64===" + base64.length());
                CustomAlertDialog.showWeChatShareDialog(getContext(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomAlertDialog.closeDailog();
                        ShareUtil.shareImage(getContext(), 0, base64);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomAlertDialog.closeDailog();
                        ShareUtil.shareImage(getContext(), 1, base64);
                    }
                }, true);

            }
        });
        /**
         *  标签选择(H5)
         */
        mWebView.getWebView().registerHandler("tagSelectJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // The data is parsed into the tag parameters, and their title, patientId and type
                // open the chronic disease edit screen.
                TagSelectJSParam tagSelectJSParam = Convert.fromJson(data, TagSelectJSParam.class);
                GRouter.getInstance().showChronicDiseaseEditActivity(tagSelectJSParam.title,tagSelectJSParam.patientId,tagSelectJSParam.type);
            }
        });
        /**
         * 打开链接
         */
        mWebView.getWebView().registerHandler("openNewWindowJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                // The page must send JSON with a "url" string. Its value goes straight to the
                // router; the field shares the name url, but this local hides it, so the page's
                // own URL is not changed.
                Map mapTypes = Convert.fromJson(data, Map.class);
                String url = (String) mapTypes.get("url");
                GRouter.getInstance().open(url);
            }
        });

        /**
         * 跳转到任务页
         */
        mWebView.getWebView().registerHandler("openTaskJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                GRouter.getInstance().showTaskActivity();
            }
        });
        /**
         * 网页后退，无法后退时关闭页面
         */
        mWebView.getWebView().registerHandler("goBackJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Moves back through the web history first; the activity closes only when there is
                // no earlier page left.
                if (mWebView.getWebView().canGoBack()) {
                    mWebView.getWebView().goBack();
                } else {
                    mActivity.finish();
                }
            }
        });
        /**
         * 健康检测
         */
        mWebView.getWebView().registerHandler("toHealthDetectionList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                if (TextUtils.isEmpty(data)) {
                    return;
                }

                // The same JSON is read twice: once as a record bean for the detect fields and
                // status, and once as a plain map to get "patientId". Status 1 opens value entry,
                // status 2 opens the record detail, and any other status does nothing.
                ChronicVisitRecordBean.DataBean.PageInfoBean.ListBean bean = Convert.fromJson(data, ChronicVisitRecordBean.DataBean.PageInfoBean.ListBean.class);
                ChronicItemBean.ItemBean bloodPressureData = new ChronicItemBean.ItemBean();
                bloodPressureData.detectItem = bean.detectItem;
                bloodPressureData.title = bean.title;
                bloodPressureData.type = bean.type;
                Map mapTypes = Convert.fromJson(data, Map.class);
                String patientId = (String) mapTypes.get("patientId");

                if (bean.status == 1) {
                    GRouter.getInstance().showBPInputActivity(patientId, false, "", bloodPressureData, true);
                } else if (bean.status == 2) {
                    GRouter.getInstance().chronicTestRecordDetail(String.valueOf(bean.detectId), bloodPressureData, true, patientId);
                }
            }
        });

        /**
         * 打开小程序
         */
        mWebView.getWebView().registerHandler("openMiniProgramJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Page parameters are passed to ShareUtil as they stand, except the description,
                // which is always overwritten with a fixed text.
                ShareMiniProgramParams shareMiniProgramParams = Convert.fromJson(data, ShareMiniProgramParams.class);
                shareMiniProgramParams.description = "唤起小程序";
                ShareUtil.openMiniProgram(getContext(), shareMiniProgramParams);
            }
        });

        /**
         * 电话呼叫
         */
        mWebView.getWebView().registerHandler("callPhoneJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only numbers that pass the mobile-number check go through. ACTION_DIAL opens the
                // dialer with the number filled in, so the user still places the call.
                if (!TextUtils.isEmpty(data) && EditTextNumUtils.isMobileNO(data)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri telUri = Uri.parse("tel:" + data);
                    intent.setData(telUri);
                    // FLAG_ACTIVITY_NEW_TASK lets the dialer start as its own task rather than
                    // inside this app's back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                } else {
                    ToastUtils.showToast(getContext(), "手机号码格式不正确");
                }
            }
        });

        /**
         * 打开企业微信
         */
        mWebView.getWebView().registerHandler("openWeWorkAppJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens the app through its URL scheme. If no installed app handles the scheme,
                // ActivityNotFoundException is caught and printed, and the page gets no answer.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("wxwork://"));
                try {
                    mWebView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 打开微信
         */
        mWebView.getWebView().registerHandler("openWeChatAppJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("weixin://"));
                try {
                    mWebView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 发送短信
         */
        mWebView.getWebView().registerHandler("sendSmsJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page must send JSON with "phone" and, optionally, "smsContent". The phone
                // must pass PhoneNumUtil's check before the SMS screen opens with that text as the
                // body.
                Map<String, String> smsParams = (Map<String, String>) Convert.fromJson(data, Map.class);
                String phone = smsParams.get("phone");
                if (!TextUtils.isEmpty(phone) && PhoneNumUtil.isAndroidPhone(phone)) {
                    PhoneNumUtil.sendSmsWithBody(getContext(), smsParams.get("phone"), smsParams.get("smsContent"));
                } else {
                    ToastUtils.showToast(getContext(), "手机号格式有误");
                }

            }
        });

        /**
         * 进入健康检测
         */
        mWebView.getWebView().registerHandler("toChronicdiseaseEntry", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Invalid or empty JSON is ignored. Every key read below must be present: a
                // missing key makes get return null, which throws, and only
                // ActivityNotFoundException is caught further down.
                if (TextUtils.isEmpty(data) || !GsonUtil.isGoodJson(data)) {
                    return;
                }

                JsonObject rootJsonObject = GsonUtil.getRootJsonObject(data);
                String patientId = rootJsonObject.get("patientId").getAsString();
                String actionId = rootJsonObject.get("actionId").getAsString();
                int detectItem = rootJsonObject.get("detectItem").getAsInt();
                rootJsonObject.get("detectItemTypeName").getAsString();
                String detectTypeName = rootJsonObject.get("detectTypeName").getAsString();
                String detectItemTypeCode = rootJsonObject.get("detectItemTypeCode").getAsString();
                try {
                    ChronicItemBean.ItemBean bloodPressureData = new ChronicItemBean.ItemBean();
                    bloodPressureData.detectItem = detectItem;
                    bloodPressureData.title = detectTypeName;
                    // The item type is always 1 here, whatever the page sent. The detect item and
                    // title come from the page's detectItem and detectTypeName.
                    bloodPressureData.type = 1;

                    GRouter.getInstance().showBPInputActivity(patientId.toString(), false, "", bloodPressureData, true, actionId, detectItemTypeCode);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * The host screen passes its results on here, so the kept callbacks answer the page: the
     * chosen pictures as base64 (CHOOSE_REQUEST), the chosen address (800) and the scanned code (200).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no Intent return here, so a picker, address screen or scanner that comes
        // back without data never answers the page.
        if (data == null) return;
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK && imgsCallBack != null) {
            List<String> images = new ArrayList<>();
            // Only images that have a compressed path are sent. Each one is loaded as a small
            // bitmap, then turned into a base64 string with the limit 5120 passed to
            // compressImageToString.
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                if (!TextUtils.isEmpty(media.getCompressPath())) {
                    images.add(ImageUtils.compressImageToString(Base64Util.getSmallBitmap(media.getCompressPath()), 5120));
                }
            }
            // The page receives {"responseData": [base64, ...]}. When no image had a compressed
            // path, the array is empty.
            JsonObject images64 = new JsonObject();
            images64.add("responseData", GsonUtil.ListToJsonArrary(images));
            imgsCallBack.onCallBack(images64.toString());
        } else if (requestCode == 800 && resultCode == Activity.RESULT_OK && addressCallBack != null) {
            JsonObject address = new JsonObject();
            address.addProperty("address", data.getStringExtra("address"));
            addressCallBack.onCallBack(address.toString());
        } else if (requestCode == 200 && barcodeCallback != null) {
            barcodeCallback.onCallBack(data.getStringExtra("code"));
        }
    }

    /***
     * 让WebView设置自己的属性等
     */
    private void setWebClient() {
        // The chrome client drives the progress bar, and it keeps the file-chooser callbacks the
        // page hands over in the upload fields.
        mWebView.setWebChromeClient(new WebChromeClient() {

            //进度大于95%时，将进度条隐藏
            private final static int DEF = 95;

            @Override
            public void onProgressChanged(WebView webView, int i) {
                if(isFinishing()){
                    return;
                }
                NumberProgressBar numberProgressBar = mWebView.getProgressBar();
                // Progress at or above 95 hides the bar, and anything lower shows it with that
                // value. For example, 40 shows the bar at 40, and 97 hides it.
                if (i >= DEF) {
                    //隐藏进度条（隐藏后不会对进度条界面进行移除，为显示设置好状态，下次显示进度条不需要重新设置了）
                    numberProgressBar.setVisibility(GONE);
                } else {
                    if (numberProgressBar.getVisibility() == GONE) {
                        numberProgressBar.setVisibility(VISIBLE);
                    }
                    //加载进度条的百分比
                    numberProgressBar.setProgress(i);
                }
                // The parent still receives every progress update after the bar has been adjusted.
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if(isFinishing()){
                    return;
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = valueCallback;
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if(isFinishing()){
                    return;
                }
                mUploadMessage = valueCallback;
            }
        });
        // The bridge client reports load results here. onFail and onSuccess switch between the
        // page and the error layout and keep isError in step with what is shown.
        BridgeWebViewClient.BridgeCallBack bridgeCallBack = new BridgeWebViewClient.BridgeCallBack() {

            @Override
            public void onFail(WebView view, int errorCode, String description, String failingUrl) {
                if(isFinishing()){
                    return;
                }
                // The error layout replaces the web view, and the failure description fills the
                // error text; a missing description is shown as empty.
                isError = true;
                if (errorLayout != null) {
                    errorLayout.setVisibility(VISIBLE);
                }

                if (mWebView != null) {
                    mWebView.setVisibility(GONE);
                }

                if (errorStr != null) {
                    errorStr.setText(getContext().getString(R.string.string_webview_error, TextUtils.isEmpty(description) ? "" : description));
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("onPageFinished");
                ProgressBarWebView webView = mWebView;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.d("onPageStarted");

            }

            @Override
            public void onSuccess(WebView view, String url) {
                if(isFinishing()){
                    return;
                }
                // A finished load of about:blank is also treated as a failure: the error layout is
                // shown and the URL text is colored red.
                if (url.equals("about:blank")) {
                    isError = true;
                    errorLayout.setVisibility(VISIBLE);
                    mWebView.setVisibility(GONE);
                    errorUrl.setTextColor(getResources().getColor(R.color.color_E60036));
                } else {
                    // Any other finished URL clears the error state and brings the page back, even
                    // after an earlier onFail.
                    isError = false;
                    errorLayout.setVisibility(GONE);
                    mWebView.setVisibility(VISIBLE);
                }
            }

        };
        // The callback is attached only when the web view's client is a BridgeWebViewClient; with
        // any other client, load results never reach this view.
        WebViewClient webViewClient = mWebView.getWebView().getWebViewClient();
        if (webViewClient instanceof BridgeWebViewClient) {
            ((BridgeWebViewClient) webViewClient).setBridgeCallBack(bridgeCallBack);
        }

    }


}
