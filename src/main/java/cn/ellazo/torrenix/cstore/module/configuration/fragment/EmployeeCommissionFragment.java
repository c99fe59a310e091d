/*
 * Shows one store employee's commission figures for a chosen date range. The top is a statistics
 * list. For single-day ranges only, a two-tab pager below it holds paged goods rows and paged
 * order rows, each tab with its own filters. Setup seeds a today-only range, fetches the
 * order-channel filters and the employee data, and wires the pull-to-refresh layout. Every reload
 * goes through refreshData, whose refresh listener resets both page counters and sends the
 * statistics, goods and order requests together. The date and employee pickers are separate
 * activities; their results rewrite the shared date and person fields and then trigger another
 * refresh.
 */
package cn.ellazo.torrenix.cstore.module.configuration.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.model.DetailDayBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams;
import cn.ellazo.torrenix.cstore.module.achievement.view.CustomRecycleView;
import cn.ellazo.torrenix.cstore.module.achievement.view.EmptyView;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.MarqueeText;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.CalendarSelectActivity;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DateSelectBean;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DetailBean;
import cn.ellazo.torrenix.cstore.module.chronic.model.OptionBean;
import cn.ellazo.torrenix.cstore.module.configuration.adapter.CommissionDetailVPAdapter;
import cn.ellazo.torrenix.cstore.module.configuration.modal.CommissionDetailBean;
import cn.ellazo.torrenix.cstore.module.configuration.modal.CommissionDetailRequestParams;
import cn.ellazo.torrenix.cstore.module.configuration.modal.MemberResultBean;
import cn.ellazo.torrenix.cstore.module.configuration.modal.OrderFilterInfoBean;
import cn.ellazo.torrenix.cstore.module.configuration.view.MemberRecommendView;
import cn.ellazo.torrenix.cstore.module.employee.activity.EmployeeSelectActivity;
import cn.ellazo.torrenix.cstore.module.employee.adapter.CommissionListAdapter;
import cn.ellazo.torrenix.cstore.module.employee.bean.ComissionDeatilBean;
import cn.ellazo.torrenix.cstore.module.employee.bean.CommissionBean;
import cn.ellazo.torrenix.cstore.module.employee.bean.EmployeePersonBean;
import cn.ellazo.torrenix.cstore.module.employee.bean.IntentBean;
import cn.ellazo.torrenix.cstore.module.employee.bean.OrderCommissionDetailBean;
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.utils.DateFormatUtils;
import cn.ellazo.torrenix.cstore.utils.DialogUtils;
import cn.ellazo.torrenix.cstore.view.CustomViewPager;

import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.ArrayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Keeps all query state in fields that the request methods read at send time. To change a filter,
 * set the field first, reset the matching page counter to 1, and then call the request method.
 */
public class EmployeeCommissionFragment extends BaseFragment {
    @BindView(R.id.iv_order_shaixuan)
    ImageView ivOrderShaixuan;
    @BindView(R.id.tv_order_shaixuan)
    TextView tvOrderShaixuan;
    @BindView(R.id.employee_magic_indicator)
    MagicIndicator employeeMagicIndicator;
    @BindView(R.id.auto_view_pager)
    CustomViewPager autoViewPager;
    @BindView(R.id.tv_calendar_title)
    TextView tvCalendarTitle;
    @BindView(R.id.tv_calendar)
    TextView tvCalendar;
    @BindView(R.id.ll_calendar)
    LinearLayout llCalendar;
    @BindView(R.id.tv_people)
    MarqueeText tvPeople;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.smart_rl)
    SmartRefreshLayout smartRl;
    @BindView(R.id.ns_content)
    NestedScrollView nsContent;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.linear_money_commission)
    LinearLayout linearMoneyCommission;
    @BindView(R.id.tv_shaixuan)
    TextView tvShaixuan;
    @BindView(R.id.linear_shaixuan)
    LinearLayout linearShaixuan;
    @BindView(R.id.linear_order_shaixuan)
    LinearLayout linearOrderShaixuan;
    @BindView(R.id.crv_commission_one)
    CustomRecycleView rvCommissionOne;
    @BindView(R.id.empty_commission_one)
    EmptyView emptyCommissionOne;
    @BindView(R.id.member_vip_banner)
    MemberRecommendView memberVipBanner;
    @BindView(R.id.notice_img)
    ImageView noticeImg;
    @BindView(R.id.rl_bottom_view)
    RelativeLayout rlBottomView;
    /**
     * Built fresh on each calendar tap and handed to the calendar picker in the bundle.
     */
    private DetailBean mBean;
    /**
     * Goods-tab page number. It starts at 1, is reset to 1 by a refresh or a filter change, and is
     * advanced by load-more only while tab 0 is current.
     */
    private int page = 1;//商品或其他几个（销售额，实际营业额，毛利额）分页
    /**
     * Order-tab page number, with the same reset rules as page. Load-more advances it only while
     * tab 1 is current.
     */
    private int orderPage = 1;//订单列表的分页
    /**
     * 0 for the goods tab and 1 for the orders tab. It decides which page counter load-more
     * advances and which filter bar is visible.
     */
    private int currentPosition = 0;//当前tab位置
    private String weekNumber;
    /**
     * Created in initRecycleView. The order-by and rule callbacks only re-request when it is
     * non-null, so it marks that view setup has run.
     */
    private CommissionDetailRequestParams commissionDetailRequestParams;
    /**
     * Page size sent with both the goods request and the order request.
     */
    private int pageSize = 10;
    /**
     * 0 until a rule is picked in showRule. Sent as ruleId on the goods request.
     */
    private long ruleId = 0;
    /**
     * Order-by type picked in showMenu. Sent as orderType on both the goods and the order
     * requests.
     */
    private int type = 0;
    private CommissionListAdapter commissionListAdapter;
    private CommissionDetailVPAdapter commissionDetailVPAdapter;
    /**
     * Replaced whenever a goods response carries a non-empty orderByInfo. An empty response list
     * keeps the previous options, so the menu still opens.
     */
    private ArrayList<ComissionDeatilBean.DataBean.OrderByInfoBean> orderType = new ArrayList<>();//筛选 销售额等
    /**
     * Replaced from ruleInfo under the same rule as orderType.
     */
    private ArrayList<ComissionDeatilBean.DataBean.RuleInfoBean> ruleType = new ArrayList<>(); //规则筛选
    /**
     * Sent as salespersonCode. setPersonData fills it from the selected user's employee code or
     * from the jump params' empCode. The picker fills it from its idResult extra.
     */
    private String userId;
    private String businessId;
    private BizInfoRes businessInfo;
    private String storeId;
    /**
     * Labels for the channel action sheet; entry i matches channelFilterInfo entry i. It stays
     * null until getOrderFilterInfo returns channels, and until then a tap on the order filter
     * does nothing.
     */
    private String[] channelFilterArr;//订单类型的筛选
    /**
     * Rebuilt from the current options every time the order-by menu opens.
     */
    private String[] orderTypeArr;
    /**
     * Rebuilt from the current rules every time the rule menu opens.
     */
    private String[] ruleTypeArr;
    /**
     * 订单渠道筛选信息
     */
    private ArrayList<OrderFilterInfoBean.ChannelFilterInfoBean> channelFilterInfo;
    /**
     * 订单筛选
     */
    private String orderChannelType = "0";
    /**
     * Kept so notifyDataSetChanged can rebuild the tab titles after the navigator is set up.
     */
    private CommonNavigatorAdapter commonNavigatorAdapter;
    /**
     * Set only by a successful getPersonData. While it is null, tapping the people row shows a
     * toast instead of opening the picker.
     */
    private EmployeePersonBean.DataBean mDataPsersonBean;//人员
    private String typeName;
    private String ruleName;
    /**
     * Sent as orgId with the person request and copied into the HR screen's intent bean.
     */
    private int orgId;
    private String userName;
    private IntentBean mIntentBean;
    private UserBean userBean;
    /**
     * Sent as userId on the report requests. When it is empty, the order tab is emptied without
     * any request being sent.
     */
    private String empCode;
    private UserBean mUserInfo;

    /**
     * The single selected day. Day mode uses it as both the start and the end of the paged
     * requests.
     */
    private String mSelectDate;
    /**
     * Earliest date the calendar may offer. It is passed to the picker and to the detail screens.
     */
    private String mStartDate;
    /**
     * Latest date the calendar may offer.
     */
    private String mEndDate;
    /**
     * Start of the selected range. setDayTime copies it from the picker's start date.
     */
    private String mSelectStartDate;
    /**
     * End of the selected range. For the current month, setDayTime clips it to today.
     */
    private String mSelectEndDate;
    private DetailDayBean mDetailBean;
    /**
     * The code's own comments mark 6 as day, 1 as week, 2 as month and 4 as year. Any value other
     * than 6 makes getConfig hide the tabbed bottom area.
     */
    private int dateType = 6;
    /**
     * Read from the saved-state bundle in onInitView. setPersonData consumes it once and then sets
     * it to null.
     */
    private ExcelCommonParams params;
    /**
     * Descriptor for tab 0, labelled as goods.
     */
    private CommissionDetailBean goodsCommissionDetailBean;
    /**
     * Descriptor for tab 1, labelled as orders.
     */
    private CommissionDetailBean orderCommissionDetailBean;
    /**
     * Last result from the calendar picker, kept after setDayTime has applied it.
     */
    private DateSelectBean dateSelectBean;
    /** 是否显示商品列表、订单列表筛选区域 */
    private boolean showBottomView = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_employee_commission;
    }

    /**
     * The order of setup matters. Date fields are seeded first because getConfig reads dateType.
     * businessId and storeId are read before getOrderFilterInfo so that request carries them.
     * initRefresh runs before any refresh, because refreshData only works through the listeners
     * registered there.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        //设置时间
        mDetailBean = new DetailDayBean();
        // Seeds a one-day range of today. The end, current and both selected dates are all today,
        // and dateType 6 makes setTimeBean label the range as today.
        mDetailBean.setEndtime(DateFormatUtils.getTimeDay(0));
        mDetailBean.setStarttime("2019-01-01");
        mDetailBean.setCurrenttime(DateFormatUtils.getTimeDay(0));
        mDetailBean.setSeletstartDate(DateFormatUtils.getTimeDay(0));
        mDetailBean.setSeletendDate(DateFormatUtils.getTimeDay(0));
        mDetailBean.setDateType(6);
        setTimeBean(mDetailBean);
        businessInfo = UserManager.getInstance().getBusinessInfo();
        mUserInfo = UserManager.getInstance().getUserInfo();
        // Later requests read businessId and storeId from these fields rather than from
        // UserManager again.
        businessId = businessInfo.getCurBusiness().getBusinessId();
        userBean = UserManager.getInstance().getUserInfo();
        storeId = UserManager.getInstance().getBusinessInfo().getCurStoreId();
        // When this is present, setPersonData takes the person from its jump params instead of the
        // server's selected user.
        params = (ExcelCommonParams) savedInstanceState.getSerializable(ExcelCommonParams.TAG);
        //商品、订单tab是否显示
        getConfig(false);
        //订单筛选信息
        getOrderFilterInfo();
        // Registers the refresh and load-more listeners that every reload goes through.
        initRefresh();
        // Creates commissionDetailVPAdapter, which the goods and order callbacks write into.
        initRecycleView();

        //标题人员
        getPersonData();
    }

    /**
     * The first load (statistics, goods page 1 and orders page 1) starts from setPersonData once the
     * person is known: a refresh asked for while another runs is dropped.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Results are handled only when an Intent comes back; resultCode is not checked. The request
     * codes match those passed in onClick: 830 is the employee picker and 800 is the calendar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                //店员身份选择
                case 830:
                    // idResult goes into userId, which is sent as salespersonCode. codeResult goes
                    // into empCode, which is sent as userId.
                    String nameResult = data.getStringExtra("nameResult");
                    String idResult = data.getStringExtra("idResult");
                    String codeResult = data.getStringExtra("codeResult");
                    //重新赋值
                    this.userName = nameResult;
                    this.userId = idResult;
                    this.empCode = codeResult;
                    tvPeople.setText(nameResult);
                    // The refresh listener resets both page counters, so the new person starts
                    // from page 1 on both tabs.
                    refreshData();
                    break;
                case 800:
                    //选择时间的回调
                    dateSelectBean = (DateSelectBean) data.getSerializableExtra("dateSelectBean");
                    if (dateSelectBean != null) {
                        // setDayTime ends with getConfig(true), which refreshes, so no separate
                        // refresh is needed here.
                        setDayTime(dateSelectBean);
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.ll_calendar, R.id.ll_people})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both branches fall through to the tracking call after the switch.
        switch (view.getId()) {
            case R.id.ll_calendar:
                // The calendar opens only when all three date fields are set. setTimeBean sets
                // them during setup, so if one is empty the tap is silently ignored.
                if (!TextUtils.isEmpty(mStartDate) && !TextUtils.isEmpty(mEndDate) && !TextUtils.isEmpty(mSelectDate)) {
                    mBean = new DetailBean();
                    // Day mode passes tag 0; every other mode passes dateType itself. For example,
                    // month mode (2) passes tag 2.
                    if (dateType == 6) {
                        mBean.setTag(0);
                    } else {
                        mBean.setTag(dateType);
                    }
                    mBean.setFlag(7);
                    mBean.setSreen(1);
                    mBean.setStore(true);
                    mBean.setStarttime(mStartDate);//最早可以选择的时间
                    mBean.setEndtime(mEndDate);//最晚可以选择的时间
                    mBean.setCurrenttime(mSelectDate);//当前选中的时间
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("calendaer", mBean);
                    // Request code 800 sends the picked range back to setDayTime through
                    // onActivityResult.
                    gStartActivityForResult(CalendarSelectActivity.class, bundle, 800);
                }
                break;
            case R.id.ll_people:
                if (mDataPsersonBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", mDataPsersonBean);
                    // Request code 830 returns the picked person's name, id and code extras.
                    gStartActivityForResult(EmployeeSelectActivity.class, bundle, 830);
                } else {
                    showToast("暂无数据");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 分页列表（销售额，毛利额等）
     */
    private void getCommissionDetail() {
        // Returns early when the bottom area is hidden. getConfig also disables load-more in that
        // state, so no further page is requested.
        if (!showBottomView)
            return;

        // Day mode, or a missing range end, sends mSelectDate for both ends. For example, dateType
        // 6 with today selected sends startDate = endDate = today. Otherwise the selected range is
        // sent.
        GHttp.get("/cstore-report/api/employee/goodsInfoList")
                .params("endDate", dateType == 6 || TextUtils.isEmpty(mSelectEndDate) ? mSelectDate : mSelectEndDate)
                .params("startDate", dateType == 6 || TextUtils.isEmpty(mSelectStartDate) ? mSelectDate : mSelectStartDate)
                .params("businessId", businessId)
                .params("storeId", storeId)
                .params("userId", empCode)
                .params("salespersonCode", userId)
                .params("orderType", type)
                .params("pageNum", page)
                .params("pageSize", pageSize)
                .params("ruleId", ruleId)
                .tag(this)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/198/express/api/employee/goodsInfoList")
                .execute(new GJNewCallback<ComissionDeatilBean.DataBean>(this) {
                    @Override
                    protected void onGError(int code, String msg) {
                        super.onGError(code, msg);
                        // The footer is stopped only for pages after the first. Page 1 arrives
                        // through a refresh, whose header getData closes.
                        if (smartRl != null && page > 1) {
                            smartRl.finishLoadMore();
                        }
                    }

                    @Override
                    public void onGFinish() {
                        // The same stop is repeated here, so the footer closes whichever callback
                        // ran before this one.
                        super.onGFinish();
                        if (smartRl != null && page > 1) {
                            smartRl.finishLoadMore();
                        }
                    }

                    @Override
                    public void onGSuccess(GResponse<ComissionDeatilBean.DataBean> response) {
                        if (smartRl != null && page > 1) {
                            smartRl.finishLoadMore();
                        }
                        if (response.isOk() && response.data != null) {
                            // The page number goes along with the data, so the adapter knows which
                            // page the rows belong to.
                            commissionDetailVPAdapter.updateItemView(response.data, page);
                            // Filter option lists are replaced only when the response carries
                            // options.
                            if (!ArrayUtils.isEmpty(response.data.getOrderByInfo())) {
                                orderType.clear();
                                orderType.addAll(response.data.getOrderByInfo());
                            }
                            if (!ArrayUtils.isEmpty(response.data.getRuleInfo())) {
                                ruleType.clear();
                                ruleType.addAll(response.data.getRuleInfo());
                            }
                        } else {
                            // A failed or empty response still reaches the adapter, as null data
                            // with the current page.
                            commissionDetailVPAdapter.updateItemView(null, page);
                        }
                    }
                });
    }

    /**
     * 是否显示订单和商品tab
     */
    private void getConfig(boolean needRefresh) {
        showBottomView = dateType == 6;
        rlBottomView.setVisibility(showBottomView ? View.VISIBLE : View.GONE);
        employeeMagicIndicator.setVisibility(showBottomView ? View.VISIBLE : View.GONE);
        autoViewPager.setVisibility(showBottomView ? View.VISIBLE : View.GONE);
        smartRl.setEnableLoadMore(showBottomView);
        if (needRefresh) {
            refreshData();
        }
    }

    /**
     * Loads the statistics list at the top. Unlike the paged requests, it sends mSelectStartDate
     * and mSelectEndDate directly, with no fallback to mSelectDate.
     */
    private void getData() {
        GHttp.get("/cstore-report/api/employee/statisticsList")
                .params("endDate", mSelectEndDate)
                .params("startDate", mSelectStartDate)
                .params("businessId", businessId)
                .params("storeId", storeId)
                .params("userId", empCode)
                .params("salespersonCode", userId)
                .tag(this)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/198/express/api/employee/statisticsList")
                .execute(new GJNewCallback<CommissionBean.DataBean>(this) {
                    @Override
                    protected void onGError(int code, String msg) {
                        super.onGError(code, msg);
                        // On error, the empty view shows the server's message in place of the
                        // list.
                        emptyCommissionOne.setVisibility(View.VISIBLE);
                        emptyCommissionOne.setNoticeText(msg);
                    }

                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        // This request closes the pull-to-refresh header, whichever of the three
                        // parallel requests finishes first.
                        if (null != smartRl) {
                            smartRl.finishRefresh();
                        }
                    }

                    @Override
                    public void onGSuccess(GResponse<CommissionBean.DataBean> response) {
                        if (response.isOk() && response.data != null) {
                            emptyCommissionOne.setVisibility(View.GONE);
                            // setData decides again between the list and the empty view, based on
                            // whether statisticsList has entries.
                            setData(response.data);
                        } else {
                            emptyCommissionOne.setVisibility(View.VISIBLE);
                            emptyCommissionOne.setNoticeText(response.msg);
                        }
                    }
                });
    }

    /**
     * Loads one page of order rows for the current person, range and channel.
     */
    private void getOrderCommissionDetail() {
        if (!showBottomView)
            return;

        // Without an empCode, the order tab is emptied and nothing is sent. This happens, for
        // example, after setPersonData takes the jump-params branch, which clears empCode.
        if (TextUtils.isEmpty(empCode)) {
            if (smartRl != null && orderPage > 1) {
                smartRl.finishLoadMore();
            }
            commissionDetailVPAdapter.updateOrderCommissionItemView(null, orderPage);
            return;
        }
        // Uses the same date fallback as the goods request and adds orderChannelType, which is "0"
        // until a channel is picked.
        GHttp.get("/cstore-report/api/order/employee/order/performance")
                .params("endDate", dateType == 6 || TextUtils.isEmpty(mSelectEndDate) ? mSelectDate : mSelectEndDate)
                .params("startDate", dateType == 6 || TextUtils.isEmpty(mSelectStartDate) ? mSelectDate : mSelectStartDate)
                .params("businessId", businessId)
                .params("storeId", storeId)
                .params("userId", empCode)
                .params("salespersonCode", userId)
                .params("orderType", type)
                .params("pageNum", orderPage)
                .params("pageSize", pageSize)
                .params("orderChannelType", orderChannelType)
                .tag(this)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/198/express/api/employee/goodsInfoList")
                .execute(new GJNewCallback<List<OrderCommissionDetailBean>>(this) {
                    @Override
                    protected void onGError(int code, String msg) {
                        super.onGError(code, msg);
                        // As with goods, only a load-more page stops the footer; page 1 belongs to
                        // the refresh header.
                        if (smartRl != null && orderPage > 1) {
                            smartRl.finishLoadMore();
                        }
                        // On error, the adapter receives null for the current order page.
                        commissionDetailVPAdapter.updateOrderCommissionItemView(null, orderPage);
                    }

                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        if (smartRl != null && orderPage > 1) {
                            smartRl.finishLoadMore();
                        }
                    }

                    @Override
                    public void onGSuccess(GResponse<List<OrderCommissionDetailBean> > response) {
                        if (smartRl != null && orderPage > 1) {
                            smartRl.finishLoadMore();
                        }
                        // An empty list is treated the same as a failure: the adapter receives
                        // null.
                        if (response.isOk() && !ArrayUtils.isEmpty(response.data)) {
                            commissionDetailVPAdapter.updateOrderCommissionItemView(response.data, orderPage);
                        } else {
                            commissionDetailVPAdapter.updateOrderCommissionItemView(null, orderPage);
                        }
                    }
                });
    }

    /**
     * Loads once during setup. It decides whether the order filter icon and label are visible and
     * fills the channel options used by the order filter sheet.
     */
    private void getOrderFilterInfo() {
        GHttp.get("/cstore-report/api/order/employee/performance/orderFilterInfo")
                .params("businessId", businessId)
                .params("storeId", storeId)
                .tag(this)
                .execute(new GJNewCallback<OrderFilterInfoBean>(this) {
                    @Override
                    protected void onGError(int code, String msg) {
                        super.onGError(code, msg);
                    }

                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                    }

                    @Override
                    public void onGSuccess(GResponse<OrderFilterInfoBean> response) {
                        if (response.isOk() && response.data != null) {
                            OrderFilterInfoBean dataBean = response.data;
                            // Replaced with a fresh list on every success. The label array is
                            // rebuilt only when the server sends channels.
                            channelFilterInfo = new ArrayList<>();
                            boolean showFilter = dataBean.showFilter;
                            ivOrderShaixuan.setVisibility(showFilter ? View.VISIBLE : View.GONE);
                            tvOrderShaixuan.setVisibility(showFilter ? View.VISIBLE : View.GONE);

                            if (!ArrayUtils.isEmpty(dataBean.channelFilterInfo)) {
                                channelFilterInfo.addAll(dataBean.channelFilterInfo);
                                channelFilterArr = new String[channelFilterInfo.size()];
                                // Labels are built in list order, so the index picked in the sheet
                                // points back to the same channelFilterInfo entry.
                                for (int i = 0; i < channelFilterInfo.size(); i++) {
                                    channelFilterArr[i] = channelFilterInfo.get(i).orderChannelDesc;
                                }
                            }
                        }

                    }
                });
    }
    /**
     * Fetches the employee data for the logged-in user, store and orgId. The result fills the
     * people picker and may choose the initial person.
     */
    private void getPersonData(){
        GHttp.get("/performance/api/storemaster/getOrgPerson")
                .params("businessId",businessInfo.getCurBusiness() == null ? null : businessInfo.getCurBusiness().getBusinessId())
                .params("storeId",businessInfo.getCurStoreId())
                .params("orgId",orgId)
                .params("userId",mUserInfo.userId)
                .tag(this)
                .execute(new GJNewCallback<EmployeePersonBean.DataBean>(this) {
                    @Override
                    protected void onGError(int code, String msg) {
                        super.onGError(code, msg);
                        // On failure the picker data and the name label are cleared, so a tap on
                        // the people row shows a toast.
                        mDataPsersonBean = null;
                        tvPeople.setText("");
                    }

                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                    }

                    @Override
                    public void onGSuccess(GResponse<EmployeePersonBean.DataBean> response) {
                        if(response.isOk() && response.data != null){
                            // setPersonData may set userId and empCode and then refresh all lists.
                            setPersonData(response.data);
                        }else {
                            mDataPsersonBean = null;
                            tvPeople.setText("");
                        }
                    }
                });
    }

    /**
     * 会员推荐banner
     */
    private void getVipBannerData() {
        GHttp.get("/scrm/api/commonUserRelations/queryBannerList")
                .params("businessId", businessInfo.getCurBusiness() == null ? null : businessInfo.getCurBusiness().getBusinessId())
                .params("storeId", businessInfo.getCurStoreId())
                .params("userId", empCode)
                .params("userEmpCode", userId)
                .params("bizCode", "WARM_VIP_TC_HOME_BANNER")
                .tag(this)
                .mock(false)
                .mockUrl("https://mock.apifox.cn/m1/2378905-0-default/cstore-report/api/employee/vipBannerList")
                .execute(new GJCallback<MemberResultBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<MemberResultBean> response) {
                        if (response.isOk() && response.data != null) {
                            MemberResultBean bean = response.data;
                            // The banner is set only when the result holds a non-empty list;
                            // otherwise the previous banner stays.
                            if (bean.result != null && !ArrayUtils.isEmpty(bean.result.bannerList)) {
                                memberVipBanner.setData(bean.result.bannerList);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the two-tab pager and its indicator, the filter bars and their tap handlers, and the
     * statistics list with its item navigation.
     */
    private void initRecycleView() {
        commissionDetailRequestParams = new CommissionDetailRequestParams();
        commissionDetailVPAdapter = new CommissionDetailVPAdapter(getContext());
        List<CommissionDetailBean> mTabInfoList = new ArrayList<>();
        orderCommissionDetailBean = new CommissionDetailBean();
        orderCommissionDetailBean.tabName = "订单";
        goodsCommissionDetailBean = new CommissionDetailBean();
        goodsCommissionDetailBean.tabName = "商品";
        // Goods is added first, so it is page 0 and orders is page 1. onPageSelected, load-more
        // and currentPosition all rely on this order.
        mTabInfoList.add(goodsCommissionDetailBean);
        mTabInfoList.add(orderCommissionDetailBean);

        commissionDetailVPAdapter.setTabInfoList(mTabInfoList);
        autoViewPager.setAdapter(commissionDetailVPAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // One title per tab descriptor. Tapping a title moves the pager to that index.
        commonNavigator.setAdapter(commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabInfoList == null ? 0 : mTabInfoList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.app_brand_color));
                indicator.setLineHeight(UIUtil.dip2px(getContext(), 3.0));
                indicator.setLineWidth(UIUtil.dip2px(getContext(), 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 15));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mTabInfoList.get(index).tabName);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // Normal and selected title colors are the same, so only the indicator line marks
                // the selected tab.
                simplePagerTitleView.setNormalColor(getContext().getResources().getColor(R.color.color_333333));
                simplePagerTitleView.setSelectedColor(getContext().getResources().getColor(R.color.color_333333));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        autoViewPager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return simplePagerTitleView;
            }
        });
        commonNavigatorAdapter.notifyDataSetChanged();
        autoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks for a new layout pass, so the pager is measured again for the page just
                // shown.
                autoViewPager.requestLayout();
                currentPosition = position;
                // The orders tab shows only the channel filter. The goods tab shows the rule and
                // order-by bars instead.
                if (position == 1) {
                    //订单Tab
                    linearShaixuan.setVisibility(View.GONE);
                    linearMoneyCommission.setVisibility(View.GONE);
                    linearOrderShaixuan.setVisibility(View.VISIBLE);
                } else {
                    linearShaixuan.setVisibility(View.VISIBLE);
                    linearMoneyCommission.setVisibility(View.VISIBLE);
                    linearOrderShaixuan.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        employeeMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(employeeMagicIndicator, autoViewPager);
        // Starts on the goods tab. The block below applies the same visibility as onPageSelected,
        // because selecting the item the pager already shows does not fire that listener.
        autoViewPager.setCurrentItem(0);
        if (currentPosition == 1) {
            //订单Tab
            linearShaixuan.setVisibility(View.GONE);
            linearMoneyCommission.setVisibility(View.GONE);
            linearOrderShaixuan.setVisibility(View.VISIBLE);
        } else {
            linearShaixuan.setVisibility(View.VISIBLE);
            linearMoneyCommission.setVisibility(View.VISIBLE);
            linearOrderShaixuan.setVisibility(View.GONE);
        }

        linearMoneyCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The order-by menu offers the options from the last goods response. Before any
                // options arrive, a tap only shows a toast.
                if (!ArrayUtils.isEmpty(orderType)) {
                    showMenu(orderType);
                } else {
                    showToast("数据为空");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        linearShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The rule menu follows the same pattern, using the rules from the last goods
                // response.
                if (!ArrayUtils.isEmpty(ruleType)) {
                    showRule(ruleType);
                } else {
                    showToast("数据为空");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        linearOrderShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The channel sheet opens only after getOrderFilterInfo has supplied labels.
                if (!ArrayUtils.isEmpty(channelFilterArr)) {
                    DialogUtils.showBottomGJActionSheet(channelFilterArr, mContext, new DialogUtils.BottomMenuCheckedListener() {
                        @Override
                        public void onBottomMenuResponse(int positon) {
                            // The picked index is looked up in channelFilterInfo. Picking a
                            // channel resets orderPage to 1 and reloads only the orders; the goods
                            // and statistics stay as they are.
                            OrderFilterInfoBean.ChannelFilterInfoBean bean = channelFilterInfo.get(positon);
                            if (bean != null) {
                                tvOrderShaixuan.setText(bean.orderChannelDesc);
                                orderChannelType = bean.orderChannelType;
                                orderPage = 1;
                                getOrderCommissionDetail();
                            }
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Nested scrolling is off, so the list moves with the surrounding NestedScrollView instead
        // of scrolling by itself.
        rvCommissionOne.setHasFixedSize(true);
        rvCommissionOne.setNestedScrollingEnabled(false);
        rvCommissionOne.setLayoutManager(new LinearLayoutManager(getContext()));
        commissionListAdapter = new CommissionListAdapter(getContext());
        rvCommissionOne.setAdapter(commissionListAdapter);
        commissionListAdapter.setOnItemClickListener(new CommissionListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int which) {
                // Item kind 1 opens the HR screen with the full person and date context. Kinds 2
                // and 3 open the table screen with the same date fields and differ only in menuId.
                if (which == 1) {
                    mIntentBean = new IntentBean();
                    mIntentBean.businessId = businessId;
                    mIntentBean.storeId = storeId;
                    mIntentBean.orgId = orgId;
                    mIntentBean.userId = userId;
                    mIntentBean.userName = userName;
                    mIntentBean.empCode = empCode;
                    mIntentBean.startDate = mStartDate;
                    mIntentBean.endDate = mEndDate;
                    mIntentBean.type = dateType;
                    mIntentBean.mSelectEndDate = mSelectEndDate;
                    mIntentBean.mSelectStartDate = mSelectStartDate;
                    getRouter().showEmployeeHrActivity(mIntentBean);
                } else if (which == 2) {
                    Bundle bundle = new Bundle();
                    ExcelCommonParams paramsDTO = new ExcelCommonParams();
                    paramsDTO.mSelectDate = mSelectDate;
                    paramsDTO.mSelectStartDate = mSelectStartDate;
                    paramsDTO.mSelectEndDate = mSelectEndDate;
                    paramsDTO.mEndDate = mEndDate;
                    paramsDTO.mStartDate = mStartDate;
                    paramsDTO.dateType = dateType;
                    // Ascending order 0 and a null orderBy leave the table screen on its default
                    // sort.
                    paramsDTO.ascendingOrder = 0;
                    paramsDTO.orderBy = null;
                    ExcelParamsBean.JumpDTOBean dto = new ExcelParamsBean.JumpDTOBean();
                    HashMap<String, String> excelParamsBeanParams = new HashMap<>();
                    excelParamsBeanParams.put("menuId", "10704");
                    dto.params = excelParamsBeanParams;
                    dto.requestUrl = "/performance/api/operateBaseResource/getGrowthRankList";
                    paramsDTO.jumpDTOBean = dto;
                    bundle.putSerializable(ExcelCommonParams.TAG, paramsDTO);
                    getRouter().showActivityWitBundle("/achievement/excelnew", bundle);

                } else if (which == 3) {
                    Bundle bundle = new Bundle();
                    ExcelCommonParams paramsDTO = new ExcelCommonParams();
                    paramsDTO.mSelectDate = mSelectDate;
                    paramsDTO.mSelectStartDate = mSelectStartDate;
                    paramsDTO.mSelectEndDate = mSelectEndDate;
                    paramsDTO.mEndDate = mEndDate;
                    paramsDTO.mStartDate = mStartDate;
                    paramsDTO.dateType = dateType;
                    paramsDTO.ascendingOrder = 0;
                    paramsDTO.orderBy = null;
                    ExcelParamsBean.JumpDTOBean dto = new ExcelParamsBean.JumpDTOBean();
                    HashMap<String, String> excelParamsBeanParams = new HashMap<>();
                    excelParamsBeanParams.put("menuId", "10705");
                    dto.params = excelParamsBeanParams;
                    dto.requestUrl = "/performance/api/operateBaseResource/getGrowthRankList";
                    paramsDTO.jumpDTOBean = dto;
                    bundle.putSerializable(ExcelCommonParams.TAG, paramsDTO);
                    getRouter().showActivityWitBundle("/achievement/excelnew", bundle);
                }

            }
        });
    }

    /**
     * Registers the pull-to-refresh listener and the load-more listener, which are the only places
     * the three data requests are sent from together.
     */
    private void initRefresh() {
        // Header height is given in dp.
        smartRl.setHeaderHeight(30);
        //刷新
        smartRl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Scrolls back to the top so the header and the statistics are in view while the
                // data reloads.
                nsContent.scrollTo(0, 0);
                // The three requests run in parallel. Each counter is reset to 1 just before its
                // paged request, so both tabs ask for their first page.
                getData();
                orderPage = 1;
                getOrderCommissionDetail();
                page = 1;
                getCommissionDetail();

            }
        });


        //加载更多
        smartRl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more advances only the visible tab's counter. For example, on the orders
                // tab with orderPage 2, a pull requests page 3 while the goods page stays
                // unchanged.
                if (currentPosition == 0) {
                    page++;
                    getCommissionDetail();
                } else {
                    orderPage++;
                    getOrderCommissionDetail();
                }

            }
        });
        // The content moves down with the header while it is pulled.
        smartRl.setEnableHeaderTranslationContent(true);
    }

    /**
     * Opens an action sheet of order-by names. Picking one stores its type, shows its name, and
     * reloads goods from page 1.
     */
    private void showMenu(List<ComissionDeatilBean.DataBean.OrderByInfoBean> subMenus) {
        if (!ArrayUtils.isEmpty(subMenus)) {
            List<OptionBean> mTabInfoList = new ArrayList<>();
            orderTypeArr = new String[subMenus.size()];
            for (int i = 0; i < subMenus.size(); i++) {
                orderTypeArr[i] = subMenus.get(i).getOrderByName();
                mTabInfoList.add(new OptionBean(subMenus.get(i).getOrderByType(), subMenus.get(i).getOrderByName()));
            }

            DialogUtils.showBottomGJActionSheet(orderTypeArr, mContext, new DialogUtils.BottomMenuCheckedListener() {
                @Override
                public void onBottomMenuResponse(int positon) {
                    type = subMenus.get(positon).getOrderByType();
                    typeName = subMenus.get(positon).getOrderByName();
                    // Names longer than 4 characters are cut to their first 4 before being shown.
                    tvMoney.setText(typeName.length() > 4 ? typeName.substring(0, 4) : typeName);
                    page = 1;
                    if (commissionDetailRequestParams != null) {
                        type = subMenus.get(positon).getOrderByType();
                        page = 1;
                        getCommissionDetail();
                    }
                }
            });
        }
    }

    /**
     * Opens an action sheet of rule names. Picking one stores its ruleId, shows its name, and
     * reloads goods from page 1.
     */
    private void showRule(List<ComissionDeatilBean.DataBean.RuleInfoBean> subMenus) {
        if (!ArrayUtils.isEmpty(subMenus)) {
            List<OptionBean> mTabInfoList = new ArrayList<>();
            ruleTypeArr = new String[subMenus.size()];
            for (int i = 0; i < subMenus.size(); i++) {
                ruleTypeArr[i] = subMenus.get(i).getRuleName();
                mTabInfoList.add(new OptionBean(subMenus.get(i).getRuleId(), subMenus.get(i).getRuleName()));
            }


            DialogUtils.showBottomGJActionSheet(ruleTypeArr, mContext, new DialogUtils.BottomMenuCheckedListener() {
                @Override
                public void onBottomMenuResponse(int positon) {
                    ruleId = subMenus.get(positon).getRuleId();
                    ruleName = subMenus.get(positon).getRuleName();
                    // The rule label is cut to 4 characters in the same way.
                    tvShaixuan.setText(ruleName.length() > 4 ? ruleName.substring(0, 4) : ruleName);
                    page = 1;
                    if (commissionDetailRequestParams != null) {
                        ruleId = subMenus.get(positon).getRuleId();
                        page = 1;
                        getCommissionDetail();
                    }

                }
            });
        }
    }

    /**
     * Goes through autoRefresh, so the header animates and the refresh listener performs the
     * actual reload. Before smartRl is bound, this does nothing.
     */
    private void refreshData() {
        if (smartRl != null) {
            smartRl.autoRefresh();
        }
    }

    /**
     * Copies a DetailDayBean into the date fields and writes the calendar title and label. Only
     * week, day and month modes set text here.
     */
    private void setTimeBean(DetailDayBean bean) {
        mStartDate = bean.getStarttime();
        mEndDate = bean.getEndtime();//最新时间
        mSelectDate = bean.getCurrenttime();
        dateType = bean.getDateType();
        mSelectStartDate = bean.getSeletstartDate();
        mSelectEndDate = bean.getSeletendDate();
        weekNumber = bean.getWeeksOfYear();
        if (dateType == 1) {//周
            String weeks = bean.getWeeksOfYear();
            if (!TextUtils.isEmpty(weeks)) {
                tvCalendarTitle.setText("周报 ");
                // Week mode shows the start year followed by the week number. Nothing is written
                // when the week is empty.
                tvCalendar.setText(bean.getStartDateYear() + "年" + weeks + "周");
            }
        } else if (dateType == 6) {//天
            // The day label reads as today only when the current time equals today's date string;
            // otherwise it reads as a daily report.
            if (bean.getCurrenttime().equals(DateFormatUtils.getTimeDay(0))) {
                tvCalendarTitle.setText("今日 ");
            } else {
                tvCalendarTitle.setText("日报 ");
            }
            tvCalendar.setText(bean.getCurrenttime());
        } else if (dateType == 2) {    //月
            tvCalendarTitle.setText("月报 ");
            tvCalendar.setText(bean.getStartDateYear() + "年" + bean.getStartDateMonth() + "月");
        }
    }

    /**
     * Applies a range picked in the calendar. The single day takes the range start, the title is
     * rewritten for the mode, and getConfig then shows or hides the bottom area and refreshes.
     */
    private void setDayTime(DateSelectBean bean) {
        mSelectDate = bean.startDate;
        mSelectStartDate = bean.startDate;
        mSelectEndDate = bean.endDate;
        dateType = bean.dateType;
        weekNumber = bean.weeksOfYear;
        if (dateType == 1) {//周
            String weeks = bean.weeksOfYear;
            if (!TextUtils.isEmpty(weeks)) {
                tvCalendarTitle.setText("周报 ");
                tvCalendar.setText(bean.getStartDateYear() + "年" + weeks + "周");
            }
        } else if (dateType == 6) {//天
            if (bean.getStartDate().equals(DateFormatUtils.getTimeDay(0))) {
                tvCalendarTitle.setText("今日 ");
            } else {
                tvCalendarTitle.setText("日报 ");
            }
            tvCalendar.setText(bean.getStartDate());
        } else if (dateType == 2) {    //月
            //选择的是当前月份时
            String mounth = bean.getStartDateMonth();
            // The month is compared as a two-digit string. For example, if getCurrentMounth
            // returns 2, realTimeMouth is 3, so "03" matches a picked "03" of this year and the
            // range end is moved to today.
            int realTimeMouth = DateFormatUtils.getCurrentMounth()+1;
            if(TextUtils.equals(realTimeMouth < 10 ? "0"+realTimeMouth : String.valueOf(realTimeMouth),mounth)
                    && TextUtils.equals(DateFormatUtils.getTimeDay(0).substring(0, 4), bean.getStartDateYear()))
                mSelectEndDate = DateFormatUtils.getTimeDay(0);//结束日期赋值为实时日期

            tvCalendarTitle.setText("月报 ");
            tvCalendar.setText(bean.getStartDateYear() + "年" + bean.getStartDateMonth() + "月");
        } else if (dateType == 4) {     //年
            tvCalendarTitle.setText("年报 ");
            tvCalendar.setText(bean.getStartDate());
        }
        // getConfig runs last so it reads the new dateType, and its refresh uses the updated
        // dates.
        getConfig(true);
    }

    /**
     * Replaces the statistics rows. An empty or null list clears the adapter and shows the empty
     * view.
     */
    private void setData(CommissionBean.DataBean data) {
        if (!ArrayUtils.isEmpty(data.getStatisticsList())) {
            emptyCommissionOne.setVisibility(View.GONE);
            commissionListAdapter.setNewData(data.getStatisticsList());
        } else {
            commissionListAdapter.setNewData(null);
            emptyCommissionOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题人员
     */
    private void setPersonData(EmployeePersonBean.DataBean bean){
        mDataPsersonBean = bean;
        if (params != null) {
            if(params.jumpDTOBean != null && params.jumpDTOBean.params != null){
                tvPeople.setText(params.jumpDTOBean.params.get("userName"));
                userName = params.jumpDTOBean.params.get("userName");
                userId = params.jumpDTOBean.params.get("empCode");
                empCode = null;
            }else {
                tvPeople.setText("");
                userName = null;
                userId = null;
                empCode = null;
            }
            refreshData();
            params = null;
        } else{
            // The server's selected name is shown whenever it is present. The fields are
            // overwritten and the lists refreshed only when both the name and the employee code
            // are present; otherwise the old values stay.
            if (bean != null && bean.getSelectedUser() != null) {
                tvPeople.setText(bean.getSelectedUser().getName());
                //姓名和工号都不为空时记录所选人员并刷新列表
                if (!TextUtils.isEmpty(bean.getSelectedUser().getName()) && !TextUtils.isEmpty(bean.getSelectedUser().getEmpCode())) {
                    this.userName = bean.getSelectedUser().getName();
                    this.userId = bean.getSelectedUser().getEmpCode();
                    // The numeric id becomes a string through concatenation with an empty string.
                    this.empCode = bean.getSelectedUser().getId()+"";
                    refreshData();
                }
            }
        }
    }

    /**
     * Each time the fragment resumes, it re-requests the order tab at the current orderPage, which
     * is not reset here. For example, after loading page 3, resuming requests page 3 again.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOrderCommissionDetail();
    }
}
