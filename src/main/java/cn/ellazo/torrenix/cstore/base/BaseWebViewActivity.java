/*
 * Shows a web page in the X5 WebView, which ProgressBarWebView wraps together with its own
 * progress bar, behind a native title bar and error panel, and links it to the JS bridge and
 * WeChat payment recovery. onInitialization picks the url from the bundle or from the page a
 * pending payment restores, initView sets up settings, the chrome client, bridge callbacks and
 * handlers, and initData checks the url, copies session cookies for own hosts and loads it.
 * History, JS calls and destroy go to the inner BridgeWebView from getWebView(). A payment
 * response over EventBus can end a held payment.
 */
package cn.ellazo.torrenix.cstore.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.module.app.bean.Event;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.ProgressBarWebView;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.BridgeWebView;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.BridgeWebViewClient;
import cn.ellazo.torrenix.cstore.wxapi.WXPayRecovery;

import com.torrenix.library.http.utils.Convert;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * The X5 web container of the hybrid screens: title bar, progress, error view and the page's JS
 * bridge. It opens the "url" extra (title from "title"); query values are read with
 * parseUrlForKey.
 */
public abstract class BaseWebViewActivity<P extends BasePresenter> extends BaseActivity<P> {
    @BindView(R.id.titlebar)
    protected RelativeLayout titlebar;
    @BindView(R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_title_right)
    protected TextView tvTitleRight;
    @BindView(R.id.rl_web)
    protected RelativeLayout rlWeb;
    @BindView(R.id.web_view)
    protected ProgressBarWebView mWebView;
    @BindView(R.id.error_layout)
    protected LinearLayout errorLayout;
    @BindView(R.id.error_str)
    protected TextView errorStr;

    /**
     * Page to load; set in onInitialization and read by initData, which finishes the screen when
     * it is still empty.
     */
    protected String url;
    /**
     * Set true on a bridge-reported failure and false again on success.
     */
    protected boolean isError = false;
    /**
     * When true, the wrapper's progress bar stays hidden whatever the progress.
     */
    protected boolean isHideProgressBar = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        super.onInitialization(savedInstanceState);
        // A missing "url" leaves url null, and initData then closes the screen unless payment
        // recovery supplies a page.
        url = savedInstanceState.getString("url");
        // A page reopened for a WeChat payment that outlived it loads the page the payment began on.
        String restored = WXPayRecovery.preparePage(this) ? WXPayRecovery.restoredPageUrl(this) : null;
        // restoredPageUrl is consulted only after preparePage returns true; otherwise the value
        // read above stays.
        if (restored != null) url = restored;
    }

    @Override
    protected boolean regEvent() {
        // Always true, so the screen is registered and payment responses reach onEventBus.
        return true;
    }

    /** A WeChat payment's answer (event 321) ends the payment this page may be holding. */
    @Override
    public void onEventBus(Event event) {
        // Needs both event code 321 and a PayResp payload; the prepayId lets WXPayRecovery match
        // the response to its held payment.
        if (event.getCode() == 321 && event.getData() instanceof PayResp) {
            WXPayRecovery.complete(this, ((PayResp) event.getData()).prepayId);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Empty by default, which lets onReceivedTitle fill in the page's own title.
        tvTitle.setText(savedInstanceState.getString("title", ""));
        // Settings, the bridge client and the handlers belong to the inner BridgeWebView, not to
        // the wrapper.
        BridgeWebView webView = mWebView.getWebView();
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // X5's WebSettings takes the user agent through setUserAgent; the markers are appended to
        // the default string.
        settings.setUserAgent(settings.getUserAgentString() + " grantType/cstore ESoftFW:cstore");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The wrapper's bar hides from 95 upward or when isHideProgressBar is set; for
                // example, 60 shows the bar at 60 and 100 hides it.
                mWebView.getProgressBar().setVisibility(isHideProgressBar || progress >= 95 ? View.GONE : View.VISIBLE);
                mWebView.getProgressBar().setProgress(progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title fills the bar only when it is still empty, and the title is
                // non-empty and doesn't start with "http", so a bare address never becomes the
                // title.
                if (tvTitle.getText().length() == 0 && !TextUtils.isEmpty(title) && !title.startsWith("http")) tvTitle.setText(title);
            }
        });
        ((BridgeWebViewClient) webView.getWebViewClient()).setBridgeCallBack(new BridgeWebViewClient.BridgeCallBack() {
            @Override
            public void onFail(WebView view, int errorCode, String description, String failingUrl) {
                isError = true;
                errorLayout.setVisibility(View.VISIBLE);
                // A null or empty description goes into the error template as an empty string.
                errorStr.setText(getString(R.string.string_webview_error, TextUtils.isEmpty(description) ? "" : description));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onSuccess(WebView view, String url) {
                isError = false;
                errorLayout.setVisibility(View.GONE);
            }
        });
        // Handlers the page calls by name; only openNewWindowJSBridge uses its data, parsed as
        // JSON, sending the "url" entry to the router.
        webView.registerHandler("goBackJSBridge", (data, function) -> goBack());
        webView.registerHandler("controllerPopJSBridge", (data, function) -> finish());
        webView.registerHandler("openNewWindowJSBridge", (data, function) -> getRouter().open((String) Convert.fromJson(data, Map.class).get("url")));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // An empty url here means neither the launch bundle nor payment recovery provided one.
        if (TextUtils.isEmpty(url)) {
            showToast("链接出错了!");
            finish();
            return;
        }
        UserManager.CookieBean cookie = UserManager.getInstance().getCookie();
        String host = Uri.parse(url).getHost();
        // The session cookies go only to the company's own hosts, those ending in BASE_HOST.
        if (cookie != null && !TextUtils.isEmpty(cookie.getCookie()) && host != null && host.endsWith(ApiConstant.BASE_HOST)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Uses the X5 CookieManager, since the X5 view does not read the system cookie store;
            // "a=1; b=2" becomes two trimmed cookies, flushed before loading.
            for (String item : cookie.getCookie().split(";")) cookieManager.setCookie(url, item.trim());
            cookieManager.flush();
        }
        mWebView.loadUrl(url);
    }

    @OnClick(R.id.img_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /** Steps back in the page's history; closes the screen when there is none. */
    protected void goBack() {
        // History lives in the inner BridgeWebView, so the wrapper is unwrapped to step back.
        if (mWebView.getWebView().canGoBack()) mWebView.getWebView().goBack();
        else finish();
    }

    /** Hands the back action to the page; a page that takes it calls goBackJSBridge itself. */
    protected void callJSBack() {
        mWebView.getWebView().callHandler("callJSBack", "", null);
    }

    /** The key's value in the url's query, else the launch extra of that name. */
    protected String parseUrlForKey(String url, String key) {
        // An empty url skips parsing; an empty or missing query value falls back to the intent
        // extra, which may be null.
        String value = TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter(key);
        return TextUtils.isEmpty(value) ? getIntent().getStringExtra(key) : value;
    }

    @Override
    protected void onDestroy() {
        // Only a real finish, not a configuration-change destroy, reports the page closed; the
        // inner view is then destroyed to release it.
        if (isFinishing()) WXPayRecovery.onPageClosed(this);
        if (mWebView != null) mWebView.getWebView().destroy();
        super.onDestroy();
    }
}
