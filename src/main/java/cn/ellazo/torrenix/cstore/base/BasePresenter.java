package cn.ellazo.torrenix.cstore.base;

import com.torrenix.library.http.GHttp;

/**
 * Holds the attached view; requests tagged with the view are cancelled when it detaches.
 */
public class BasePresenter<V extends BaseView> implements BasePresenterImpl<V> {
    private V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        if (mView != null) GHttp.cancelTag(mView);
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewBind() {
        return mView != null;
    }
}
