package cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system web view with the JS bridge (see BridgeDispatcher), used by the native web screens.
 */
public class NativeBridgeWebView extends WebView {
    private final BridgeDispatcher dispatcher = new BridgeDispatcher(this::loadUrl);

    public NativeBridgeWebView(Context context) {
        super(context);
        init();
    }

    public NativeBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new NativeBridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        dispatcher.registerHandler(handlerName, handler);
    }

    public void unregisterHandler(String handlerName) {
        dispatcher.unregisterHandler(handlerName);
    }

    /** Calls a handler the page registered; callback (may be null) gets the page's answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        dispatcher.callHandler(handlerName, data, callback);
    }

    BridgeDispatcher dispatcher() {
        return dispatcher;
    }
}
