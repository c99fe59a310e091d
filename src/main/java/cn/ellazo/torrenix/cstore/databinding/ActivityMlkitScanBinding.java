/*
 * Binds a layout rooted in a RelativeLayout with five named children. inflate builds the view tree
 * from the resource, and bind finds each child by id. The private constructor stores them, so the
 * public fields point straight into the live tree. bind is the only way to obtain an instance, and
 * inflate always ends in it.
 */
package cn.ellazo.torrenix.cstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.ellazo.torrenix.cstore.R;

public final class ActivityMlkitScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgBtn;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llMember;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvTitle;

  private ActivityMlkitScanBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgBtn,
      @NonNull LinearLayout llBack, @NonNull LinearLayout llMember, @NonNull LinearLayout llTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgBtn = imgBtn;
    this.llBack = llBack;
    this.llMember = llMember;
    this.llTitle = llTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMlkitScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMlkitScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. With attachToParent true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_mlkit_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMlkitScanBinding bind(@NonNull View rootView) {
    // Look up every required child in turn; the first missing one is reported by its id.
    int id;
    // A missing child breaks out of this block with id still set to it. Lookups run in field-name
    // order, so img_btn is checked, and reported, before tv_title.
    missingId: {
      id = R.id.img_btn;
      ImageView imgBtn = ViewBindings.findChildViewById(rootView, id);
      if (imgBtn == null) {
        break missingId;
      }

      id = R.id.ll_back;
      LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.ll_member;
      LinearLayout llMember = ViewBindings.findChildViewById(rootView, id);
      if (llMember == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind received a view that is not a
      // RelativeLayout.
      return new ActivityMlkitScanBinding((RelativeLayout) rootView, imgBtn, llBack, llMember,
          llTitle, tvTitle);
    }
    // Reached only through a break. Without ll_member, the message ends in id/ll_member.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
