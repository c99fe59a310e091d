/*
 * Binds a layout rooted in a LinearLayout. inflate builds the view tree from the resource, and
 * bind finds fourteen children by id. bind also reuses the root itself as llRoot and wraps the
 * view_empty child in a nested binding. The private constructor stores these, so the public fields
 * point straight into the live tree, and bind is the only way to get an instance.
 */
package cn.ellazo.torrenix.cstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;

public final class ActivityCommonExcelLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dropArrow;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout imgBack;

  @NonNull
  public final TextView indexAppName;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llHeaderActions;

  /**
   * The same object as rootView and getRoot, because bind takes it from the root instead of from a
   * child lookup.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final LinearLayout llTimeSelect;

  @NonNull
  public final SmartExcelView storeExcel;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvSelect;

  /**
   * A nested binding of the view_empty child, not the view itself, so its inner views are reached
   * through this field.
   */
  @NonNull
  public final ViewEmptyLayoutBinding viewEmpty;

  /**
   * Called only by bind, after every lookup has succeeded.
   */
  private ActivityCommonExcelLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dropArrow, @NonNull EditText etSearch, @NonNull LinearLayout imgBack,
      @NonNull TextView indexAppName, @NonNull ImageView ivClear, @NonNull ImageView ivClose,
      @NonNull ImageView ivSearch, @NonNull LinearLayout llHeaderActions,
      @NonNull LinearLayout llRoot, @NonNull LinearLayout llSearch,
      @NonNull LinearLayout llTimeSelect, @NonNull SmartExcelView storeExcel,
      @NonNull TextView tvExport, @NonNull TextView tvSelect,
      @NonNull ViewEmptyLayoutBinding viewEmpty) {
    this.rootView = rootView;
    this.dropArrow = dropArrow;
    this.etSearch = etSearch;
    this.imgBack = imgBack;
    this.indexAppName = indexAppName;
    this.ivClear = ivClear;
    this.ivClose = ivClose;
    this.ivSearch = ivSearch;
    this.llHeaderActions = llHeaderActions;
    this.llRoot = llRoot;
    this.llSearch = llSearch;
    this.llTimeSelect = llTimeSelect;
    this.storeExcel = storeExcel;
    this.tvExport = tvExport;
    this.tvSelect = tvSelect;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonExcelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonExcelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attaching is done by addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_common_excel_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonExcelLayoutBinding bind(@NonNull View rootView) {
    // Look up every required child in turn; the first missing one is reported by its id.
    int id;
    // A failed check breaks to the code after this block with id still set to the failing id.
    // Lookups run in field-name order, so drop_arrow is checked first and view_empty last.
    missingId: {
      id = R.id.drop_arrow;
      // findChildViewById looks only below rootView and returns null, rather than throwing, for an
      // absent id.
      ImageView dropArrow = ViewBindings.findChildViewById(rootView, id);
      if (dropArrow == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.img_back;
      LinearLayout imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.index_app_name;
      TextView indexAppName = ViewBindings.findChildViewById(rootView, id);
      if (indexAppName == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ll_header_actions;
      LinearLayout llHeaderActions = ViewBindings.findChildViewById(rootView, id);
      if (llHeaderActions == null) {
        break missingId;
      }

      // Taken from rootView directly because findChildViewById never matches the root's own id. No
      // id is assigned here, so a later failure still names the right child. The cast throws
      // ClassCastException before the remaining lookups if the root is not a LinearLayout.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.ll_time_select;
      LinearLayout llTimeSelect = ViewBindings.findChildViewById(rootView, id);
      if (llTimeSelect == null) {
        break missingId;
      }

      id = R.id.store_excel;
      SmartExcelView storeExcel = ViewBindings.findChildViewById(rootView, id);
      if (storeExcel == null) {
        break missingId;
      }

      id = R.id.tv_export;
      TextView tvExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }
      // Children inside the empty-state layout are resolved by that binding's bind, not by this
      // method.
      ViewEmptyLayoutBinding binding_viewEmpty = ViewEmptyLayoutBinding.bind(viewEmpty);

      return new ActivityCommonExcelLayoutBinding((LinearLayout) rootView, dropArrow, etSearch,
          imgBack, indexAppName, ivClear, ivClose, ivSearch, llHeaderActions, llRoot, llSearch,
          llTimeSelect, storeExcel, tvExport, tvSelect, binding_viewEmpty);
    }
    // getResourceName yields package:type/entry, so a missing tv_export gives a message ending in
    // id/tv_export.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
