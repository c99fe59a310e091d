/*
 * Connects MainWebAdActivity's annotated view fields to views in its layout and sends taps on the
 * close icon and the "later" text to onViewClicked. The one-argument constructor looks the views
 * up under the window's decor view. unbind clears the fields and listeners again and may run only
 * once.
 */
package cn.ellazo.torrenix.cstore.module.app;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.achievement.view.CustomWebViewView;
import cn.ellazo.torrenix.cstore.view.IconFontView;
import cn.ellazo.torrenix.cstore.view.ResizableImageView;

public class MainWebAdActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
     */
    private MainWebAdActivity target;

    /**
     * Kept only so unbind can remove the click listeners it set.
     */
    private View viewIvClose;
    private View viewTvLater;

    @UiThread
    public MainWebAdActivity_ViewBinding(MainWebAdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainWebAdActivity_ViewBinding(final MainWebAdActivity target, View source) {
        this.target = target;

        View view;
        target.ivDialogImg = Utils.findRequiredViewAsType(source, R.id.iv_dialog_img, "field 'ivDialogImg'", ResizableImageView.class);
        // Found as a plain View because it gets both a field and a listener; castView then checks
        // that its type is IconFontView.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", IconFontView.class);
        viewIvClose = view;
        // DebouncingOnClickListener drops repeated taps that arrive before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_later, "field 'tvLater' and method 'onViewClicked'");
        target.tvLater = Utils.castView(view, R.id.tv_later, "field 'tvLater'", TextView.class);
        viewTvLater = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.cwView = Utils.findRequiredViewAsType(source, R.id.cw_view, "field 'cwView'", CustomWebViewView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainWebAdActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDialogImg = null;
        target.ivClose = null;
        target.tvLater = null;
        target.line = null;
        target.cwView = null;

        // Removing the listeners drops their references to the activity.
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewTvLater.setOnClickListener(null);
        viewTvLater = null;
    }
}
