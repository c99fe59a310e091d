package cn.ellazo.torrenix.cstore.http.callback;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.base.BaseView;
import cn.ellazo.torrenix.cstore.http.model.GResponse;

import com.torrenix.library.http.model.Response;
import com.torrenix.library.http.request.base.Request;

/**
 * The app's request callback. Its host is a presenter, an activity or a fragment: with
 * showLoading the host's loading shows while the request runs. Every answer the backend gives
 * reaches onGSuccess (its isOk() tells success); a failed request reaches onGError, which by
 * default shows its message. An answer whose host screen, or host fragment's view, is gone is
 * dropped.
 */
public abstract class GJCallback<T> extends SimpleCallback<T> {
    private final Object host;
    private final boolean showLoading;

    public GJCallback(Object host) {
        this(host, false);
    }

    public GJCallback(Object host, boolean showLoading) {
        this.host = host;
        this.showLoading = showLoading;
    }

    public abstract void onGSuccess(GResponse<T> response);

    private BaseView view() {
        if (host instanceof BasePresenter) return (BaseView) ((BasePresenter) host).getView();
        return host instanceof BaseView ? (BaseView) host : null;
    }

    private boolean gone() {
        if (host instanceof Fragment) return ((Fragment) host).getView() == null;
        return host instanceof Activity && ((Activity) host).isDestroyed();
    }

    @Override
    public final void onStart(Request<?, ?> request) {
        if (showLoading && view() != null) view().showLoading("加载中...");
    }

    @Override
    public void onSuccess(GResponse<T> result) {
        if (!gone()) onGSuccess(result);
    }

    @Override
    public void onError(Response<Object> response) {
        if (!gone()) onGError(response);
    }

    protected void onGError(Response<Object> response) {
        onGError(response.code(), response.message());
    }

    protected void onGError(int code, String msg) {
        if (view() != null) view().showToast(msg);
    }

    @Override
    public final void onFinish() {
        if (showLoading && view() != null) view().hideLoading();
        onGFinish();
    }

    public void onGFinish() {
    }
}
