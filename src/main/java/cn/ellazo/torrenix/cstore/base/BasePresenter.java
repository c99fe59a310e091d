package cn.ellazo.torrenix.cstore.base;

/**
 * Holds the attached view while it lives.
 */
public class BasePresenter<V extends BaseView> implements BasePresenterImpl<V> {
    private V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewBind() {
        return mView != null;
    }
}
