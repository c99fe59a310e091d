package cn.ellazo.torrenix.cstore.http.callback;

/**
 * The callback the newer screens use; it behaves as GJCallback.
 */
public abstract class GJNewCallback<T> extends GJCallback<T> {

    public GJNewCallback(Object host) {
        super(host);
    }

    public GJNewCallback(Object host, boolean showLoading) {
        super(host, showLoading);
    }
}
