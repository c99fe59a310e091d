/*
 * Wires the health-file editor's views into ChronicStepsInfoActivity and clears them again. The
 * title-right text, the step indicator and the page view are plain field bindings. The previous,
 * next and back views share one click listener that forwards to the activity's onClick. Those
 * three views are also kept here so that unbind can detach the listener. Every lookup is required,
 * so a layout missing any of these ids fails when binding, not later. unbind may run only once; a
 * second call throws.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.chronic.view.StepView;

/**
 * Binds the health-file editor's views; previous, next and back go to onClick(View).
 */
public class ChronicStepsInfoActivity_ViewBinding implements Unbinder {
  private ChronicStepsInfoActivity target;

  private View tvLastStepClickView;

  private View tvNextStepClickView;

  private View imgBackClickView;

  @UiThread
  public ChronicStepsInfoActivity_ViewBinding(ChronicStepsInfoActivity target) {
    // Binds against the window's decor view, so this must run after the activity's content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChronicStepsInfoActivity_ViewBinding(final ChronicStepsInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.viewStep = Utils.findRequiredViewAsType(source, R.id.view_step, "field 'viewStep'", StepView.class);
    target.vpStepinfo = Utils.findRequiredViewAsType(source, R.id.vp_stepinfo, "field 'vpStepinfo'", ViewPager.class);
    // A single debouncing listener is shared by all three buttons; the activity's onClick
    // distinguishes them by the clicked view.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    view = Utils.findRequiredView(source, R.id.tv_last_step, "field 'tvLastStep' and method 'onClick'");
    target.tvLastStep = Utils.castView(view, R.id.tv_last_step, "field 'tvLastStep'", TextView.class);
    // Held only so unbind can remove the listener; the matching activity field is nulled
    // separately.
    tvLastStepClickView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onClick'");
    target.tvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
    tvNextStepClickView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackClickView = view;
    view.setOnClickListener(click);
    // The app-name text is bound after the listeners are set up, but it gets no click handling.
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChronicStepsInfoActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind throw here instead of
    // dereferencing nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleRight = null;
    target.viewStep = null;
    target.vpStepinfo = null;
    target.tvLastStep = null;
    target.tvNextStep = null;
    target.imgBack = null;
    target.indexAppName = null;

    // Detaching each listener stops clicks from reaching the activity after its fields have been
    // cleared.
    tvLastStepClickView.setOnClickListener(null);
    tvLastStepClickView = null;
    tvNextStepClickView.setOnClickListener(null);
    tvNextStepClickView = null;
    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
  }
}
