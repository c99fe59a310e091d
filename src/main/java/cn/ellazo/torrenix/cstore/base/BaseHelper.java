package cn.ellazo.torrenix.cstore.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * What BaseActivity and BaseFragment share: the presenter made from the generic argument and the
 * loading dialog.
 */
final class BaseHelper {
    private ProgressDialog loading;

    /** Creates the first BasePresenter subclass named as a type argument up the class chain, or null. */
    @SuppressWarnings("unchecked")
    static <P extends BasePresenter> P createPresenter(Object view) {
        for (Class<?> c = view.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        P presenter = (P) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                        if (view instanceof BaseView) presenter.attachView((BaseView) view);
                        return presenter;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    /** The intent with the bundle's extras, if there is a bundle. */
    static android.content.Intent withExtras(android.content.Intent intent, android.os.Bundle bundle) {
        if (bundle != null) intent.putExtras(bundle);
        return intent;
    }

    void showLoading(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) return;
        if (loading == null) {
            loading = new ProgressDialog(activity);
            loading.setCancelable(true);
        }
        loading.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
        loading.show();
    }

    void hideLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
    }
}
