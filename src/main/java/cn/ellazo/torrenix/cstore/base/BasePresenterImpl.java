package cn.ellazo.torrenix.cstore.base;

/**
 * The presenter side of a contract: it is attached to its view and detached when the view goes.
 */
public interface BasePresenterImpl<V extends BaseView> {
    void attachView(V view);

    void detachView();
}
