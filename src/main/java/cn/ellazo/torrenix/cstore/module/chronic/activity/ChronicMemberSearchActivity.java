/*
 * Drives a member-lookup screen for chronic-disease care. The user types a phone or card number,
 * picks a saved history chip, scans a code, or sends a string event, and each of these ends in a
 * presenter lookup. onPatientInfoRequest then fills the member card, the result tiles, the tag
 * chips and the supplement bar, and it may start the tag-reminder dialog flow. Shared state holds
 * the current member in dataBean, patientId and memberId, which click handlers use to build web
 * URLs and routes. onResume reloads the basic-info cards and usually clears the input. An
 * input-cleared TextWatcher puts the screen back in its idle layout, and a second watcher together
 * with a focus listener shows or hides the persisted search-history popup.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.ApiManager;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.constant.Constant;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.manage.uelog.GUELog;
import cn.ellazo.torrenix.cstore.module.app.adapter.CommonViewHolder;
import cn.ellazo.torrenix.cstore.module.chronic.adapter.ChronicBasicInfoAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.adapter.ChronicLastDetectResultListAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.contract.ChronicMemberSearchContract;
import cn.ellazo.torrenix.cstore.module.chronic.dialog.FollowDialogManager;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicBasicInfoModel;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicImBean;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicImSendBean;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicPatientInfoListBean;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicTagBean;
import cn.ellazo.torrenix.cstore.module.chronic.model.CommonParams;
import cn.ellazo.torrenix.cstore.module.chronic.model.DiseaseItemBean;
import cn.ellazo.torrenix.cstore.module.chronic.presenter.ChronicMemberSearchPresenter;
import cn.ellazo.torrenix.cstore.module.chronic.view.SelectModelDialog;
import cn.ellazo.torrenix.cstore.module.chronic.view.ServicePackageExchangeEntranceView;
import cn.ellazo.torrenix.cstore.module.chronic.view.TagDialog;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.module.task.view.DragFloatActionLayout;
import cn.ellazo.torrenix.cstore.utils.ActivityManager;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.utils.ext.UserExtKt;
import cn.ellazo.torrenix.cstore.view.WaterMarkBg;
import cn.ellazo.torrenix.cstore.view.widget.CustomGridView;
import cn.ellazo.torrenix.cstore.view.widget.EditTextDel;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.common.internal.Objects;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.model.Response;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.http.utils.Convert;
import com.torrenix.library.utils.ArrayUtils;
import com.torrenix.library.utils.log.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import net.wujingchao.android.view.SimpleTagImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reachable through the router path "/membersearch/index". The activity acts as the presenter's
 * view through onPatientInfoRequest. It is also the click listener for the bound views and the
 * editor-action listener for the search field.
 */
@Route(path = "/membersearch/index")
public class ChronicMemberSearchActivity extends BaseSwipeBackActivity<ChronicMemberSearchPresenter> implements View.OnClickListener, TextView.OnEditorActionListener, ChronicMemberSearchContract.View {

    /**
     * The SharedPreferences file name and key that hold the search history. The history is stored
     * as a single JSON array string, newest entry first.
     */
    private static final String HISTORY_PREF_NAME = "search_history";
    private static final String HISTORY_KEY = "chronic_search_history";

    private GRouter routerManager;
    @BindView(R.id.item_membersearch)
    View itemMembersearch;
    @BindView(R.id.tv_nomemeber)
    TextView tvNomemeber;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.bt_bookbuilding)
    TextView btBookbuilding;
    @BindView(R.id.bt_chroincpatient)
    TextView btChroincPatient;
    @BindView(R.id.et_input)
    EditTextDel etInput;
    @BindView(R.id.ll_quick_entry)
    LinearLayout llQuickEntry;
    @BindView(R.id.ll_bg_input)
    LinearLayout llBgInput;
    @BindView(R.id.ll_blue_tooth)
    LinearLayout llBlueTooth;
    @BindView(R.id.qr_service_pack)
    ImageView qr_service_pack;
    @BindView(R.id.gv_bg)
    CustomGridView gvBg;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.item_layout)
    LinearLayout itemLayout;
    @BindView(R.id.tv_supplement_content)
    TextView tvSupplementContent;
    @BindView(R.id.ll_supplement_bar)
    LinearLayout llSupplementBar;
    @BindView(R.id.patient_tag)
    TextView patientTag;
    @BindView(R.id.ll_value_chips)
    LinearLayout llValueChips;
    @BindView(R.id.hsv_value_chips)
    HorizontalScrollView hsvValueChips;
    @BindView(R.id.ll_value_operate_tags)
    LinearLayout llValueOperateTags;
    @BindView(R.id.serviceFamilyCare)
    ServicePackageExchangeEntranceView serviceFamilyCare;
    @BindView(R.id.servicePackageExchange)
    ServicePackageExchangeEntranceView servicePackageExchange;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.title_notice)
    ImageView titleNotice;
    @BindView(R.id.title_qr)
    ImageView titleQr;
    @BindView(R.id.iv_head)
    SimpleTagImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex_age)
    TextView tvSexAge;
    @BindView(R.id.im_talk)
    ImageView imTalk;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tvFollowPatientAdjust)
    View tvFollowPatientAdjust;
    @BindView(R.id.ll_disease_manager)
    LinearLayout llDiseaseManager;
    @BindView(R.id.ll_pills)
    LinearLayout llPills;
    @BindView(R.id.ll_buttons)
    LinearLayout llButtons;
    // 慢病
    @BindView(R.id.ll_chronic_basic_info)
    LinearLayout llChronicBasicInfo;
    @BindView(R.id.rv_chronic_basic_info)
    RecyclerView rvChronicBasicInfo;
    @BindView(R.id.tv_button_patient_value)
    TextView tvPatientValueTag;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.tvPatientNo)
    TextView tvPatientNo;
    /**
     * patientId, memberId and telephone are copied from the member returned by a successful
     * lookup. phone is set only by the getPhone event. Emptying the input clears dataBean but
     * leaves these strings as they were.
     */
    private String patientId, memberId, phone, telephone;
    private String sex;
    /**
     * Created in initView before any listener or request reads it. Its business, store and user
     * fields feed every presenter lookup and the homepage and detection requests.
     */
    private CommonParams params;
    /**
     * The member currently shown on screen. It is set by onPatientInfoRequest and set to null by
     * the input TextWatcher when the field becomes empty. Click handlers check it before routing.
     */
    private ChronicPatientInfoListBean.ContentBean dataBean;
    private SelectModelDialog mDialog;
    /**
     * Backs the tile grid adapter, which is built from this same list. Every rebuild therefore
     * clears and refills it in place and then calls notifyDataSetChanged.
     */
    private List<ChronicPatientInfoListBean.LastDetectResultListBean> lastDetectResultListBeanList = new ArrayList<>();
    /**
     * Adapter for the basic-info cards. Only getChronicBasicInfo feeds it data, and it does so
     * only when the response holds a non-empty list.
     */
    private BaseQuickAdapter adapter;
    private DiseaseItemBean mDiseaseItemBean;
    private ChronicLastDetectResultListAdapter chronicLastDetectResultListAdapter;

    // 历史搜索相关
    @BindView(R.id.history_container)
    RelativeLayout historyContainer;
    @BindView(R.id.history_flow_layout)
    FlowLayout historyFlowLayout;
    @BindView(R.id.iv_delete_all)
    ImageView ivDeleteAll;
    @BindView(R.id.tv_history_title)
    TextView tvHistoryTitle;
    /**
     * Recent search keys, newest first and capped at 15 by saveSearchHistory. Each change is
     * written to preferences and redrawn as chips.
     */
    private List<String> historyList = new ArrayList<>();
    private SharedPreferences sharedPreferences;

    /**
     * Set to true when the update-agreement shadow is tapped. onResume reads it together with the
     * shadow's visibility to decide whether to repeat the lookup instead of clearing the input.
     */
    private boolean isClick2UpdateAgreement = false;

    /**
     * Set when the member scan returns a code; read in onResume so the scanned input is kept.
     */
    private boolean isReturnFromScan = false;

    @BindView(R.id.updateAgreementShadow)
    View updateAgreementShadow;

    @BindView(R.id.df_float_detection_service)
    DragFloatActionLayout dfFloatDetectionService;

    /**
     * A single String event carries several commands, handled on the main thread. An 11-character
     * string fills the input and shows the empty view without searching. The value
     * Constant.FROMINPUT repeats the lookup for the current input, while "clear" and
     * Constant.CLEARINPUT empty the field. Any setText here also fires both input TextWatchers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            this.phone = phone;
            etInput.setText(phone);
            //获取会员信息失败
            itemMembersearch.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Puts the cursor after the last character of the number that was just filled in.
            etInput.setSelection(this.phone.length());
        } else if (phone.equals("clear")) {
            etInput.setText("");
        } else if (phone.equals(Constant.FROMINPUT)) {
            // The old tiles are emptied before the new lookup, so the previous member's tiles do
            // not stay on screen while the request is in flight.
            lastDetectResultListBeanList.clear();
            chronicLastDetectResultListAdapter.notifyDataSetChanged();
            getPresenter().getPatientInfoForApp(etInput.getText().toString(), params.businessId, params.businessName, params.storeId, params.storeName);
        } else if (phone.equals(Constant.CLEARINPUT)) {
            etInput.setText("");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chronic_membersearch_layout;
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    /**
     * Keeps the shared router instance. The click handlers here navigate through getRouter()
     * instead.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        routerManager = GRouter.getInstance();
    }

    /**
     * Returning true opts this activity into event registration. getPhone only receives String
     * events if the activity is registered with EventBus.
     */
    @Override
    protected boolean regEvent() {
        return true;
    }


    /**
     * Builds the whole screen once. params must exist before the listeners and
     * fetchDetectionNewPageGray read it. initHistorySearch adds its TextWatcher before the
     * idle-reset watcher below, so both run on every text change.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        params = new CommonParams();

        indexAppName.setText("");
        titleNotice.setVisibility(View.VISIBLE);
        titleNotice.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_memberscan));
        titleQr.setVisibility(View.VISIBLE);

        // 初始化历史搜索功能
        initHistorySearch();

        // Builds the watermark text from the user's name. When the phone has exactly 11
        // characters, its last four (indexes 7 to 10) are appended, so a name "Li" with a phone
        // ending in 1234 gives "Li1234". With an empty name, no watermark is set.
        UserBean userBean = UserManager.getInstance().getUserInfo();

        if (!TextUtils.isEmpty(userBean.name)) {
            StringBuffer sb = new StringBuffer(userBean.name);
            if (!TextUtils.isEmpty(userBean.phone) && userBean.phone.length() == 11) {
                sb.append(userBean.phone.substring(7, 11));
            }
            llRoot.setBackgroundDrawable(new WaterMarkBg(sb.toString(), true, "#88888888", true));
            rvChronicBasicInfo.setBackgroundDrawable(new WaterMarkBg(sb.toString(), true, "#88888888", true));
            itemLayout.setBackgroundDrawable(new WaterMarkBg(sb.toString(), true, "#88888888", true));
            llChronicBasicInfo.setBackgroundDrawable(new WaterMarkBg(sb.toString(), true, "#88888888", true));
        }

        chronicLastDetectResultListAdapter = new ChronicLastDetectResultListAdapter(getContext(), lastDetectResultListBeanList);
        // Routes a tapped tile by its runtime type. A health-report tile opens the record's report
        // tab if a report exists, otherwise the questionnaire web page. A service tile opens the
        // service-pack tab, and any other tile opens the visit-task tab. All routes pass the
        // presenter's source search code.
        chronicLastDetectResultListAdapter.setOnItemClickListener(new ChronicLastDetectResultListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommonViewHolder holder, ChronicPatientInfoListBean.LastDetectResultListBean info) {
                if (info instanceof ChronicPatientInfoListBean.HealthReportDto) {
                    String memberId = "";
                    String memberName = "";
                    String patientId = "";
                    // Each id defaults to an empty string when no member is loaded. Concatenation
                    // turns the numeric ids into text for the report URL.
                    if (dataBean != null) {
                        memberId = memberId + dataBean.memberId;
                    }
                    if (dataBean != null) {
                        memberName = dataBean.name;
                    }
                    if (dataBean != null) {
                        patientId = patientId + dataBean.id;
                    }
                    ChronicPatientInfoListBean.HealthReportDto reportDto = (ChronicPatientInfoListBean.HealthReportDto) info;
                    if (reportDto.hasHealthReport()) {
                        getRouter().showChronicPatientRecordActivityWithSearchKey(dataBean, "fragment_health_report", getPresenter().getSourceSearchCode());
                    } else {
                        getRouter().showWebviewWithUrl(reportDto.getReportFragmentWebUrl(memberId, memberName, patientId));
                    }
                } else if (info instanceof ChronicPatientInfoListBean.ServiceDto) {
                    getRouter().showChronicPatientRecordActivityWithSearchKey(dataBean, "fragment_server_pack", getPresenter().getSourceSearchCode());
                } else {
                    getRouter().showChronicPatientRecordActivityWithSearchKey(dataBean, Constant.VISITTASK, getPresenter().getSourceSearchCode());
                }
            }
        });
        gvBg.setAdapter(chronicLastDetectResultListAdapter);

        // 服务套餐
        rvChronicBasicInfo.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each card's title row logs an analytics event with the card title and the user's ids,
        // then navigates. The member-task package path is opened as a web page. Any other jumpUrl
        // goes through the router with the business, user and store ids attached.
        adapter = new BaseQuickAdapter<ChronicBasicInfoModel, BaseViewHolder>(R.layout.item_chronic_info) {
            @Override
            protected void convert(BaseViewHolder helper, ChronicBasicInfoModel item) {
                if (item == null) return;
                final RelativeLayout rl_title = helper.getView(R.id.rl_chronic_title);
                rl_title.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        UserBean info = UserManager.getInstance().getUserInfo();
                        String employeeid = params.userId;
                        String employeename = info.name;
                        String store = params.storeName;
                        String business = params.businessName;
                        GUELog.logEvent("Chronicdisease_service_event_tracking",
                                "which", item.title,
                                "employeeid", employeeid,
                                "employeename", employeename,
                                "store", store,
                                "business", business);
                        if ("/app/MemberTask/MemberTaskPackage".equals(item.jumpUrl)) {
                            getRouter().openWeb(item.jumpUrl);
                        } else {
                            getRouter().build(item.jumpUrl)
                                    .withString("businessId", params.businessId)
                                    .withString("userId", params.userId)
                                    .withString("storeId", params.storeId)
                                    .navigation();
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                helper.setText(R.id.tv_title, TextUtils.isEmpty(item.title) ? "" : item.title);
                // Each card shows its labels in a nested grid. Taps are acted on only for two card
                // titles. For "患者咨询", position 0 opens the custom-service screen and every other
                // position opens the group-send history web page. For "合约情况", only a label whose
                // describe is "签约错失人数" opens the missed-signing page.
                CustomGridView gridView = helper.getView(R.id.gv_chronic_basic_info);
                List<ChronicBasicInfoModel.LabelsBean> labels = item.labels;
                gridView.setAdapter(new ChronicBasicInfoAdapter(ChronicMemberSearchActivity.this.getContext(), labels));
                final String title = TextUtils.isEmpty(item.title) ? "" : item.title;
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (TextUtils.equals("患者咨询", title)) {
                            if (position == 0) {
                                gStartActivity(ChronicCustomServiceActivity.class);
                            } else {
                                String url = ApiManager.getInstance().getWebURL() + "/app/Chronicdisease/imService/GroupSendHistory";
                                Logger.e("url==" + url);
                                getRouter().showWebviewWithUrl(url);
                            }
                        } else if (TextUtils.equals("合约情况", title)) {
                            Object item = parent.getAdapter().getItem(position);
                            if (item instanceof ChronicBasicInfoModel.LabelsBean && TextUtils.equals("签约错失人数", ((ChronicBasicInfoModel.LabelsBean) item).describe)) {
                                GRouter.getInstance().openWeb("/app/Chronicdisease/SignatoryCountry/MissSigned");
                            }
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });

            }
        };

        rvChronicBasicInfo.setAdapter(adapter);

        // Only the empty state matters here. When the field becomes empty, for example after
        // setText("") in onResume, the current member is dropped. The result card, agreement
        // shadow, empty view and build-file button are hidden, the basic-info cards and buttons
        // are shown, and the tiles are cleared.
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence CharSequence, int start, int lengthBefore, int lengthAfter) {

            }

            @Override
            public void beforeTextChanged(CharSequence CharSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable string) {
                if (!TextUtils.isEmpty(string.toString())) {
                } else {
                    dataBean = null;
                    itemMembersearch.setVisibility(View.GONE);
                    updateAgreementShadow.setVisibility(View.GONE);
                    llChronicBasicInfo.setVisibility(View.VISIBLE);
                    llButtons.setVisibility(View.VISIBLE);
                    btBookbuilding.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    lastDetectResultListBeanList.clear();
                    chronicLastDetectResultListAdapter.notifyDataSetChanged();
                }
            }
        });

        etInput.setOnEditorActionListener(this);
        // Opens the service-pack scanner with request code 2. onActivityResult here acts only on
        // code 200.
        qr_service_pack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ScannerServicePackActivity.openForResult(ChronicMemberSearchActivity.this, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Sets up the family-care entrance with its label and icon. A tap opens the
        // family-management web page.
        serviceFamilyCare.setText("家庭关爱项目");
        serviceFamilyCare.setIcon(R.drawable.ic_service_family_care);
        serviceFamilyCare.setOnClickListener(v -> {
            ChronicWebActivity.Companion.open(getContext(), "/app/family/familyManagement");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 新灰度检测入口，默认隐藏，由接口结果决定；接口异常时保持隐藏
        if (dfFloatDetectionService != null) {
            // The floating detection entry starts hidden. Only a true answer from
            // fetchDetectionNewPageGray makes it visible.
            dfFloatDetectionService.setVisibility(View.GONE);
            dfFloatDetectionService.setOnClickListener(new DragFloatActionLayout.OnClickListener() {
                @Override
                public void onClick() {
                    // 跳到 新的检测web页面
                    openDetectionNewPage();
                }
            });
        }
        fetchDetectionNewPageGray();
    }

    @Override
    @OnClick({R.id.bt_chroincpatient, R.id.ll_blue_tooth,
            R.id.ll_bg_input, R.id.ll_pills,
            R.id.ll_disease_manager,
            R.id.bt_bookbuilding, R.id.img_back,
            R.id.item_layout, R.id.ll_quick_entry,
            R.id.im_talk, R.id.title_notice,
            R.id.title_qr, R.id.tv_search,
            R.id.ll_supplement_bar,
            R.id.ll_info,
            R.id.tvFollowPatientAdjust
    })
    @SensorsDataInstrumented
    public void onClick(View v) {
        // One dispatcher handles every bound click, and the analytics helper records the click
        // after the switch. The search button's empty-input path records the click itself because
        // it returns before reaching that call.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.title_notice:
                Properties properties = new Properties();
                properties.setProperty("Action", "进入会员扫描页面");
                // Request code 200 is the one onActivityResult matches to fill in the scanned code
                // and search it.
                getRouter().chronicScanner(this, 200);
                break;
            case R.id.title_qr:
                gStartActivity(ChronicQrCodeKtActivity.class);
                break;
            case R.id.im_talk:
                // 获取userId
                getImUserId();
                break;
            case R.id.item_layout:
                // Opens the member's record in the input-origin mode with fromSearch reset to 0.
                // Nothing happens when no member is loaded.
                if (dataBean != null) {
                    dataBean.fromSearch = 0;
                    getRouter().showChronicPatientRecordActivityWithSearchKey(dataBean, Constant.FROMINPUT, getPresenter().getSourceSearchCode());
                }
                break;
            case R.id.ll_info:// 健康档案
                openHealthFileEditorH5("mbIndex");
                break;
            case R.id.tv_search:
                String input = etInput.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    showToast("请输入手机号或会员卡号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                performSearch(input);
                break;
            case R.id.ll_supplement_bar:
                openHealthFileEditorH5("memberFix");
                break;
            case R.id.ll_blue_tooth:
            case R.id.ll_bg_input:
                // The current member, if any, is marked with the BPM test source and posted as a
                // sticky event. EventBus keeps sticky events, so the test screen can read it even
                // though it subscribes after the post. The test-type screen opens even without a
                // member.
                if (dataBean != null) {
                    dataBean.fromSearch = Constant.BPMTEST;
                    EventBus.getDefault().postSticky(dataBean);
                }
                getRouter().showTestTypeActivity(patientId);
                break;
            case R.id.bt_chroincpatient:
                getRouter().showChronicPatientListActivity();
                break;
            case R.id.bt_bookbuilding:
                // Building a new file needs exactly 11 characters after trimming. Anything else
                // shows a toast and still falls through to the click tracking.
                String phone = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || etInput.getText().toString().trim().length() != 11) {
                    showToast("请输入有效的手机号码");
                    break;
                }
                String url = ApiManager.getInstance().getWebURL() + "/app/dtp/patientFiles?phone=" + etInput.getText().toString().trim();
                getRouter().showWebviewWithUrl(url);
                break;
            case R.id.ll_quick_entry:
                String detectionUrl = ApiManager.getInstance().getWebURL() + "/app/detection/detail";
                getRouter().showWebviewWithUrl(detectionUrl);
                break;
            case R.id.ll_disease_manager:
                openHealthFileEditorH5("mbIndex");
                break;
            case R.id.ll_pills:
                // Uses the memberId from the last successful lookup and the business id from
                // params.
                String pillsUrl = ApiManager.getInstance().getWebURL() + "/app/purchaseContract/contractPlan?memberId=" + memberId + "&businessId=" + params.businessId;
                getRouter().showWebviewWithUrl(pillsUrl);
                break;
            case R.id.tvFollowPatientAdjust:
                // Builds the follow-up detail URL from the member's patientId, the logged-in
                // user's phone and fixed query flags for the chronic source.
                String followPatientAdjustUrl = ApiManager.getInstance().getWebURL() + "/app/dtp/followDetail?";
                followPatientAdjustUrl += "ids=" + patientId;
                followPatientAdjustUrl += "&telephone=" + UserManager.getInstance().getUserInfo().phone;
                followPatientAdjustUrl += "&checkType=0&tabIndex=0&flag=true&source=chronic";
                getRouter().showWebviewWithUrl(followPatientAdjustUrl);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the disease-type picker. Choosing an item opens the chronic-disease editor with that
     * name and index for the current patient. The dialog is shown before its data and size are
     * set. Its window is then sized to 70% of the display width and 40% of its height, so a
     * 1080x1920 display gives 756x768 pixels. A null bean shows nothing.
     */
    private void createDialog(final DiseaseItemBean bean) {
        if (bean != null) {
            mDialog = new SelectModelDialog(getContext());
            mDialog.setYesOnclickListener(new SelectModelDialog.onYesOnclickListener() {
                @Override
                public void onYesClick(int positon, String name) {
                    mDialog.dismiss();
                    getRouter().showChronicDiseaseEditActivity(name, patientId, positon);
                }
            });

            mDialog.show();

            mDialog.setData(bean);
            Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.getWidth() * 0.7);
            p.height = (int) (d.getHeight() * 0.4);
            mDialog.getWindow().setAttributes(p);

        }

    }

    /**
     * Always passes an unread count of 0 to the homepage request.
     */
    private void getConversationList() {
        int unreadCount = 0;
        getChronicBasicInfo(unreadCount);
    }

    private void getChronicBasicInfo(int unreadCount) {

        // Loads the basic-info cards for the current business. A non-empty list replaces the
        // adapter data, while an empty or null list leaves the previous cards in place. Server
        // errors and transport errors show a toast.
        GetRequest getRequest = (GetRequest) GHttp.get("/mm-chronicdisease/api/chronic/homePage")
                .mockUrl("http://203.0.113.10:7780/mockjsdata/58/chronicdisease/api/chronic/homePage")
                .mock(false).params("businessId", params.businessId)
                .params("unreadCount", unreadCount);

        getRequest.execute(new GJNewCallback<List<ChronicBasicInfoModel>>(this, true) {

            @Override
            public void onGSuccess(GResponse<List<ChronicBasicInfoModel>> response) {
                if (response.isOk()) {
                    if (response.data != null && !ArrayUtils.isEmpty(response.data)) {
                        adapter.setNewData(response.data);
                    }
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onError(Response<Object> error) {
                super.onError(error);
                showToast(error.message());
            }
        });
    }

    /**
     * 向当前会员发送IM消息
     */
    private void getImUserId() {
        // Builds a message from the logged-in user to the current memberId and posts it as JSON. A
        // successful reply triggers nothing further, and only failures show a toast.
        ChronicImSendBean sendBean = new ChronicImSendBean();
        sendBean.messageType = 1;
        sendBean.sender.userId = UserManager.getInstance().getUserInfo().userId;
        sendBean.type = 1;
        List<ChronicImSendBean.ReceiversBean> receivers = sendBean.receivers;
        ChronicImSendBean.ReceiversBean receiversBean = new ChronicImSendBean.ReceiversBean();
        receiversBean.userId = memberId;
        receivers.add(receiversBean);
        String json = Convert.toJson(sendBean);
        PostRequest postRequest =
                (PostRequest) GHttp
                        .post("/chronicdisease/api/chronic/chronicGroupMessageResource/sendMsgToIm")
                        .mockUrl("http://203.0.113.10:7780/mockjsdata/58/chronicdisease/api/chronic/homePage")
                        .mock(false)
                        .upJson(json);
        postRequest.execute(new GJNewCallback<ChronicImBean>(this, true) {
            @Override
            public void onGSuccess(GResponse<ChronicImBean> response) {
                if (response.isOk()) {

                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onError(Response<Object> error) {
                super.onError(error);
                showToast(error.message());
            }
        });
    }

    /**
     * Loads the disease items for a patient and, when data comes back, keeps it in
     * mDiseaseItemBean and opens the picker dialog built from it.
     */
    private void getPatientList(String patientId) {
        GetRequest getRequest = (GetRequest) GHttp.get(ApiConstant.GETCHRONICEDITLIST)
                .mockUrl("http://203.0.113.10:7780/mockjsdata/58/api/chronic/patient/getDiseaseItems")
                .mock(false)
                .params("patientId", patientId);
        getRequest.execute(new GJNewCallback<DiseaseItemBean>(this, true) {
            @Override
            public void onGSuccess(GResponse<DiseaseItemBean> response) {
                if (response.isOk()) {
                    if (response.data != null) {
                        mDiseaseItemBean = response.data;
                        createDialog(mDiseaseItemBean);
                    }
                } else {
                    ToastUtils.showToast(getContext(), response.msg);
                }
            }

            @Override
            public void onError(Response<Object> error) {
                super.onError(error);
                showToast(error.message());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open history popup. Only when the popup is hidden does it leave the
        // screen.
        if (historyContainer.getVisibility() == View.VISIBLE) {
            hideHistoryPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击空白区域关闭历史记录
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (historyContainer.getVisibility() == View.VISIBLE) {
                boolean touchHistory = isPointInView(historyContainer, ev.getRawX(), ev.getRawY());
                boolean touchInput = isPointInView(etInput, ev.getRawX(), ev.getRawY());
                if (!touchHistory && !touchInput) {
                    hideHistoryPopup();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included. A view
     * at (100, 200) measuring 300x50 accepts x from 100 to 400 and y from 200 to 250.
     */
    private boolean isPointInView(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        return x >= viewX && x <= viewX + view.getWidth() && y >= viewY && y <= viewY + view.getHeight();
    }

    private void initHistorySearch() {
        // Opens the private preferences file, loads the stored history and wires the input so the
        // history popup follows clicks, focus and the text.
        sharedPreferences = getSharedPreferences(HISTORY_PREF_NAME, MODE_PRIVATE);
        ivDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                deleteAllHistory();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 加载历史数据
        loadHistoryData();
        // 输入框监听
        etInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 点击输入框时显示历史记录（如果有内容）
                if (!historyList.isEmpty()) {
                    showHistoryPopup();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Gaining focus with saved history shows the popup. Losing focus, or focusing with no
        // history, hides it.
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !historyList.isEmpty()) {
                    showHistoryPopup();
                } else {
                    hideHistoryPopup();
                }
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed text hides the popup. Clearing the field while it has focus brings the
                // popup back if history exists.
                if (s.length() > 0) {
                    hideHistoryPopup();
                } else if (etInput.hasFocus() && !historyList.isEmpty()) {
                    showHistoryPopup();
                }
            }
        });
    }

    /**
     * Does nothing when the history is empty, so the popup never opens on an empty list.
     */
    private void showHistoryPopup() {
        if (!historyList.isEmpty()) {
            historyContainer.setVisibility(View.VISIBLE);
            ivDeleteAll.setVisibility(View.VISIBLE);
        }
    }

    private void hideHistoryPopup() {
        historyContainer.setVisibility(View.GONE);
        ivDeleteAll.setVisibility(View.GONE);
    }


    private void loadHistoryData() {
        // An absent or empty stored value leaves the list empty. If the JSON fails to parse, the
        // error is printed, the chips are not rebuilt, and any entries read before the failure
        // stay in the list.
        String historyJson = sharedPreferences.getString(HISTORY_KEY, "");
        if (!TextUtils.isEmpty(historyJson)) {
            try {
                JSONArray jsonArray = new JSONArray(historyJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    historyList.add(jsonArray.getString(i));
                }
                refreshHistoryFlowLayout();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds every chip from scratch, so it must run after each change to historyList.
     */
    private void refreshHistoryFlowLayout() {
        historyFlowLayout.removeAllViews();

        for (int i = 0; i < historyList.size(); i++) {
            String historyItem = historyList.get(i);
            View itemView = createHistoryItemView(historyItem, i);
            historyFlowLayout.addView(itemView);
        }
    }

    private View createHistoryItemView(final String historyItem, int position) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_history_flow, historyFlowLayout, false);

        TextView tvHistoryText = itemView.findViewById(R.id.tv_history_text);
        tvHistoryText.setText(historyItem);
        // 为每个item添加点击事件，选择历史记录
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                etInput.setText(historyItem);
                etInput.setSelection(historyItem.length());
                hideHistoryPopup();
                performSearch(historyItem);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return itemView;
    }

    /**
     * Clears the list in memory, in preferences and on screen, then closes the popup.
     */
    private void deleteAllHistory() {
        historyList.clear();
        saveHistoryToStorage();
        refreshHistoryFlowLayout();
        hideHistoryPopup();
        showToast("已清空搜索历史");
    }

    /**
     * 保存搜索历史记录（最多15条）
     */
    private void saveSearchHistory(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) return;

        // Removing the key first keeps entries unique and moves a repeated key to the front. For
        // example, [A, B, C] becomes [B, A, C] after searching B. A sixteenth key drops the oldest
        // entry.
        historyList.remove(searchKey);
        historyList.add(0, searchKey);
        // 限制历史记录个数为15个
        if (historyList.size() > 15) {
            // subList returns a view backed by the old list, so it is copied into a new ArrayList
            // that holds only the first 15 entries.
            historyList = new ArrayList<>(historyList.subList(0, 15));
        }
        saveHistoryToStorage();
        refreshHistoryFlowLayout();
    }

    private void saveHistoryToStorage() {
        try {
            // Serializes the strings as a JSON array such as ["a","b"]. apply() writes it without
            // blocking the UI thread.
            JSONArray jsonArray = new JSONArray(historyList);
            sharedPreferences.edit()
                    .putString(HISTORY_KEY, jsonArray.toString())
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行搜索逻辑
     */
    private void performSearch(String key) {
        // Stores and sends the key exactly as given. The editor action trims its key first, while
        // the search button and the scan result pass theirs unchanged.
        if (TextUtils.isEmpty(key)) {
            showToast("请输入手机号或会员卡号");
            return;
        }
        saveSearchHistory(key);
        // Hides the soft keyboard only when some view has focus, because the window token comes
        // from the focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        hideHistoryPopup();
        getPresenter().getPatientInfoForApp(key, params.businessId, params.businessName, params.storeId, params.storeName);
    }

    /**
     * 打开健康档案H5页面
     *
     * @param source 来源标识
     */
    private void openHealthFileEditorH5(String source) {
        // Both patientId and memberId must be set, normally by a successful lookup. Otherwise a
        // toast reports that the patient information is incomplete.
        if (TextUtils.isEmpty(patientId) || TextUtils.isEmpty(memberId)) {
            ToastUtils.showToast(getContext(), "患者信息不完整");
            return;
        }

        String targetRoutePrefix = "Chronicdisease/HealthRecords/healthFileEditor";
        String targetContainsParam = "patientId=" + patientId;
        String[] targetRouteAndParams = {targetRoutePrefix, targetContainsParam};

        // 尝试返回已打开的WebView页面
        if (ActivityManager.getInstance().backToWebViewActivity(false, targetRouteAndParams)) {
            return;
        }

        // 获取顶层组织ID
        String topOrgId = "";
        // Any failure while reading the business info, or a null value, leaves topOrgId empty, so
        // the URL still gets built.
        try {
            if (UserManager.getInstance().getBusinessInfo() != null) {
                topOrgId = UserManager.getInstance().getBusinessInfo().getCurTopOrgId();
            }
        } catch (Throwable ignored) {
            topOrgId = "";
        }

        if (topOrgId == null) {
            topOrgId = "";
        }
        if (TextUtils.isEmpty(source)) {
            source = "mbIndex";
        }

        // Builds the editor URL, which looks like base +
        // "/app/Chronicdisease/HealthRecords/healthFileEditor?topOrgId=..&patientId=..&patientUserId=<memberId>&isWebActivity=true&source=mbIndex".
        String url = ApiManager.getInstance().getWebURL() + "/app/Chronicdisease/HealthRecords/healthFileEditor?" +
                "topOrgId=" + topOrgId +
                "&patientId=" + patientId +
                "&patientUserId=" + memberId +
                "&isWebActivity=true" +
                "&source=" + source;

        getRouter().showWebviewWithUrl(url);
    }

    /**
     * Each resume reloads the basic-info cards. Back from updating the agreement it reloads the
     * member of the input, and back from the member scan it keeps the scanned input; otherwise it
     * clears the input, which through the TextWatcher drops the current member and shows the idle
     * layout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getConversationList();
        hideHistoryPopup(); // 页面恢复时隐藏历史记录弹窗

        // The lookup is repeated only when the agreement shadow is still shown and the user has
        // tapped it. An empty input skips the lookup.
        if (updateAgreementShadow.getVisibility() == View.VISIBLE && isClick2UpdateAgreement) {
            if (!TextUtils.isEmpty(etInput.getText().toString())) {
                getPresenter().getPatientInfoForApp(etInput.getText().toString(),
                        params.businessId, params.businessName, params.storeId, params.storeName);
            }
        } else if (!isReturnFromScan) {
            etInput.setText("");
        }
        // Reset here so that only the resume that follows a scan keeps the input.
        isReturnFromScan = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The member scan (200) searches the member by the code it read.
        if (requestCode == 200 && data != null) {
            isReturnFromScan = true;
            etInput.setText(data.getStringExtra("code"));
            performSearch(data.getStringExtra("code"));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Returning true consumes it, and false
        // leaves other actions, or an empty key, to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            String key = etInput.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                showToast("请输入手机号或会员卡号");
                return false;
            }
            performSearch(key);
            return true;
        }
        return false;
    }

    @Override
    public void onPatientInfoRequest(GResponse<ChronicPatientInfoListBean.ContentBean> response) {
        // A successful response with data shows the member. Anything else shows the empty view and
        // the build-file button and resets the tag and supplement extras.
        if (response.isOk() && response.data != null) {
            dataBean = response.data;
            //获取会员信息成功
            itemMembersearch.setVisibility(View.VISIBLE);
            // The follow-up adjust button is shown only when the logged-in user passes
            // UserExtKt.isDz.
            if (UserExtKt.isDz(UserManager.getInstance().getUserInfo())) {
                tvFollowPatientAdjust.setVisibility(View.VISIBLE);
            } else {
                tvFollowPatientAdjust.setVisibility(View.GONE);
            }
            // INVISIBLE keeps the archive number's space in the layout when there is no number.
            if (TextUtils.isEmpty(dataBean.healthArchiveNo)) {
                tvPatientNo.setVisibility(View.INVISIBLE);
            } else {
                tvPatientNo.setText("| " + dataBean.healthArchiveNo);
                tvPatientNo.setVisibility(View.VISIBLE);
            }

            llChronicBasicInfo.setVisibility(View.GONE);
            llButtons.setVisibility(View.VISIBLE);
            btBookbuilding.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            //2:高潜会员，其余隐藏标签
            if (dataBean.layer == 2) {
                tvPatientValueTag.setVisibility(View.VISIBLE);
                tvPatientValueTag.setText("高潜会员");
            } else {
                tvPatientValueTag.setVisibility(View.GONE);
            }
            // A login status of 1 tags the avatar "激活", and any other value tags it "未激活".
            if (dataBean.miniProgramLoginStaus == 1) {
                ivHead.setTagText("激活");
            } else {
                ivHead.setTagText("未激活");
            }
            if (!TextUtils.isEmpty(dataBean.employeeUserName)) {
                tvService.setVisibility(View.VISIBLE);
                tvService.setText("由" + dataBean.employeeUserName + "提供服务");
            } else {
                // Without a serving employee the line stays INVISIBLE, keeping its space, for
                // users passing isDz, and is GONE for everyone else.
                tvService.setVisibility(UserExtKt.isDz(UserManager.getInstance().getUserInfo()) ? View.INVISIBLE : View.GONE);
            }
            // Loads the avatar at 200x200 with centre cropping and shows the default member head
            // if loading fails.
            Glide.with(this).load(dataBean.headUrl).apply(new RequestOptions().error(R.drawable.icon_memberhead).override(200, 200).centerCrop()).into(ivHead);
            if (dataBean != null) {
                // Hands the member to the follow-up dialog manager so its dialogs use the same
                // member.
                FollowDialogManager.INSTANCE.setContentBean(dataBean);
                memberId = String.valueOf(dataBean.memberId);
                tvName.setText(TextUtils.isEmpty(dataBean.name) ? "" : dataBean.name);
                if (dataBean.sex == 1) {
                    sex = "男";
                } else if (dataBean.sex == 2) {
                    sex = "女";
                } else {
                    sex = "";
                }

                // Sex codes 1 and 2 give "男" and "女", and any other code gives an empty prefix. A
                // male member aged 45 shows "男  45岁".
                tvSexAge.setText(sex + "  " + dataBean.age + "岁");
                telephone = dataBean.telephone;

                patientId = String.valueOf(dataBean.id);

                // Tags and the supplement bar are bound first. getTag then asks the server whether
                // to prompt for tag confirmation, using the patientId and memberId set just above.
                bindValueOperateTags(dataBean);
                bindSupplementBar(dataBean);
                getTag();
                // The tiles are rebuilt in a fixed order: the last detection results, then the
                // WeChat status, follow-up, service package and health-report tiles, each added
                // only when present.
                List<ChronicPatientInfoListBean.LastDetectResultListBean> lastDetectResultList = dataBean.lastDetectResultList;
                lastDetectResultListBeanList.clear();
                if (!ArrayUtils.isEmpty(lastDetectResultList)) {
                    lastDetectResultListBeanList.addAll(lastDetectResultList);
                }
                // 微信关注情况，随访，服务套餐购买，健康报告解读
                ChronicPatientInfoListBean.WechatDto wechatDto = dataBean.wechatDto;
                if (wechatDto != null) {
                    lastDetectResultListBeanList.add(wechatDto);
                }
                ChronicPatientInfoListBean.FollowUpDto followUpDto = dataBean.followupDto;
                if (followUpDto != null) {
                    // The follow-up tile reads "查看" when showFlag is set and "无" otherwise.
                    followUpDto.value = followUpDto.showFlag ? "查看" : "无";
                    lastDetectResultListBeanList.add(followUpDto);
                }
                ChronicPatientInfoListBean.ServiceDto serviceDto = dataBean.serviceDto;

                if (serviceDto != null) {
                    serviceDto.title = "购买服务包";
                    // An isService of "是" becomes "查看". Any other value, null included, is shown
                    // as it is. Objects.equal avoids a null dereference.
                    serviceDto.value = Objects.equal("是", serviceDto.isService) ? "查看" : serviceDto.isService;
                    lastDetectResultListBeanList.add(serviceDto);
                }
                ChronicPatientInfoListBean.HealthReportDto healthStatus = dataBean.healthStatus;
                if (healthStatus != null) {
                    healthStatus.title = "健康报告解读";
                    // The report tile offers "查看" when a report exists and "填写问卷" when it does
                    // not. The tile click handler uses the same test to choose its route.
                    healthStatus.value = !healthStatus.hasHealthReport() ? "填写问卷" : "查看";
                    lastDetectResultListBeanList.add(healthStatus);
                }
                chronicLastDetectResultListAdapter.notifyDataSetChanged();
            }

            emptyView.setVisibility(View.GONE);

            // When the member must update the agreement, the shadow covers the card. Tapping it
            // flags the return for onResume and opens the update page with memberId, businessId
            // and telephone.
            if (dataBean.isShowShadow()) {
                updateAgreementShadow.setVisibility(View.VISIBLE);
                updateAgreementShadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        isClick2UpdateAgreement = true;
                        String url = "/app/dtp/updateProtocol" + "?memberId=" + memberId + "&businessId=" + dataBean.businessId + "&phone=" + dataBean.telephone;
                        ChronicWebActivity.Companion.open(getContext(), url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                updateAgreementShadow.setVisibility(View.GONE);
            }
        } else {
            //获取会员信息失败
            itemMembersearch.setVisibility(View.GONE);
            llButtons.setVisibility(View.GONE);
            btBookbuilding.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            llChronicBasicInfo.setVisibility(View.GONE);
            updateAgreementShadow.setVisibility(View.GONE);
            resetValueOperateExtras();
        }
    }

    /**
     * 自述类标签合并显示在 patientTag；其余标签（可附会员层后缀）与「已建档 / 未建档」渲染为 chips。
     */
    private void bindValueOperateTags(ChronicPatientInfoListBean.ContentBean data) {
        if (patientTag == null || llValueChips == null || hsvValueChips == null) return;
        llValueChips.removeAllViews();

        List<String> labels = new ArrayList<>();
        List<String> chipLabels = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        ChronicPatientInfoListBean.DisplayInfo d = data.displayInfo;
        String memberLabelSuffix = (d != null && d.getMemberLayerSuffix() != null)
                ? d.getMemberLayerSuffix() : "";
        if (!ArrayUtils.isEmpty(data.tagText)) {
            for (String raw : data.tagText) {
                if (TextUtils.isEmpty(raw)) continue;
                String text = raw.trim();
                if (text.isEmpty()) continue;
                if (text.startsWith("自述")) {
                    labels.add(text);
                } else {
                    if (seen.contains(text)) continue;
                    String chipText = text;
                    if (!TextUtils.isEmpty(memberLabelSuffix)
                            && !text.contains("双高")
                            && !text.contains("双普")) {
                        chipText = text + memberLabelSuffix;
                    }
                    chipLabels.add(chipText);
                    seen.add(text);
                }
            }
        }
        // When no tag chip remains, the suffix alone becomes a chip so the member layer is still
        // shown.
        if (chipLabels.isEmpty() && !TextUtils.isEmpty(memberLabelSuffix)) {
            chipLabels.add(memberLabelSuffix);
        }
        // The archive chip is added only when displayInfo exists. It shows "已建档" if archived and
        // "未建档" otherwise, and is skipped if a tag with that exact text was already added.
        if (d != null) {
            if (d.archived) {
                if (!seen.contains("已建档")) {
                    chipLabels.add("已建档");
                    seen.add("已建档");
                }
            } else if (!seen.contains("未建档")) {
                chipLabels.add("未建档");
                seen.add("未建档");
            }
        }

        if (labels.isEmpty()) {
            patientTag.setText("");
            patientTag.setVisibility(View.GONE);
        } else {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < labels.size(); i++) {
                if (i > 0) all.append(" | ");
                all.append(labels.get(i));
            }
            patientTag.setText(all.toString());
            patientTag.setVisibility(View.VISIBLE);
        }

        if (chipLabels.isEmpty()) {
            hsvValueChips.setVisibility(View.GONE);
        } else {
            // Converts dp to pixels. At a density of 3.0, the padding is 18 px and the gap 24 px.
            // The chip row gets a top margin only when the patientTag line sits above it.
            float density = getResources().getDisplayMetrics().density;
            int padH = Math.round(6 * density);
            int marginH = Math.round(8 * density);
            int topMargin = labels.isEmpty() ? 0 : Math.round(8 * density);
            LinearLayout.LayoutParams hsvParams = (LinearLayout.LayoutParams) hsvValueChips.getLayoutParams();
            if (hsvParams != null) {
                hsvParams.topMargin = topMargin;
                hsvValueChips.setLayoutParams(hsvParams);
            }

            for (int i = 0; i < chipLabels.size(); i++) {
                String chipText = chipLabels.get(i);
                // Every chip except the two archive chips gets the emphasized background and the
                // red text colour.
                boolean warn = !"已建档".equals(chipText) && !"未建档".equals(chipText);
                TextView chip = new TextView(getContext());
                chip.setText(" " + chipText + " ");
                chip.setTextSize(11);
                chip.setGravity(Gravity.CENTER);
                chip.setPadding(padH, 0, padH, 0);
                chip.setBackgroundResource(warn
                        ? R.drawable.bg_value_chip_emphasized
                        : R.drawable.bg_value_chip_normal);
                chip.setTextColor(warn
                        ? getResources().getColor(R.color.color_FE6058)
                        : getResources().getColor(R.color.color_666666));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The left margin only separates chips, so the first chip sits flush with the
                // row's start.
                if (i > 0) {
                    lp.leftMargin = marginH;
                }
                llValueChips.addView(chip, lp);
            }
            hsvValueChips.setVisibility(View.VISIBLE);
        }

        if (llValueOperateTags != null) {
            // The tags container stays visible if either the patientTag line or the chip row has
            // content.
            boolean show = !labels.isEmpty() || chipLabels.size() > 0;
            llValueOperateTags.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the supplement values that differ from the record, joined by two spaces, or hides the
     * bar and clears its text when none differ.
     */
    private void bindSupplementBar(ChronicPatientInfoListBean.ContentBean data) {
        if (llSupplementBar == null || tvSupplementContent == null) return;

        List<String> parts = collectSupplementMismatchParts(data);
        if (parts.isEmpty()) {
            llSupplementBar.setVisibility(View.GONE);
            tvSupplementContent.setText("");
            return;
        }

        StringBuilder content = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) content.append("  ");
            content.append(parts.get(i));
        }
        tvSupplementContent.setText(content.toString());
        llSupplementBar.setVisibility(View.VISIBLE);
    }

    /**
     * 对比补充信息与档案的姓名、性别、年龄，返回不一致的补充项。
     */
    private static List<String> collectSupplementMismatchParts(ChronicPatientInfoListBean.ContentBean data) {
        List<String> parts = new ArrayList<>();
        String supplementName = trimText(data.supplementName);
        String patientName = trimText(data.name);
        if (!TextUtils.isEmpty(supplementName) && !supplementName.equals(patientName)) {
            parts.add(supplementName);
        }

        String supplementSex = data.getSupplementSexLabel();
        String patientSex = displaySexForBean(data);
        if (!TextUtils.isEmpty(supplementSex) && !supplementSex.equals(patientSex)) {
            parts.add(supplementSex);
        }

        Integer supplementAge = data.getValidSupplementAge();
        if (supplementAge != null) {
            String patientAge = displayAgeForBean(data);
            // parseInt only ever sees the digits of a positive age, because displayAgeForBean
            // returns an empty string otherwise, and the empty case is tested first.
            if (TextUtils.isEmpty(patientAge) || supplementAge != Integer.parseInt(patientAge)) {
                parts.add(supplementAge + "岁");
            }
        }

        return parts;
    }

    private static String trimText(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * The sexStr text takes precedence, and the numeric codes 1 and 2 are the fallback.
     */
    private static String displaySexForBean(ChronicPatientInfoListBean.ContentBean data) {
        String sex = trimText(data.sexStr);
        if (!TextUtils.isEmpty(sex)) return sex;
        if (data.sex == 1) return "男";
        if (data.sex == 2) return "女";
        return "";
    }

    /**
     * Ages of 0 or less count as unknown and yield an empty string.
     */
    private static String displayAgeForBean(ChronicPatientInfoListBean.ContentBean data) {
        return data.age > 0 ? String.valueOf(data.age) : "";
    }

    /**
     * Clears and hides every tag and supplement view after a failed lookup, so the previous
     * member's extras do not remain on screen.
     */
    private void resetValueOperateExtras() {
        if (patientTag != null) {
            patientTag.setText("");
            patientTag.setVisibility(View.GONE);
        }
        if (llValueChips != null) {
            llValueChips.removeAllViews();
        }
        if (hsvValueChips != null) {
            hsvValueChips.setVisibility(View.GONE);
        }
        if (llValueOperateTags != null) {
            llValueOperateTags.setVisibility(View.GONE);
        }
        if (llSupplementBar != null) {
            llSupplementBar.setVisibility(View.GONE);
        }
        if (tvSupplementContent != null) {
            tvSupplementContent.setText("");
        }
    }

    private void getTag() {
        // Asks whether this patient should be prompted about tags. The reminder dialog is shown
        // only for an ok response whose data has showFlag set, and other outcomes show nothing.
        GetRequest getRequest = (GetRequest) GHttp.get(ApiConstant.CHRONIC_GET_TAG)
                .mockUrl("http://203.0.113.10:7780/mockjsdata/58/chronicdisease/api/chronic/checkTag")
                .mock(false)
                .tag(this)
                .params("patientId", patientId)
                .params("memberId", memberId);

        getRequest.execute(new GJNewCallback<ChronicTagBean.DataBean>(this, false) {

            @Override
            public void onGSuccess(GResponse<ChronicTagBean.DataBean> response) {
                if (response.isOk() && response.data != null) {
                    if (response.data.isShowFlag()) {
                        showDialog(response.data);
                    }
                }
            }

        });
    }

    /**
     * Both buttons dismiss the dialog and, when the checkbox is ticked, record "don't remind
     * again". Confirming with several tags opens the picker dialog. Confirming with exactly one
     * tag goes straight to the editor with that tag's name and value.
     */
    private void showDialog(final ChronicTagBean.DataBean mBean) {
        final TagDialog mTagDialog = new TagDialog(ChronicMemberSearchActivity.this);
        mTagDialog.setTitle(mBean.getTitle());
        mTagDialog.setYesOnclickListener(new TagDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(Boolean check) {
                mTagDialog.dismiss();
                if (check) {
                    //表示不再提醒
                    postRemind();
                }
                if (!ArrayUtils.isEmpty(mBean.getTagList())) {
                    if (mBean.getTagList().size() > 1) {
                        DiseaseItemBean bean = new DiseaseItemBean();
                        bean.setItems(mBean.getTagList());
                        createDialog(bean);
                    } else {
                        getRouter().showChronicDiseaseEditActivity(mBean.getTagList().get(0).getName(), patientId, mBean.getTagList().get(0).getTag());
                    }
                }
            }
        });
        mTagDialog.setNoOnclickListener(new TagDialog.onNoOnclickListener() {
            @Override
            public void onNoClick(Boolean check) {
                mTagDialog.dismiss();
                if (check) {
                    //表示不再提醒
                    postRemind();
                }
            }
        });
        mTagDialog.show();
    }

    private void postRemind() {
        // Sends the never-remind request for the current patientId and memberId. The reply is
        // ignored.
        GetRequest getRequest = (GetRequest) ((GetRequest) ((GetRequest) GHttp.get(ApiConstant.CHRONIC_GET_REMIND)
                .tag(this).params("patientId", patientId)
                .params("memberId", memberId)).mock(false))
                .mockUrl("http://203.0.113.10:7780/mockjsdata/58/chronicdisease/api/chronic/neverCheckTag");
        getRequest.execute(new GJNewCallback<Boolean>(this, true) {

            @Override
            public void onGSuccess(GResponse<Boolean> response) {
            }
        });
    }

    /**
     * Opens the detection web page under the app's web base URL.
     */
    private void openDetectionNewPage() {
        // 跳到 新的检测web页面
        String url = ApiManager.getInstance().getWebURL() + "/app/Chronicdisease/detection";
        getRouter().showWebviewWithUrl(url);
    }

    /**
     * The entry stays hidden unless the server answers ok with data exactly Boolean.TRUE. A null
     * response, a false or null value, or a transport error keeps it hidden. If params is missing,
     * an empty CommonParams is created so the request can still be built.
     */
    private void fetchDetectionNewPageGray() {
        if (dfFloatDetectionService == null) return;
        if (params == null) {
            params = new CommonParams();
        }
        dfFloatDetectionService.setVisibility(View.GONE);
        GetRequest request = (GetRequest)
                GHttp.get(ApiConstant.DETECTION_IS_USE_NEW_PAGE)
                        .tag(this)
                        .params("businessId", params.businessId)
                        .params("storeId", params.storeId);

        request.execute(new GJNewCallback<Boolean>(this, false) {
            @Override
            public void onGSuccess(GResponse<Boolean> response) {
                boolean show = response != null && response.isOk() &&
                        Boolean.TRUE.equals(response.data);
                if (dfFloatDetectionService != null) {
                    dfFloatDetectionService.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(Response<Object> error) {
                super.onError(error);
                if (dfFloatDetectionService != null) {
                    dfFloatDetectionService.setVisibility(View.GONE);
                }
            }
        });

    }

}
