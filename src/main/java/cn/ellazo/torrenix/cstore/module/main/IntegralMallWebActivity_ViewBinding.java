/*
 * Adds to the base class bindings one click binding: the img_back view calls
 * IntegralMallWebActivity.onViewClicked through a debouncing listener. unbind removes that
 * listener and then the base bindings. It may run only once, because a second call throws.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseWebViewActivity_ViewBinding;

public class IntegralMallWebActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
    private IntegralMallWebActivity target;

    private View imgBackView;

    @UiThread
    public IntegralMallWebActivity_ViewBinding(IntegralMallWebActivity target) {
        // Searches for img_back under the window's decor view, so the activity's layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IntegralMallWebActivity_ViewBinding(IntegralMallWebActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the layout has no img_back, and the description text is used
        // in that error.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes any later unbind call fail fast. Dropping the listener
        // removes the view's reference back to the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;

        super.unbind();
    }
}
