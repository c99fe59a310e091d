/*
 * Binds the activity's views and click handlers by id. The constructor looks up each required view
 * under a root view, stores it in the activity's fields and attaches debounced click listeners
 * that forward to onClick. unbind clears those fields and listeners.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

/**
 * Wires the views and click handlers of DortanoIntroActivity. unbind reverses this exactly once.
 */
public class DortanoIntroActivity_ViewBinding implements Unbinder {
    private DortanoIntroActivity target;

    /**
     * Kept so unbind can detach the click listeners even after the target fields are cleared.
     */
    private View imgBackView;
    private View btDevicesScanView;

    @UiThread
    public DortanoIntroActivity_ViewBinding(DortanoIntroActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DortanoIntroActivity_ViewBinding(final DortanoIntroActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent from the root; the description names the field and method in
        // the error.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // The debouncing listener drops rapid repeat taps, so onClick is not run twice for one
        // double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
        target.rvIntroList = Utils.findRequiredViewAsType(source, R.id.rv_intro_list, "field 'rvIntroList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.bt_devices_scan, "field 'btDevicesScan' and method 'onClick'");
        target.btDevicesScan = Utils.castView(view, R.id.bt_devices_scan, "field 'btDevicesScan'", Button.class);
        btDevicesScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DortanoIntroActivity target = this.target;
        // Clearing target first makes a second unbind call throw instead of touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.indexAppName = null;
        target.rvIntroList = null;
        target.btDevicesScan = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
        btDevicesScanView.setOnClickListener(null);
        btDevicesScanView = null;
    }
}
