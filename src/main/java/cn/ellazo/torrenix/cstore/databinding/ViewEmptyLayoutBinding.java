package cn.ellazo.torrenix.cstore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the empty-state layout (view_empty_layout), included by the common excel screen.
 */
public final class ViewEmptyLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewEmptyLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyLayoutBinding bind(@NonNull View rootView) {
    return new ViewEmptyLayoutBinding(rootView);
  }
}
