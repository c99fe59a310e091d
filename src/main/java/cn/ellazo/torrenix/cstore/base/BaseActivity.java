/*
 * Runs one creation order for every screen and undoes it in onDestroy. Layout inflation and view
 * binding happen only for a non-zero getLayoutId, and EventBus registration only when regEvent
 * returns true. Subclasses override onEventBus, which is delivered on the main thread. The
 * presenter is created on demand, and the start helpers pass an optional Bundle through
 * BaseHelper.withExtras.
 */
package cn.ellazo.torrenix.cstore.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.app.bean.Event;
import cn.ellazo.torrenix.cstore.utils.EventBusUtils;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: sets the layout, binds views, registers EventBus when asked, then
 * hands the intent extras to onInitialization, initView and initData in that order.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {
    private final BaseHelper helper = new BaseHelper();
    private P mPresenter;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected void onInitialization(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected String initPageName() {
        return getClass().getSimpleName();
    }

    protected boolean regEvent() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            unbinder = ButterKnife.bind(this);
        }
        if (regEvent()) EventBusUtils.register(this);
        // The hooks' parameter is named savedInstanceState, but it receives the intent extras, or
        // an empty Bundle when there are none. The real saved state is never handed to the hooks.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        onInitialization(extras);
        initView(extras);
        initData(extras);
    }

    @Override
    protected void onDestroy() {
        helper.hideLoading();
        // regEvent is called again here, so it must return the same value as in onCreate.
        // Otherwise EventBus registration and unregistration get out of step.
        if (regEvent()) EventBusUtils.unregister(this);
        // Only a presenter created through getPresenter is detached; a screen that never asked for
        // one skips this.
        if (mPresenter != null) mPresenter.detachView();
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    public P getPresenter() {
        // Created on the first call and cached, so every later call returns the same presenter.
        if (mPresenter == null) mPresenter = BaseHelper.createPresenter(this);
        return mPresenter;
    }

    public GRouter getRouter() {
        return GRouter.getInstance();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public boolean isActivityEnable() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void showLoading(String message) {
        helper.showLoading(this, message);
    }

    @Override
    public void hideLoading() {
        helper.hideLoading();
    }

    @Override
    public void showErr() {
        // Hides the loading indicator before the toast, so a failed request does not leave it on
        // screen.
        hideLoading();
        showToast("网络开小差，请稍后再试");
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    public void gStartActivity(Class<? extends Activity> target) {
        gStartActivity(target, null);
    }

    public void gStartActivity(Class<? extends Activity> target, Bundle bundle) {
        startActivity(BaseHelper.withExtras(new Intent(this, target), bundle));
    }

    public void gStartActivityForResult(Class<? extends Activity> target, Bundle bundle, int requestCode) {
        startActivityForResult(BaseHelper.withExtras(new Intent(this, target), bundle), requestCode);
    }

    /** Returns to a screen already in the task, closing those above it. */
    public void gBackToActivity(Class<? extends Activity> target, Bundle bundle) {
        // CLEAR_TOP with SINGLE_TOP closes the screens above target and hands the intent to the
        // existing instance instead of creating a new one. This screen then finishes.
        startActivity(BaseHelper.withExtras(new Intent(this, target).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), bundle));
        finish();
    }

    public void gBackForResult(int resultCode, Bundle bundle) {
        // The bundle becomes the result Intent's extras; finishing returns resultCode and that
        // data to the caller's onActivityResult.
        setResult(resultCode, BaseHelper.withExtras(new Intent(), bundle));
        finish();
    }
}
