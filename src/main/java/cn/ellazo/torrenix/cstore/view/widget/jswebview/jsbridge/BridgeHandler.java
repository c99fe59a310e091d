package cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge;

/**
 * A native handler a page calls by name: data is what the page sent, and function answers the
 * page's callback.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
