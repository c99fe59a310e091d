/*
 * Connects the views of a member search layout to fields of a ChronicMemberSearchActivity and
 * sends clicks from sixteen of those views to the activity's single onClick method. The
 * constructor looks up each view by resource id under one root view and casts it to the field's
 * declared type. For each clickable view it also attaches a debounced listener and keeps its own
 * reference to that view. unbind reverses all of this exactly once: it nulls the activity's view
 * fields and then detaches the listeners through the kept references.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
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
import cn.ellazo.torrenix.cstore.module.chronic.view.ServicePackageExchangeEntranceView;
import cn.ellazo.torrenix.cstore.module.task.view.DragFloatActionLayout;
import cn.ellazo.torrenix.cstore.view.widget.CustomGridView;
import cn.ellazo.torrenix.cstore.view.widget.EditTextDel;

import net.wujingchao.android.view.SimpleTagImageView;

public class ChronicMemberSearchActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs, then becomes null; unbind checks this null to know the
   * bindings are already cleared.
   */
  private ChronicMemberSearchActivity target;

  /**
   * These view fields duplicate the activity's clickable fields on purpose, because unbind nulls
   * the activity's fields before it removes listeners and needs its own handles to reach the
   * views.
   */
  private View titleNotice;

  private View imgBack;

  private View tvSearch;

  private View btBookbuilding;

  private View btChroincpatient;

  private View itemLayout;

  private View llDiseaseManager;

  private View llBgInput;

  private View llBlueTooth;

  private View llInfo;

  private View llQuickEntry;

  private View llPills;

  private View titleQr;

  private View imTalk;

  private View tvFollowPatientAdjust;

  private View llSupplementBar;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * window. The content view must already be set, or the first required lookup fails.
   */
  @UiThread
  public ChronicMemberSearchActivity_ViewBinding(ChronicMemberSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Source is the root the ids are searched under. Fields are filled in the order written, so a
   * missing id stops binding partway, with earlier fields already set on target.
   */
  @UiThread
  public ChronicMemberSearchActivity_ViewBinding(final ChronicMemberSearchActivity target,
      View source) {
    this.target = target;

    // Scratch reference reused for each clickable view: it is found, cast for the activity, and
    // then stored uncast in this binder.
    View view;
    // Finds the view and casts it in one step. The quoted text only names the field in the error
    // raised when the id is absent or the type does not match.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditTextDel.class);
    target.historyFlowLayout = Utils.findRequiredViewAsType(source, R.id.history_flow_layout, "field 'historyFlowLayout'", FlowLayout.class);
    target.historyContainer = Utils.findRequiredViewAsType(source, R.id.history_container, "field 'historyContainer'", RelativeLayout.class);
    target.ivDeleteAll = Utils.findRequiredViewAsType(source, R.id.iv_delete_all, "field 'ivDeleteAll'", ImageView.class);
    target.tvHistoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_title, "field 'tvHistoryTitle'", TextView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    // Clickable views take three steps: find as a plain View, cast for the activity field, then
    // keep the uncast view here for detaching later.
    view = Utils.findRequiredView(source, R.id.title_notice, "field 'titleNotice' and method 'onClick'");
    target.titleNotice = Utils.castView(view, R.id.title_notice, "field 'titleNotice'", ImageView.class);
    titleNotice = view;
    // Every listener forwards to the same target.onClick, so the activity must tell the source
    // apart by v's id. The debouncing base swallows a repeat click that comes before it
    // re-enables, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onClick'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type under this id satisfies the lookup.
    target.itemMembersearch = Utils.findRequiredView(source, R.id.item_membersearch, "field 'itemMembersearch'");
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", SimpleTagImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSexAge = Utils.findRequiredViewAsType(source, R.id.tv_sex_age, "field 'tvSexAge'", TextView.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.llChronicBasicInfo = Utils.findRequiredViewAsType(source, R.id.ll_chronic_basic_info, "field 'llChronicBasicInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_bookbuilding, "field 'btBookbuilding' and method 'onClick'");
    target.btBookbuilding = Utils.castView(view, R.id.bt_bookbuilding, "field 'btBookbuilding'", TextView.class);
    btBookbuilding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvNomemeber = Utils.findRequiredViewAsType(source, R.id.tv_nomemeber, "field 'tvNomemeber'", TextView.class);
    // The binder keeps this view in its own btChroincpatient field, separate from the activity's
    // btChroincPatient field that is set on the next line.
    view = Utils.findRequiredView(source, R.id.bt_chroincpatient, "field 'btChroincPatient' and method 'onClick'");
    target.btChroincPatient = Utils.castView(view, R.id.bt_chroincpatient, "field 'btChroincPatient'", TextView.class);
    btChroincpatient = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // item_layout is a clickable container, so taps anywhere inside it that are not consumed by a
    // child reach onClick with this layout as v.
    view = Utils.findRequiredView(source, R.id.item_layout, "field 'itemLayout' and method 'onClick'");
    target.itemLayout = Utils.castView(view, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
    itemLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_disease_manager, "field 'llDiseaseManager' and method 'onClick'");
    target.llDiseaseManager = Utils.castView(view, R.id.ll_disease_manager, "field 'llDiseaseManager'", LinearLayout.class);
    llDiseaseManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bg_input, "field 'llBgInput' and method 'onClick'");
    target.llBgInput = Utils.castView(view, R.id.ll_bg_input, "field 'llBgInput'", LinearLayout.class);
    llBgInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_blue_tooth, "field 'llBlueTooth' and method 'onClick'");
    target.llBlueTooth = Utils.castView(view, R.id.ll_blue_tooth, "field 'llBlueTooth'", LinearLayout.class);
    llBlueTooth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info, "field 'llInfo' and method 'onClick'");
    target.llInfo = Utils.castView(view, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    llInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'llButtons'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_quick_entry, "field 'llQuickEntry' and method 'onClick'");
    target.llQuickEntry = Utils.castView(view, R.id.ll_quick_entry, "field 'llQuickEntry'", LinearLayout.class);
    llQuickEntry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // gvBg and patientTag are bound without listeners; any interaction with them is handled inside
    // the activity.
    target.gvBg = Utils.findRequiredViewAsType(source, R.id.gv_bg, "field 'gvBg'", CustomGridView.class);
    target.patientTag = Utils.findRequiredViewAsType(source, R.id.patient_tag, "field 'patientTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_pills, "field 'llPills' and method 'onClick'");
    target.llPills = Utils.castView(view, R.id.ll_pills, "field 'llPills'", LinearLayout.class);
    llPills = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_qr, "field 'titleQr' and method 'onClick'");
    target.titleQr = Utils.castView(view, R.id.title_qr, "field 'titleQr'", ImageView.class);
    titleQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the RecyclerView reference is bound here; its adapter and layout manager are not set in
    // this class.
    target.rvChronicBasicInfo = Utils.findRequiredViewAsType(source, R.id.rv_chronic_basic_info, "field 'rvChronicBasicInfo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.im_talk, "field 'imTalk' and method 'onClick'");
    target.imTalk = Utils.castView(view, R.id.im_talk, "field 'imTalk'", ImageView.class);
    imTalk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two ServicePackageExchangeEntranceView fields share one type and differ only by id, so
    // swapping the ids in the layout would silently swap the fields.
    target.qr_service_pack = Utils.findRequiredViewAsType(source, R.id.qr_service_pack, "field 'qr_service_pack'", ImageView.class);
    target.servicePackageExchange = Utils.findRequiredViewAsType(source, R.id.servicePackageExchange, "field 'servicePackageExchange'", ServicePackageExchangeEntranceView.class);
    target.serviceFamilyCare = Utils.findRequiredViewAsType(source, R.id.serviceFamilyCare, "field 'serviceFamilyCare'", ServicePackageExchangeEntranceView.class);
    // Kept as an untyped View, so the layout may use any view class for this id.
    target.updateAgreementShadow = Utils.findRequiredView(source, R.id.updateAgreementShadow, "field 'updateAgreementShadow'");
    view = Utils.findRequiredView(source, R.id.tvFollowPatientAdjust, "field 'tvFollowPatientAdjust' and method 'onClick'");
    // Assigned without castView, which means the activity field accepts any View type and no type
    // check happens for this id.
    target.tvFollowPatientAdjust = view;
    tvFollowPatientAdjust = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPatientNo = Utils.findRequiredViewAsType(source, R.id.tvPatientNo, "field 'tvPatientNo'", TextView.class);
    // The resource id name differs from the field name; the error text reports the field name,
    // tvPatientValueTag, when the id is missing.
    target.tvPatientValueTag = Utils.findRequiredViewAsType(source, R.id.tv_button_patient_value, "field 'tvPatientValueTag'", TextView.class);
    target.llValueOperateTags = Utils.findRequiredViewAsType(source, R.id.ll_value_operate_tags, "field 'llValueOperateTags'", LinearLayout.class);
    target.hsvValueChips = Utils.findRequiredViewAsType(source, R.id.hsv_value_chips, "field 'hsvValueChips'", HorizontalScrollView.class);
    target.llValueChips = Utils.findRequiredViewAsType(source, R.id.ll_value_chips, "field 'llValueChips'", LinearLayout.class);
    // The supplement bar is the last clickable view. Like the others, its click reaches onClick
    // with the bar itself as v.
    view = Utils.findRequiredView(source, R.id.ll_supplement_bar, "field 'llSupplementBar' and method 'onClick'");
    target.llSupplementBar = Utils.castView(view, R.id.ll_supplement_bar, "field 'llSupplementBar'", LinearLayout.class);
    llSupplementBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSupplementContent = Utils.findRequiredViewAsType(source, R.id.tv_supplement_content, "field 'tvSupplementContent'", TextView.class);
    // Last lookup. If it fails, every earlier field and listener is already in place on target.
    target.dfFloatDetectionService = Utils.findRequiredViewAsType(source, R.id.df_float_detection_service, "field 'dfFloatDetectionService'", DragFloatActionLayout.class);
  }

  /**
   * Call once, when the activity's views go away. A call after that throws. Subclasses overriding
   * it must call through because of the super-call requirement.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChronicMemberSearchActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so even if a later step fails, this binder is marked as
    // cleared.
    this.target = null;

    // After these assignments any activity code that reads a view field sees null. Activity code
    // running after unbind must check for null or avoid these fields.
    target.etInput = null;
    target.historyFlowLayout = null;
    target.historyContainer = null;
    target.ivDeleteAll = null;
    target.tvHistoryTitle = null;
    target.llRoot = null;
    target.titleNotice = null;
    target.indexAppName = null;
    target.imgBack = null;
    target.tvSearch = null;
    target.emptyView = null;
    target.itemMembersearch = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvSexAge = null;
    target.tvService = null;
    target.llChronicBasicInfo = null;
    target.btBookbuilding = null;
    target.tvNomemeber = null;
    target.btChroincPatient = null;
    target.itemLayout = null;
    target.llDiseaseManager = null;
    target.llBgInput = null;
    target.llBlueTooth = null;
    target.llInfo = null;
    target.llButtons = null;
    target.llQuickEntry = null;
    target.gvBg = null;
    target.patientTag = null;
    target.llPills = null;
    target.titleQr = null;
    target.rvChronicBasicInfo = null;
    target.imTalk = null;
    target.qr_service_pack = null;
    target.servicePackageExchange = null;
    target.serviceFamilyCare = null;
    target.updateAgreementShadow = null;
    target.tvFollowPatientAdjust = null;
    target.tvPatientNo = null;
    target.tvPatientValueTag = null;
    target.llValueOperateTags = null;
    target.hsvValueChips = null;
    target.llValueChips = null;
    target.llSupplementBar = null;
    target.tvSupplementContent = null;
    target.dfFloatDetectionService = null;

    // Each listener's anonymous class captures target. Removing it through the binder's own
    // reference cuts the view's link back to the activity, and then the reference is dropped.
    titleNotice.setOnClickListener(null);
    titleNotice = null;
    imgBack.setOnClickListener(null);
    imgBack = null;
    tvSearch.setOnClickListener(null);
    tvSearch = null;
    btBookbuilding.setOnClickListener(null);
    btBookbuilding = null;
    btChroincpatient.setOnClickListener(null);
    btChroincpatient = null;
    itemLayout.setOnClickListener(null);
    itemLayout = null;
    llDiseaseManager.setOnClickListener(null);
    llDiseaseManager = null;
    llBgInput.setOnClickListener(null);
    llBgInput = null;
    llBlueTooth.setOnClickListener(null);
    llBlueTooth = null;
    llInfo.setOnClickListener(null);
    llInfo = null;
    llQuickEntry.setOnClickListener(null);
    llQuickEntry = null;
    llPills.setOnClickListener(null);
    llPills = null;
    titleQr.setOnClickListener(null);
    titleQr = null;
    imTalk.setOnClickListener(null);
    imTalk = null;
    // Detached like the others even though its activity field was set without a cast, since the
    // binder holds the same view object.
    tvFollowPatientAdjust.setOnClickListener(null);
    tvFollowPatientAdjust = null;
    // Last listener removed. After this the binder holds no views and no activity, and only throws
    // if used again.
    llSupplementBar.setOnClickListener(null);
    llSupplementBar = null;
  }
}
