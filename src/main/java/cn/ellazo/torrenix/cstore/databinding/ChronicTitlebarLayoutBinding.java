/*
 * Holds typed references to the views of the chronic title bar and builds them from an inflated
 * layout. inflate creates the layout, optionally adds it to a parent, and hands the root to bind.
 * bind looks up each required child by id in a fixed order, and the first one it cannot find stops
 * the lookup with a NullPointerException that names that view's resource. The root view has to be
 * a RelativeLayout, because bind casts it to one.
 */
package cn.ellazo.torrenix.cstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.ellazo.torrenix.cstore.R;

/**
 * The views of chronic_titlebar_layout, the title bar of the chronic screens.
 */
public final class ChronicTitlebarLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView indexAppName;

  @NonNull
  public final ImageView titleNotice;

  @NonNull
  public final ImageView titleQr;

  @NonNull
  public final TextView tvTitleRight;

  private ChronicTitlebarLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgBack,
      @NonNull TextView indexAppName, @NonNull ImageView titleNotice, @NonNull ImageView titleQr,
      @NonNull TextView tvTitleRight) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.indexAppName = indexAppName;
    this.titleNotice = titleNotice;
    this.titleQr = titleQr;
    this.tvTitleRight = tvTitleRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChronicTitlebarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so that inflate returns the layout's own
    // root rather than the parent. If attachToParent is true while parent is null, the addView
    // call throws.
    View root = inflater.inflate(R.layout.chronic_titlebar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChronicTitlebarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching. When a break leaves the labeled block, id
    // therefore still holds the view that was missing, and the message below reports that view.
    missingId: {
      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.index_app_name;
      TextView indexAppName = ViewBindings.findChildViewById(rootView, id);
      if (indexAppName == null) {
        break missingId;
      }

      id = R.id.title_notice;
      ImageView titleNotice = ViewBindings.findChildViewById(rootView, id);
      if (titleNotice == null) {
        break missingId;
      }

      id = R.id.title_qr;
      ImageView titleQr = ViewBindings.findChildViewById(rootView, id);
      if (titleQr == null) {
        break missingId;
      }

      id = R.id.tv_title_right;
      TextView tvTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleRight == null) {
        break missingId;
      }

      // Reached only when all five children were found. The cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new ChronicTitlebarLayoutBinding((RelativeLayout) rootView, imgBack, indexAppName,
          titleNotice, titleQr, tvTitleRight);
    }
    // getResourceName gives the full "package:type/entry" name, so the message points at the exact
    // id, for example the one for img_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
