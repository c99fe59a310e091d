/*
 * Wraps an inflated layout whose root is a RelativeLayout, keeping a typed public reference to
 * each of its named child views so callers can use them without repeated lookups. Both inflate
 * overloads end in bind, which is the only path to an instance. inflate turns the layout resource
 * into a view tree. bind then looks up twenty-one children by id, wraps the titlebar child in its
 * own binding, and passes everything to the private constructor. The fields point into the live
 * tree, so changes made through them show on screen, and the binding keeps no other state.
 */
package cn.ellazo.torrenix.cstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.chronic.activity.FlowLayout;
import cn.ellazo.torrenix.cstore.module.chronic.view.ServicePackageExchangeEntranceView;
import cn.ellazo.torrenix.cstore.module.task.view.DragFloatActionLayout;
import cn.ellazo.torrenix.cstore.view.widget.EditTextDel;

public final class ActivityChronicMembersearchLayoutBinding implements ViewBinding {
  /**
   * The root of the bound tree, handed out by getRoot. bind requires it to be a RelativeLayout and
   * stores it as given, not a copy.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btBookbuilding;

  @NonNull
  public final TextView btChroincpatient;

  @NonNull
  public final DragFloatActionLayout dfFloatDetectionService;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final EditTextDel etInput;

  @NonNull
  public final RelativeLayout historyContainer;

  @NonNull
  public final FlowLayout historyFlowLayout;

  @NonNull
  public final LinearLayout itemMembersearch;

  @NonNull
  public final ImageView ivDeleteAll;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final ImageView noticeImg;

  @NonNull
  public final TextView noticeText;

  @NonNull
  public final ImageView qrServicePack;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final ServicePackageExchangeEntranceView serviceFamilyCare;

  @NonNull
  public final ServicePackageExchangeEntranceView servicePackageExchange;

  /**
   * A nested binding rather than a view: children inside the titlebar layout are reached through
   * this object.
   */
  @NonNull
  public final ChronicTitlebarLayoutBinding titlebar;

  @NonNull
  public final TextView tvHistoryTitle;

  @NonNull
  public final TextView tvNomemeber;

  @NonNull
  public final TextView tvSearch;

  /**
   * Private so that bind is the only caller, which means every view handed in has already been
   * found non-null.
   */
  private ActivityChronicMembersearchLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btBookbuilding, @NonNull TextView btChroincpatient,
      @NonNull DragFloatActionLayout dfFloatDetectionService, @NonNull LinearLayout emptyView,
      @NonNull EditTextDel etInput, @NonNull RelativeLayout historyContainer,
      @NonNull FlowLayout historyFlowLayout, @NonNull LinearLayout itemMembersearch,
      @NonNull ImageView ivDeleteAll, @NonNull LinearLayout llButtons, @NonNull LinearLayout llRoot,
      @NonNull ImageView noticeImg, @NonNull TextView noticeText, @NonNull ImageView qrServicePack,
      @NonNull ScrollView scrollview, @NonNull ServicePackageExchangeEntranceView serviceFamilyCare,
      @NonNull ServicePackageExchangeEntranceView servicePackageExchange,
      @NonNull ChronicTitlebarLayoutBinding titlebar, @NonNull TextView tvHistoryTitle,
      @NonNull TextView tvNomemeber, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.btBookbuilding = btBookbuilding;
    this.btChroincpatient = btChroincpatient;
    this.dfFloatDetectionService = dfFloatDetectionService;
    this.emptyView = emptyView;
    this.etInput = etInput;
    this.historyContainer = historyContainer;
    this.historyFlowLayout = historyFlowLayout;
    this.itemMembersearch = itemMembersearch;
    this.ivDeleteAll = ivDeleteAll;
    this.llButtons = llButtons;
    this.llRoot = llRoot;
    this.noticeImg = noticeImg;
    this.noticeText = noticeText;
    this.qrServicePack = qrServicePack;
    this.scrollview = scrollview;
    this.serviceFamilyCare = serviceFamilyCare;
    this.servicePackageExchange = servicePackageExchange;
    this.titlebar = titlebar;
    this.tvHistoryTitle = tvHistoryTitle;
    this.tvNomemeber = tvNomemeber;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChronicMembersearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChronicMembersearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root itself. A non-null parent is still
    // used to build layout params for the root, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_chronic_membersearch_layout, parent, false);
    // attachToParent set to true with a null parent throws NullPointerException at addView, so
    // callers who attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before binding, so if a lookup fails and bind throws, the root already
    // sits in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityChronicMembersearchLayoutBinding bind(@NonNull View rootView) {
    // Look up every required child in turn; the first missing one is reported by its id.
    int id;
    // Each failed check breaks out of this labelled block, skipping the return, with id still
    // holding the failing id for the code after the block. Checks go in alphabetical order of
    // field name, not layout order. So if both bt_bookbuilding and tv_search are absent, only
    // bt_bookbuilding is named.
    missingId: {
      id = R.id.bt_bookbuilding;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null rather than throwing when nothing matches.
      TextView btBookbuilding = ViewBindings.findChildViewById(rootView, id);
      if (btBookbuilding == null) {
        break missingId;
      }

      id = R.id.bt_chroincpatient;
      TextView btChroincpatient = ViewBindings.findChildViewById(rootView, id);
      if (btChroincpatient == null) {
        break missingId;
      }

      id = R.id.df_float_detection_service;
      DragFloatActionLayout dfFloatDetectionService = ViewBindings.findChildViewById(rootView, id);
      if (dfFloatDetectionService == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditTextDel etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.history_container;
      RelativeLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyContainer == null) {
        break missingId;
      }

      id = R.id.history_flow_layout;
      FlowLayout historyFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyFlowLayout == null) {
        break missingId;
      }

      id = R.id.item_membersearch;
      LinearLayout itemMembersearch = ViewBindings.findChildViewById(rootView, id);
      if (itemMembersearch == null) {
        break missingId;
      }

      id = R.id.iv_delete_all;
      ImageView ivDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteAll == null) {
        break missingId;
      }

      id = R.id.ll_buttons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.ll_root;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.notice_img;
      ImageView noticeImg = ViewBindings.findChildViewById(rootView, id);
      if (noticeImg == null) {
        break missingId;
      }

      id = R.id.notice_text;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.qr_service_pack;
      ImageView qrServicePack = ViewBindings.findChildViewById(rootView, id);
      if (qrServicePack == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.serviceFamilyCare;
      ServicePackageExchangeEntranceView serviceFamilyCare = ViewBindings.findChildViewById(rootView, id);
      if (serviceFamilyCare == null) {
        break missingId;
      }

      id = R.id.servicePackageExchange;
      ServicePackageExchangeEntranceView servicePackageExchange = ViewBindings.findChildViewById(rootView, id);
      if (servicePackageExchange == null) {
        break missingId;
      }

      id = R.id.titlebar;
      View titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }
      // The view found for the titlebar id is passed to that binding's own bind, so children
      // inside the titlebar are looked up there, not here.
      ChronicTitlebarLayoutBinding binding_titlebar = ChronicTitlebarLayoutBinding.bind(titlebar);

      id = R.id.tv_history_title;
      TextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_nomemeber;
      TextView tvNomemeber = ViewBindings.findChildViewById(rootView, id);
      if (tvNomemeber == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // The root cast runs only after all children were found. It throws ClassCastException if
      // bind received a view that is not a RelativeLayout.
      return new ActivityChronicMembersearchLayoutBinding((RelativeLayout) rootView, btBookbuilding,
          btChroincpatient, dfFloatDetectionService, emptyView, etInput, historyContainer,
          historyFlowLayout, itemMembersearch, ivDeleteAll, llButtons, llRoot, noticeImg,
          noticeText, qrServicePack, scrollview, serviceFamilyCare, servicePackageExchange,
          binding_titlebar, tvHistoryTitle, tvNomemeber, tvSearch);
    }
    // Reached only through a break. getResourceName returns the package:type/entry form, so a
    // missing et_input gives a message ending in id/et_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
