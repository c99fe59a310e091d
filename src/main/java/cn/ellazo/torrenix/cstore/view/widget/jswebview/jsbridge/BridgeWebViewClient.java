/*
 * Routes a BridgeWebView's navigation and load events. Each URL goes first to the view's
 * BridgeDispatcher, and any URL it does not claim loads as usual. A page start clears a failure
 * flag and a main-frame error sets it. Page finish runs the dispatcher's page-finished step and
 * then tells the optional BridgeCallBack, which gets onSuccess only if no error arrived since the
 * last start.
 */
package cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The bridge's web view client: it takes the page's "yy://" messages, puts the bridge script into
 * each loaded page, and tells the screen of page start, finish, success and failure.
 */
public class BridgeWebViewClient extends WebViewClient {

    /** What the screen hears of the page's loading. */
    public interface BridgeCallBack {
        void onFail(WebView view, int errorCode, String description, String failingUrl);

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onSuccess(WebView view, String url);
    }

    /**
     * The view whose dispatcher decodes bridge URLs and finishes each page; it is fixed at
     * construction.
     */
    private final BridgeWebView webView;
    private BridgeCallBack bridgeCallBack;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so it covers only the current load;
     * onPageFinished reads it to decide whether onSuccess fires.
     */
    private boolean failed;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    public void setBridgeCallBack(BridgeCallBack bridgeCallBack) {
        this.bridgeCallBack = bridgeCallBack;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true from the dispatcher means the URL was a bridge message, so returning true keeps
        // the web view from navigating to it.
        if (webView.dispatcher().handleUrl(url)) return true;
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Funnels the request-based callback into the string form, so both callback paths share
        // one bridge check.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset before the screen hears of the start, so a failure on the previous page cannot
        // block this page's onSuccess.
        failed = false;
        if (bridgeCallBack != null) bridgeCallBack.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs before the screen's callbacks and even when no callback is set, so the bridge step
        // never depends on a listener being present.
        webView.dispatcher().onPageFinished(view.getContext());
        if (bridgeCallBack == null) return;
        bridgeCallBack.onPageFinished(view, url);
        // Example: start, then an error, then finish gives onFail and onPageFinished but no
        // onSuccess; start then finish gives both onPageFinished and onSuccess.
        if (!failed) bridgeCallBack.onSuccess(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        failed = true;
        if (bridgeCallBack != null) bridgeCallBack.onFail(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame errors count, so a failing subresource leaves the flag alone. They go
        // through the older overload so that the flag and onFail are handled in one place.
        if (request != null && request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
        }
    }
}
