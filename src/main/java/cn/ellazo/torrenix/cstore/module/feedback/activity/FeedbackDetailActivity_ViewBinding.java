/*
 * Connects FeedbackDetailActivity to its layout: each annotated field is looked up by id and cast
 * to its declared type. Ten views get click listeners that all call the activity's single
 * onViewClicked, which must tell them apart by view id. Those click-target views are also kept in
 * this object so unbind can detach them. The constructor must run before the activity touches any
 * bound field, and unbind clears both the fields and the listeners exactly once.
 */
package cn.ellazo.torrenix.cstore.module.feedback.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.feedback.view.FeedbackCommentInputView;
import cn.ellazo.torrenix.cstore.module.feedback.view.FeedbackCommentView;
import cn.ellazo.torrenix.cstore.module.feedback.view.FeedbackTimeLineView;
import cn.ellazo.torrenix.cstore.view.widget.CircleImageView;

public class FeedbackDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind and null afterwards, which marks the bindings as
   * cleared.
   */
  private FeedbackDetailActivity target;

  /**
   * This and the nine fields after it hold only views that received a listener, so unbind can
   * reset exactly those.
   */
  private View rlProblemCategoryView;

  private View rlSolvePersonView;

  private View rlSolveTimeView;

  private View tvFixEdView;

  private View tvFixZjView;

  private View tvFix1View;

  private View rlIsAnonymityView;

  private View tvApplyView;

  private View tvRejectApplyView;

  private View layoutLeftView;

  @UiThread
  public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target) {
    // The single-argument form searches the activity's whole window, using its decor view as the
    // root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackDetailActivity_ViewBinding(final FeedbackDetailActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a wrong view type throws at bind time, and the
    // quoted text names the field in the message.
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    target.imageHead = Utils.findRequiredViewAsType(source, R.id.image_head, "field 'imageHead'", CircleImageView.class);
    target.tvContractTitle = Utils.findRequiredViewAsType(source, R.id.tv_contract_title, "field 'tvContractTitle'", TextView.class);
    target.tvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'tvPublishTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvFeedbackContent = Utils.findRequiredViewAsType(source, R.id.tv_feedback_content, "field 'tvFeedbackContent'", TextView.class);
    target.gvImages = Utils.findRequiredViewAsType(source, R.id.gv_images, "field 'gvImages'", RecyclerView.class);
    target.tvQWTime = Utils.findRequiredViewAsType(source, R.id.tv_qw_time, "field 'tvQWTime'", TextView.class);
    // One local is reused for each clickable view: the view is found once, cast into the activity
    // field, kept for unbind, and then given its listener.
    View view;
    // The description names both the field and the handler, so an error message shows both uses of
    // the view.
    view = Utils.findRequiredView(source, R.id.rl_problem_category, "field 'rlProblemCategory' and method 'onViewClicked'");
    target.rlProblemCategory = Utils.castView(view, R.id.rl_problem_category, "field 'rlProblemCategory'", RelativeLayout.class);
    rlProblemCategoryView = view;
    // Clicks are debounced, so rapid repeated taps are dropped before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Text views that only display values sit beside their clickable rows and get no listener.
    target.tvSolvePerson = Utils.findRequiredViewAsType(source, R.id.tv_solve_person, "field 'tvSolvePerson'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_solve_person, "field 'rlSolvePerson' and method 'onViewClicked'");
    target.rlSolvePerson = Utils.castView(view, R.id.rl_solve_person, "field 'rlSolvePerson'", RelativeLayout.class);
    rlSolvePersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The solve-time row is wired the same way as the category and solver rows above it.
    target.tvSolveTime = Utils.findRequiredViewAsType(source, R.id.tv_solve_time, "field 'tvSolveTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_solve_time, "field 'rlSolveTime' and method 'onViewClicked'");
    target.rlSolveTime = Utils.castView(view, R.id.rl_solve_time, "field 'rlSolveTime'", RelativeLayout.class);
    rlSolveTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvIsAnonymity only displays text; taps on the rlIsAnonymity row, bound further down, are
    // what reach onViewClicked.
    target.tvIsAnonymity = Utils.findRequiredViewAsType(source, R.id.tv_is_anonymity, "field 'tvIsAnonymity'", TextView.class);
    // tvFixEd, tvFixZj and tvFix1 are three separate tap targets that share onViewClicked, so that
    // handler must tell them apart by id.
    view = Utils.findRequiredView(source, R.id.tv_fix_ed, "field 'tvFixEd' and method 'onViewClicked'");
    target.tvFixEd = Utils.castView(view, R.id.tv_fix_ed, "field 'tvFixEd'", TextView.class);
    tvFixEdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fix_zj, "field 'tvFixZj' and method 'onViewClicked'");
    target.tvFixZj = Utils.castView(view, R.id.tv_fix_zj, "field 'tvFixZj'", TextView.class);
    tvFixZjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fix_1, "field 'tvFix1' and method 'onViewClicked'");
    target.tvFix1 = Utils.castView(view, R.id.tv_fix_1, "field 'tvFix1'", TextView.class);
    tvFix1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // llFiex2 is looked up under the id ll_fix_2 and keeps the field name the activity declares.
    target.llFiex2 = Utils.findRequiredViewAsType(source, R.id.ll_fix_2, "field 'llFiex2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_is_anonymity, "field 'rlIsAnonymity' and method 'onViewClicked'");
    target.rlIsAnonymity = Utils.castView(view, R.id.rl_is_anonymity, "field 'rlIsAnonymity'", RelativeLayout.class);
    rlIsAnonymityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The custom feedback views are bound like any other view; a layout element of a different
    // class fails the cast.
    target.viewComment = Utils.findRequiredViewAsType(source, R.id.view_comment, "field 'viewComment'", FeedbackCommentView.class);
    target.viewTimeLine = Utils.findRequiredViewAsType(source, R.id.view_time_line, "field 'viewTimeLine'", FeedbackTimeLineView.class);
    target.commentInputView = Utils.findRequiredViewAsType(source, R.id.view_comment_input, "field 'commentInputView'", FeedbackCommentInputView.class);
    // The two arrow fields are ImageViews despite their tv prefix.
    target.tvAnonymityArr = Utils.findRequiredViewAsType(source, R.id.tv_anonymity_arr, "field 'tvAnonymityArr'", ImageView.class);
    target.tvSolveArr = Utils.findRequiredViewAsType(source, R.id.tv_solve_arr, "field 'tvSolveArr'", ImageView.class);
    target.tvAlarm = Utils.findRequiredViewAsType(source, R.id.tv_alarm, "field 'tvAlarm'", TextView.class);
    // The apply and reject-apply views both call onViewClicked, which separates them by id.
    view = Utils.findRequiredView(source, R.id.tv_apply, "field 'tvApply' and method 'onViewClicked'");
    target.tvApply = Utils.castView(view, R.id.tv_apply, "field 'tvApply'", TextView.class);
    tvApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reject_apply, "field 'tvRejectApply' and method 'onViewClicked'");
    target.tvRejectApply = Utils.castView(view, R.id.tv_reject_apply, "field 'tvRejectApply'", TextView.class);
    tvRejectApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // llAlarm and llApplyFor are plain containers and get no listener.
    target.llAlarm = Utils.findRequiredViewAsType(source, R.id.ll_alarm, "field 'llAlarm'", LinearLayout.class);
    target.llApplyFor = Utils.findRequiredViewAsType(source, R.id.ll_apply_for, "field 'llApplyFor'", LinearLayout.class);
    // layout_left only gets a click listener; no activity field holds it, so unbind only detaches
    // that listener.
    view = Utils.findRequiredView(source, R.id.layout_left, "method 'onViewClicked'");
    layoutLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackDetailActivity target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field of the activity is reset to null, so any activity code that runs later
    // must check these fields before use.
    target.indexAppName = null;
    target.imageHead = null;
    target.tvContractTitle = null;
    target.tvPublishTime = null;
    target.tvStatus = null;
    target.tvFeedbackContent = null;
    target.gvImages = null;
    target.tvQWTime = null;
    target.rlProblemCategory = null;
    target.tvSolvePerson = null;
    target.rlSolvePerson = null;
    target.tvSolveTime = null;
    target.rlSolveTime = null;
    target.tvIsAnonymity = null;
    target.tvFixEd = null;
    target.tvFixZj = null;
    target.tvFix1 = null;
    target.llFiex2 = null;
    target.rlIsAnonymity = null;
    target.viewComment = null;
    target.viewTimeLine = null;
    target.commentInputView = null;
    target.tvAnonymityArr = null;
    target.tvSolveArr = null;
    target.tvAlarm = null;
    target.tvApply = null;
    target.tvRejectApply = null;
    target.llAlarm = null;
    target.llApplyFor = null;

    // Listeners are removed from the kept views so that the views no longer hold listeners that
    // captured the activity.
    rlProblemCategoryView.setOnClickListener(null);
    rlProblemCategoryView = null;
    rlSolvePersonView.setOnClickListener(null);
    rlSolvePersonView = null;
    rlSolveTimeView.setOnClickListener(null);
    rlSolveTimeView = null;
    tvFixEdView.setOnClickListener(null);
    tvFixEdView = null;
    tvFixZjView.setOnClickListener(null);
    tvFixZjView = null;
    tvFix1View.setOnClickListener(null);
    tvFix1View = null;
    rlIsAnonymityView.setOnClickListener(null);
    rlIsAnonymityView = null;
    tvApplyView.setOnClickListener(null);
    tvApplyView = null;
    tvRejectApplyView.setOnClickListener(null);
    tvRejectApplyView = null;
    layoutLeftView.setOnClickListener(null);
    layoutLeftView = null;
  }
}
