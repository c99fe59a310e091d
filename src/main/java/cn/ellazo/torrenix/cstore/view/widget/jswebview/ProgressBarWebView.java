/*
 * Stacks a NumberProgressBar above a BridgeWebView in a vertical layout, built in code by every
 * constructor through init. Nothing here updates the bar; a caller reaches it through
 * getProgressBar and drives it, for instance from the WebChromeClient passed to
 * setWebChromeClient, which goes straight to the inner web view.
 */
package cn.ellazo.torrenix.cstore.view.widget.jswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.ellazo.torrenix.cstore.view.widget.NumberProgressBar;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.BridgeWebView;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * A page-load bar over a BridgeWebView; the screen's chrome client moves the bar.
 */
public class ProgressBarWebView extends LinearLayout {
    private NumberProgressBar progressBar;
    private BridgeWebView webView;

    public ProgressBarWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressBarWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        progressBar = new NumberProgressBar(context);
        // The bar row is 12dp tall, converted with the display density.
        addView(progressBar, LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().density * 12));
        webView = new BridgeWebView(context);
        // Match-parent height takes the space left below the bar in the vertical layout.
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public NumberProgressBar getProgressBar() {
        return progressBar;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
