package cn.ellazo.torrenix.cstore.base;

import android.content.Context;

/**
 * What a presenter may ask of its screen.
 */
public interface BaseView {
    Context getContext();

    void showLoading(String message);

    void hideLoading();

    void showErr();

    void showToast(String message);
}
