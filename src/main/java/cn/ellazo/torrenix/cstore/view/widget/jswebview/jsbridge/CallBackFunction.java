package cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge;

/**
 * Carries an answer across the bridge: from native to the page's callback, or from the page's
 * handler back to the native caller.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
