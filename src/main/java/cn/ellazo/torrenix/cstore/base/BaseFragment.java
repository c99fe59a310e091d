/*
 * Inflates the layout from getLayoutId() and binds its views, then runs a fixed startup sequence
 * once the view exists: EventBus registration when regEvent() is true, then onInitialization (only
 * with non-null arguments), onInitView and initData. onDestroyView undoes these steps in turn: it
 * hides the loading dialog, unregisters, detaches and drops the presenter, and unbinds the views.
 * The presenter is made lazily by getPresenter through BaseHelper from the type argument P. The
 * BaseView methods send loading to BaseHelper and messages to ToastUtils, using the context saved
 * in onAttach.
 */
package cn.ellazo.torrenix.cstore.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.app.bean.Event;
import cn.ellazo.torrenix.cstore.utils.EventBusUtils;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments: inflates the layout, binds views, registers EventBus when asked,
 * then hands getArguments() to onInitialization (when set), onInitView and initData.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {
    /**
     * Owns the one progress dialog this fragment shows, so hideLoading in onDestroyView can
     * dismiss a dialog shown earlier.
     */
    private final BaseHelper helper = new BaseHelper();
    /**
     * Set in onAttach and never cleared, so showToast and the gStartActivity methods need onAttach
     * to have run.
     */
    protected Context mContext;
    /**
     * Null until getPresenter is first called and again after onDestroyView; a call after that
     * makes a fresh presenter.
     */
    private P mPresenter;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected void onInitialization(Bundle savedInstanceState) {
    }

    protected void onInitView(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected String initPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Read in both onViewCreated and onDestroyView, so it must return the same value each time for
     * register and unregister to pair up.
     */
    protected boolean regEvent() {
        return false;
    }

    /**
     * Receives app events on the main thread while registered; it does nothing unless a subclass
     * overrides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (regEvent()) EventBusUtils.register(this);
        // The hooks get getArguments() as their Bundle, not saved state; onInitialization is
        // skipped when it is null, but onInitView and initData still run with null.
        if (getArguments() != null) onInitialization(getArguments());
        onInitView(getArguments());
        initData(getArguments());
    }

    @Override
    public void onDestroyView() {
        // Teardown runs before super; the presenter's detachView cancels the HTTP requests tagged
        // with this fragment.
        helper.hideLoading();
        if (regEvent()) EventBusUtils.unregister(this);
        if (mPresenter != null) mPresenter.detachView();
        mPresenter = null;
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    public P getPresenter() {
        // createPresenter returns null when no BasePresenter subclass appears as a type argument,
        // and then every call searches again and returns null.
        if (mPresenter == null) mPresenter = BaseHelper.createPresenter(this);
        return mPresenter;
    }

    public GRouter getRouter() {
        return GRouter.getInstance();
    }

    public boolean isActivityEnable() {
        // True only while an activity is attached and not finishing and the fragment is added.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    @Override
    public void showLoading(String message) {
        helper.showLoading(getActivity(), message);
    }

    @Override
    public void hideLoading() {
        helper.hideLoading();
    }

    @Override
    public void showErr() {
        // Hides any loading dialog first, then shows a fixed network-error toast.
        hideLoading();
        showToast("网络开小差，请稍后再试");
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(mContext, message);
    }

    public void gStartActivity(Class<? extends Activity> target) {
        gStartActivity(target, null);
    }

    public void gStartActivity(Class<? extends Activity> target, Bundle bundle) {
        startActivity(BaseHelper.withExtras(new Intent(mContext, target), bundle));
    }

    public void gStartActivityForResult(Class<? extends Activity> target, Bundle bundle, int requestCode) {
        startActivityForResult(BaseHelper.withExtras(new Intent(mContext, target), bundle), requestCode);
    }
}
