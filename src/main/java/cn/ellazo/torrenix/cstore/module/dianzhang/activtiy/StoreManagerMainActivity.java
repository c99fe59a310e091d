/*
 * Drives the store manager's home screen. Refreshes pull a store overview and a short growth-rank
 * table, and pick the calendar range that both requests use. Setup runs in three steps:
 * onInitialization builds a default single-day DetailDayBean, initView copies it into the date
 * fields and wires the pull-to-refresh listener, and initData fires an automatic refresh, which
 * calls getData and getExcelData. A successful overview fills the summary view, the per-analysis
 * tabs and the task list, then loads the dates to mark in the calendar. Picking a date in
 * CalendarSelectActivity, or a TASK_UPDATE event, reloads both requests with the new range or the
 * same range.
 */
package cn.ellazo.torrenix.cstore.module.dianzhang.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.constant.Constant;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.model.DetailDayBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCallBackParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelData;
import cn.ellazo.torrenix.cstore.module.achievement.model.MarkedDateBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParseUtils;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.CalendarSelectActivity;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DateSelectBean;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DetailBean;
import cn.ellazo.torrenix.cstore.module.app.bean.MessageEvent;
import cn.ellazo.torrenix.cstore.module.dianzhang.adapter.BaseFragmentStateAdapter;
import cn.ellazo.torrenix.cstore.module.dianzhang.fragment.AssistantAnalysisFragment;
import cn.ellazo.torrenix.cstore.module.dianzhang.model.EmployeeAnalysisDTOListBean;
import cn.ellazo.torrenix.cstore.module.dianzhang.model.RealOverBean;
import cn.ellazo.torrenix.cstore.module.dianzhang.view.StoreDataShowView;
import cn.ellazo.torrenix.cstore.module.employee.adapter.EmployeeTaskDataAdapter;
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.utils.DateFormatUtils;
import cn.ellazo.torrenix.cstore.utils.DensityUtil;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.view.AutoHeightViewPager;
import cn.ellazo.torrenix.cstore.view.WaterMarkBg;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.ArrayUtils;
import com.torrenix.library.utils.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 店长首页
 */
@Route(path = "/storeManager/index")
public class StoreManagerMainActivity extends BaseSwipeBackActivity {

    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.tv_task_title)
    TextView tvTaskTitle;
    @BindView(R.id.store_main_excel)
    SmartExcelView storeMainExcel;
    @BindView(R.id.notice_img)
    ImageView noticeImg;
    @BindView(R.id.notice_text)
    TextView noticeText;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_calendar)
    TextView tvCalendar;
    @BindView(R.id.tv_calendar_title)
    TextView tvCalendarTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    AutoHeightViewPager viewPager;
    @BindView(R.id.rv_main_store_data)
    RecyclerView rvStoreData;
    @BindView(R.id.linear_store)
    LinearLayout linearStore;
    @BindView(R.id.linear_store_person)
    LinearLayout linearStorePerson;
    /**
     * Gets the whole RealOverBean plus the isCurrentDay flag worked out in setData.
     */
    @BindView(R.id.view_data_show)
    StoreDataShowView viewDataShow;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Its refresh listener is the single entry point that reloads both requests. Both response
     * callbacks end the refresh animation here.
     */
    @BindView(R.id.smart_rl)
    SmartRefreshLayout smartRl;
    @BindView(R.id.ns_content)
    NestedScrollView nsContent;
    @BindView(R.id.tv_sale)
    TextView tvSale;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    /**
     * Selected report period, sent as the "type" parameter. setDayTime labels 6 as today or daily,
     * 1 as weekly, 2 as monthly and 4 as yearly. The value 6 here is replaced by setTimeBean
     * during initView.
     */
    private int dateType = 6;
    /**
     * Recomputed in every setData call and passed to viewDataShow. It is true only for a dateType
     * 6 selection whose day equals DateFormatUtils.getCurrentDate().
     */
    private boolean isCurrentDay = false;

    private EmployeeTaskDataAdapter employeeTaskDataAdapter;
    private DateSelectBean dateSelectBean;
    private DetailBean mBean;
    /**
     * Default range built in onInitialization. setTimeBean reads it in initView, so it must exist
     * before initView runs.
     */
    private DetailDayBean mDetailBean;
    /**
     * Store sent to the rank table request and to the "more" jump. It comes from the same business
     * info that getData reads directly.
     */
    private String storeId;

    /**
     * Selected day or range, set by setTimeBean at start-up and by setDayTime after a calendar
     * pick. It is read by both requests and copied into every jump to the excel screen.
     */
    private String mSelectDate;
    private String mSelectStartDate;
    private String mSelectEndDate;
    //开始时间
    private String mStartDate;
    //结束时间
    private String mEndDate;

    private String weekNumber;
    private RealOverBean mDataBean;

    private BizInfoRes businessInfo;
    private String storeName;
    /**
     * Dates to highlight in the calendar, loaded after each successful overview. The calendar
     * bundle includes them only when the list is non-empty.
     */
    private ArrayList<MarkedDateBean> markedDateBean;
    /**
     * Rebuilt on every setViewPager call, so each overview load replaces all analysis tabs.
     */
    private BaseFragmentStateAdapter adapter;
    /**
     * Sort state chosen by tapping a table header. While mOrderBy is empty, getExcelData sends
     * neither sort parameter.
     */
    private int mAscendingOrder;
    private String mOrderBy;

    /**
     * Runs the first load through the refresh layout rather than calling the requests directly, so
     * the refresh header and the scroll reset apply as well.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The watermark needs the user info, and the refresh listener must be set before initData
        // triggers autoRefresh.
        setWaterBg();
        initRefresh();
        // Fills the date fields and calendar labels from the default bean, so the first automatic
        // refresh already has a range to send.
        setTimeBean(mDetailBean);
        init();
        boolean isShow = savedInstanceState.getBoolean("isShow");
        String eventId = savedInstanceState.getString("eventId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activtiy_store_manager_main_layout;
    }

    /**
     * Receives the range picked in the calendar opened by onViewClicked. Only request code 800
     * with a non-null DateSelectBean triggers a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 800) {
            dateSelectBean = (DateSelectBean) data.getSerializableExtra("dateSelectBean");
            if (dateSelectBean != null) {
                setDayTime(dateSelectBean);
            }
        }
    }

    /**
     * Balances the EventBus registration made in onInitialization, so events stop reaching this
     * activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers for task update events, shows the task entry on the right of the title, and reads
     * the current store. The title shows the store name only when that name is non-empty.
     */
    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("任务");
        businessInfo = UserManager.getInstance().getBusinessInfo();
        // Calls getBusinessInfo again and dereferences it without the null check used for
        // businessInfo just below.
        storeId = UserManager.getInstance().getBusinessInfo().getCurStoreId();
        if (businessInfo != null && businessInfo.getCurStoreName() != null) {
            String curStoreName = businessInfo.getCurStoreName();
            if (!TextUtils.isEmpty(curStoreName)) {
                storeName = curStoreName;
                indexAppName.setText(curStoreName);
            }
        }

        // Default selection is today for both bounds with dateType 6, while the calendar may go
        // back as far as "2019-01-01".
        mDetailBean = new DetailDayBean();
        mDetailBean.setEndtime(DateFormatUtils.getTimeDay(0));
        mDetailBean.setStarttime("2019-01-01");
        mDetailBean.setCurrenttime(DateFormatUtils.getTimeDay(0));
        mDetailBean.setSeletstartDate(DateFormatUtils.getTimeDay(0));
        mDetailBean.setSeletendDate(DateFormatUtils.getTimeDay(0));
        mDetailBean.setDateType(6);

    }

    //更新任务列表数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(MessageEvent messageEvent) {
        // Only TASK_UPDATE messages reload, and they go through autoRefresh, so the screen scrolls
        // to the top and both requests run again.
        if (messageEvent.getType() == Constant.TASK_UPDATE) {
            refreshData();
        }
    }

    /**
     * 获取应助分析数据
     */
    private void getData() {
        // Business name and ID stay null when there is no current business, so those parameters
        // carry null.
        String businessName = null;
        if (businessInfo.getCurBusiness() != null) {
            businessName = businessInfo.getCurBusiness().getBusinessName();
        }

        String businessId = null;
        if (businessInfo.getCurBusiness() != null) {
            businessId = businessInfo.getCurBusiness().getBusinessId();
        }

        // Overview request for the selected range and period type. The store name is read fresh
        // from UserManager rather than from the storeName field.
        GHttp.get(ApiConstant.STORE_MANAGER_GETREALOVERVIEW)
                .params("businessName", businessName)
                .params("storeId", businessInfo.getCurStoreId())
                .params("endDate", mSelectEndDate)
                .params("startDate", mSelectStartDate)
                .params("type", dateType)
                .params("businessId", businessId)
                .params("storeName", UserManager.getInstance().getBusinessInfo().getCurStoreName())
                .tag(this)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/82/api/storemaster/getRealOverView")
                .execute(new GJNewCallback<RealOverBean>(this) {
                    // A transport or server error swaps the content for the empty layout and shows
                    // the error message.
                    @Override
                    protected void onGError(int code, String msg) {
                        super.onGError(code, msg);
                        llContent.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                        noticeText.setText(msg);
                    }

                    // Runs after success or error. Whichever of the two requests finishes first
                    // ends the refresh animation.
                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        if (smartRl != null) {
                            smartRl.finishRefresh();
                        }
                    }

                    @Override
                    public void onGSuccess(GResponse<RealOverBean> response) {
                        // Content appears only when the response is OK and carries data. Otherwise
                        // the empty layout shows the server message.
                        if (response.isOk() && response.data != null) {
                            llContent.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            setData(response.data);
                        } else {
                            llContent.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                            noticeText.setText(response.msg);
                        }
                    }
                });
    }

    /**
     * 获取数据分析报表数据的接口
     */
    private void getExcelData() {
        // Fetches the first page of at most five rank rows for the embedded table, using the
        // selected end date as the deadline. When mOrderBy is set, ascendingOrder is "1" if
        // mAscendingOrder == 1 and "2" otherwise. For example, orderBy "x" with mAscendingOrder 0
        // sends "2".
        GHttp.get("/performance/api/storemaster/getGrowthRankList")
                .mock(false)
                .tag(this)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/82/api/growthRankResource/operateGrowthRankList")
                .params("deadLineDate", mSelectEndDate)
                .params("storeId", storeId)
                .params("pageNum", 1)
                .params("pageSize", 5)
                .params("type", dateType)
                .params("ascendingOrder", TextUtils.isEmpty(mOrderBy) ? null : mAscendingOrder == 1 ? "1" : "2")
                .params("orderBy", !TextUtils.isEmpty(mOrderBy) ? mOrderBy : null)
                .execute(new GJNewCallback<ExcelData>(this, true) {
                    // Ends the refresh animation the same way getData does, since either request
                    // may finish last.
                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        if (smartRl != null) {
                            smartRl.finishRefresh();
                        }
                    }

                    @Override
                    public void onGSuccess(GResponse<ExcelData> response) {
                        // Any non-OK response passes null, which hides the table instead of
                        // leaving stale rows on screen.
                        if (response.isOk()) {
                            setExcelData(response.data);
                        } else {
                            //接口错误
                            setExcelData(null);
                        }
                    }
                });

    }

    /**
     * Loads the marked dates for the organisation from 90 days before today through today. The
     * result only feeds the calendar bundle.
     */
    private void getMarkedDate(long orgId) {
        int currentYear = DateFormatUtils.getCurrentYear();
        GHttp.get("/performance/api/dataOverview/getMarkedDate")
                .mock(false)
                .tag(this)
                .params("endDate", DateFormatUtils.getTimeDay(0))
                .params("orgId", orgId)
                .params("startDate", DateFormatUtils.getTimeDay(-90))
                .execute(new GJNewCallback<ArrayList<MarkedDateBean>>(this, false) {
                    @Override
                    public void onGSuccess(GResponse<ArrayList<MarkedDateBean>> response) {
                        // The callback is built with false, and it still calls hideLoading itself
                        // on success.
                        hideLoading();
                        if (response.isOk()) {
                            markedDateBean = response.data;
                        } else {
                            //接口错误
                            ToastUtils.showToast(getContext(), response.msg);
                        }
                    }
                });
    }

    //用逗号拼接列表
    private String getValueString(List<String> list) {
        // Joins the items with commas and drops the trailing comma with substring. For example,
        // ["a","b"] becomes "a,b". An empty or null list gives null.
        if (!ArrayUtils.isEmpty(list)) {
            StringBuffer buffer = new StringBuffer();
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                buffer.append(iterator.next() + ",");
            }
            String value = buffer.toString();
            return value.substring(0, value.length() - 1);
        }
        return null;
    }

    //任务列表item点击事件
    private void init() {
        // Sets up the task list. Nested scrolling is turned off because the list sits inside
        // nsContent, which does the scrolling.
        employeeTaskDataAdapter = new EmployeeTaskDataAdapter(getContext());
        rvStoreData.setLayoutManager(new LinearLayoutManager(getContext()));
        rvStoreData.setNestedScrollingEnabled(false);
        rvStoreData.setAdapter(employeeTaskDataAdapter);
        // Both handlers read mDataBean.taskInfoList by position. This works because setData stores
        // that same list in mDataBean and hands it to this adapter, so the adapter positions match
        // the list.
        employeeTaskDataAdapter.setOnItemClickListener(new EmployeeTaskDataAdapter.OnItemClickListener() {
            @Override
            public void onGoodsClick(int position) {
                Bundle bundleGoods = new Bundle();
                ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                excelCommonParams.mSelectDate = mSelectDate;
                excelCommonParams.mSelectStartDate = mSelectStartDate;
                excelCommonParams.mSelectEndDate = mSelectEndDate;
                excelCommonParams.mEndDate = mEndDate;
                excelCommonParams.mStartDate = mStartDate;
                excelCommonParams.dateType = dateType;
                // Task jumps always open unsorted (ascendingOrder 0, orderBy null), whatever sort
                // the home table currently uses.
                excelCommonParams.ascendingOrder = 0;
                excelCommonParams.orderBy = null;

                ExcelParamsBean.JumpDTOBean jumpDTOBean = new ExcelParamsBean.JumpDTOBean();
                HashMap<String, String> hashMap = new HashMap<>();

                // Goods view of the task: it uses the task's menuIdTaskGoods with its ID, name and
                // org.
                hashMap.put("menuId", mDataBean.taskInfoList.get(position).menuIdTaskGoods);
                hashMap.put("taskId", String.valueOf(mDataBean.taskInfoList.get(position).taskId));
                hashMap.put("taskName", mDataBean.taskInfoList.get(position).taskName);
                hashMap.put("orgId", String.valueOf(mDataBean.taskInfoList.get(position).orgId));

                jumpDTOBean.params = hashMap;
                jumpDTOBean.requestUrl = "/performance/api/operateBaseResource/getGrowthRankList";
                excelCommonParams.jumpDTOBean = jumpDTOBean;
                bundleGoods.putSerializable(ExcelCommonParams.TAG, excelCommonParams);
                getRouter().showActivityWitBundle("/achievement/excelnew", bundleGoods);
            }

            @Override
            public void onPersonClick(int position) {
                Bundle bundleGoods = new Bundle();
                ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                excelCommonParams.mSelectDate = mSelectDate;
                excelCommonParams.mSelectStartDate = mSelectStartDate;
                excelCommonParams.mSelectEndDate = mSelectEndDate;
                excelCommonParams.mEndDate = mEndDate;
                excelCommonParams.mStartDate = mStartDate;
                excelCommonParams.dateType = dateType;
                excelCommonParams.ascendingOrder = 0;
                excelCommonParams.orderBy = null;

                ExcelParamsBean.JumpDTOBean jumpDTOBean = new ExcelParamsBean.JumpDTOBean();
                HashMap<String, String> hashMap = new HashMap<>();

                // Ranking view of the task: it uses menuIdTaskRank instead and also passes the
                // store name.
                hashMap.put("menuId", mDataBean.taskInfoList.get(position).menuIdTaskRank);
                hashMap.put("taskId", String.valueOf(mDataBean.taskInfoList.get(position).taskId));
                hashMap.put("taskName", mDataBean.taskInfoList.get(position).taskName);
                hashMap.put("orgId", String.valueOf(mDataBean.taskInfoList.get(position).orgId));
                hashMap.put("storeName",storeName);

                jumpDTOBean.params = hashMap;
                jumpDTOBean.requestUrl = "/performance/api/operateBaseResource/getGrowthRankList";
                excelCommonParams.jumpDTOBean = jumpDTOBean;
                bundleGoods.putSerializable(ExcelCommonParams.TAG, excelCommonParams);
                getRouter().showActivityWitBundle("/achievement/excelnew", bundleGoods);
            }
        });
    }

    /**
     * Load-more is turned off because the page holds a fixed overview, not a paged list.
     */
    private void initRefresh() {
        smartRl.setHeaderHeight(30f);
        smartRl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Scrolls back to the top first, so the refresh header and the reloaded content
                // are in view.
                nsContent.scrollTo(0, 0);
                getData();
                getExcelData();
            }
        });
        smartRl.setEnableLoadMore(false);
        smartRl.setEnableHeaderTranslationContent(true);
    }

    private void refreshData() {
        if (smartRl != null) {
            // autoRefresh shows the header and calls the listener from initRefresh, which makes it
            // the single way the screen reloads.
            smartRl.autoRefresh();
        }
    }

    /**
     * Ignores null data and keeps the previous mDataBean and views. Otherwise it stores the data
     * for the task click handlers and fills the section titles, summary, tabs and task list.
     */
    private void setData(RealOverBean data) {
        if (data == null) {
            return;
        }
        mDataBean = data;
        tvSale.setText(TextUtils.isEmpty(data.storeViewName) ? "" : data.storeViewName);
        tvShop.setText(TextUtils.isEmpty(data.employeeAnalysisName) ? "" : data.employeeAnalysisName);
        isCurrentDay = false;
        // Takes mSelectDate for dateType 6 or when no end date is set, and mSelectEndDate
        // otherwise. For example, a weekly range ending yesterday uses that end date, which cannot
        // mark the current day because only dateType 6 is tested.
        String day = dateType == 6 || TextUtils.isEmpty(mSelectEndDate) ? mSelectDate : mSelectEndDate;
        if (dateType == 6 && !TextUtils.isEmpty(day)) {
            String currentDate = DateFormatUtils.getCurrentDate();
            if (TextUtils.equals(currentDate, day)) {
                isCurrentDay = true;
            }
        }

        // Called with the flag computed just above, so it must stay after the isCurrentDay
        // calculation.
        viewDataShow.setData(data, isCurrentDay);
        if (!ArrayUtils.isEmpty(data.employeeAnalysisDTOList)) {
            setViewPager(data);
        }

        // Every task gets ifPerson = true before the list reaches the adapter. An empty list
        // clears the adapter and hides the section title.
        if (!ArrayUtils.isEmpty(data.taskInfoList)) {
            for (int i = 0; i < data.taskInfoList.size(); i++) {
                data.taskInfoList.get(i).ifPerson = true;
            }
            tvTaskTitle.setVisibility(View.VISIBLE);
            employeeTaskDataAdapter.setNewData(data.taskInfoList);
        } else {
            tvTaskTitle.setVisibility(View.GONE);
            employeeTaskDataAdapter.setNewData(null);
        }
        // Marked dates are requested only after a successful overview, because the organisation ID
        // comes from that response.
        getMarkedDate(data.orgId);
    }


    /**
     * 设置日期
     *
     * @param dateSelectBean
     */
    private void setDayTime(DateSelectBean dateSelectBean) {

        // The picked start date serves both as the single selected day and as the range start.
        mSelectDate = dateSelectBean.startDate;
        mSelectStartDate = dateSelectBean.startDate;
        // Non-daily periods cap the end date at yesterday by comparing date strings. For example,
        // a range ending in the future is cut to yesterday, and one ending earlier keeps its own
        // end. Daily picks keep their end date as is.
        if (dateSelectBean.dateType == 6) {
            mSelectEndDate = dateSelectBean.endDate;
        } else {
            String lastDate = DateFormatUtils.getTimeDay(-1);
            mSelectEndDate = lastDate.compareTo(dateSelectBean.endDate) > 0 ? dateSelectBean.endDate : DateFormatUtils.getTimeDay(-1);
        }
        dateType = dateSelectBean.dateType;
        weekNumber = dateSelectBean.weeksOfYear;
        // Updates the calendar label to match the period type. A weekly pick without a week number
        // leaves the old label in place.
        if (dateType == 1) {
            String numberWeek = dateSelectBean.weeksOfYear;
            if (!TextUtils.isEmpty(numberWeek)) {
                tvCalendarTitle.setText("周报 ");
                tvCalendar.setText(dateSelectBean.getStartDateYear() + "年" + numberWeek + "周");
            }
        } else if (dateType == 6) {
            // A daily pick of today shows the "今日" label, and any other day shows "日报".
            if (dateSelectBean.getStartDate().equals(DateFormatUtils.getTimeDay(0))) {
                tvCalendarTitle.setText("今日 ");
            } else {
                tvCalendarTitle.setText("日报 ");
            }
            tvCalendar.setText(dateSelectBean.getStartDate());
        } else if (dateType == 2) {
            tvCalendarTitle.setText("月报 ");
            tvCalendar.setText(dateSelectBean.getStartDateYear() + "年" + dateSelectBean.getStartDateMonth() + "月");
        } else if (dateType == 4) {
            tvCalendarTitle.setText("年报 ");
            tvCalendar.setText(dateSelectBean.getStartDate());
        }
        //请求数据
        getData();
        // Both requests reload right after the fields change, so they use the new range and
        // dateType.
        getExcelData();

    }

    /**
     * 设置数据分析数据
     *
     * @param excelData
     */
    private void setExcelData(ExcelData excelData) {
        // Hides the table when the response is null, carries neither rank field, or has an empty
        // page list.
        if (excelData == null) {
            storeMainExcel.setVisibility(View.GONE);
            return;
        } else {
            if (excelData.growthRankListDTO == null && excelData.growthRankListDTOPageInfo == null) {
                storeMainExcel.setVisibility(View.GONE);
                return;
            }
            if (excelData.growthRankListDTOPageInfo == null || ArrayUtils.isEmpty(excelData.growthRankListDTOPageInfo.list)) {
                storeMainExcel.setVisibility(View.GONE);
                return;
            } else {
                storeMainExcel.setVisibility(View.VISIBLE);
            }
        }
        // The table is parsed and drawn only after these checks pass, and then the header and item
        // listeners are registered again.
        ExcelParseUtils.ExcelFormData parse = ExcelParseUtils.parse(excelData);
        storeMainExcel.showVerticalExcel(parse);

        storeMainExcel.setBottomVisiable(true);
        storeMainExcel.setTitleVisiable(false);

        //跳转到排行榜界面
        storeMainExcel.llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full ranking with the current range and the current sort, so the rows
                // keep the order chosen on the home table.
                Bundle bundle = new Bundle();
                ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                excelCommonParams.mSelectDate = mSelectDate;
                excelCommonParams.mSelectStartDate = mSelectStartDate;
                excelCommonParams.mSelectEndDate = mSelectEndDate;
                excelCommonParams.mEndDate = mEndDate;
                excelCommonParams.mStartDate = mStartDate;
                excelCommonParams.dateType = dateType;
                excelCommonParams.ascendingOrder = mAscendingOrder;
                excelCommonParams.orderBy = mOrderBy;

                ExcelParamsBean.JumpDTOBean jumpDTOBean = new ExcelParamsBean.JumpDTOBean();
                HashMap<String, String> hashMap = new HashMap<>();
                // The full ranking uses the same endpoint as getExcelData, and only the store ID
                // is fixed in its parameters.
                hashMap.put("storeId", storeId);
                jumpDTOBean.params = hashMap;
                jumpDTOBean.requestUrl = "/performance/api/storemaster/getGrowthRankList";
                excelCommonParams.jumpDTOBean = jumpDTOBean;
                bundle.putSerializable(ExcelCommonParams.TAG, excelCommonParams);
                getRouter().showActivityWitBundle("/achievement/excelnew", bundle);
            }
        });

        //数据分析点击事件
        storeMainExcel.setOnItemClickListener(new SmartExcelView.OnItemClickListener() {
            @Override
            public void onImageItemClick(Column<String> column, ExcelCallBackParams excelCallBackParams) {
            }

            // Opens the detail screen for the tapped cell with the current dates. The jump
            // configuration comes from the cell's callback data and is null when that is null.
            @Override
            public void onColumnItemClick(Column column, ExcelCallBackParams excelCallBackParams) {
                // 跳转到新版
                ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                excelCommonParams.mSelectDate = mSelectDate;
                excelCommonParams.mSelectStartDate = mSelectStartDate;
                excelCommonParams.mSelectEndDate = mSelectEndDate;
                excelCommonParams.mEndDate = mEndDate;
                excelCommonParams.mStartDate = mStartDate;
                // Cell jumps always send dateType 6, whatever period is selected on this screen.
                excelCommonParams.dateType = 6;
                ExcelParamsBean.JumpDTOBean jumpDTOBean = excelCallBackParams != null ? excelCallBackParams.jumpDTOBean : null;
                excelCommonParams.jumpDTOBean = jumpDTOBean;
                getRouter().showExcelNew(excelCallBackParams, excelCommonParams);
            }

            // Stores the header's sort field and direction and reloads the table. The next
            // getExcelData sends them as query parameters.
            @Override
            public void onTitleItemClick(ColumnInfo columnInfo, int position, String orderBy, int ascendingOrder) {
                mOrderBy = orderBy;
                mAscendingOrder = ascendingOrder;
                getExcelData();
            }
        });

    }

    /**
     * Copies the default bean into the date fields and sets the calendar labels. Unlike
     * setDayTime, it starts no request and has no yearly branch.
     */
    private void setTimeBean(DetailDayBean mDetailBean) {
        mStartDate = mDetailBean.getStarttime();
        mEndDate = mDetailBean.getEndtime();
        mSelectDate = mDetailBean.getCurrenttime();
        dateType = mDetailBean.getDateType();
        mSelectStartDate = mDetailBean.getSeletstartDate();
        mSelectEndDate = mDetailBean.getSeletendDate();
        weekNumber = mDetailBean.getWeeksOfYear();
        // Same labelling rules as setDayTime, except that the daily case compares the current time
        // field with today.
        if (dateType == 1) {
            String numberWeek = mDetailBean.getWeeksOfYear();
            if (!TextUtils.isEmpty(numberWeek)) {
                tvCalendarTitle.setText("周报 ");
                tvCalendar.setText(mDetailBean.getStartDateYear() + "年" + numberWeek + "周");
            }
        } else if (dateType == 6) {
            if (mDetailBean.getCurrenttime().equals(DateFormatUtils.getTimeDay(0))) {
                tvCalendarTitle.setText("今日 ");
            } else {
                tvCalendarTitle.setText("日报 ");
            }
            tvCalendar.setText(mDetailBean.getCurrenttime());
        } else if (dateType == 2) {
            tvCalendarTitle.setText("月报 ");
            tvCalendar.setText(mDetailBean.getStartDateYear() + "年" + mDetailBean.getStartDateMonth() + "月");
        }
    }

    @OnClick({R.id.ll_back, R.id.tv_title_right, R.id.tv_calendar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_title_right:
                //查看任务列表
                getRouter().showStoreManagerTaskActivity();
                break;
            case R.id.tv_calendar:
                // The calendar opens only when the bounds and the selected day are all set, which
                // setTimeBean ensures after initView.
                if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate) || TextUtils.isEmpty(mSelectDate)) {
                    return;
                }
                mBean = new DetailBean();
                // Daily selections go to the calendar as tag 0, and other periods pass their
                // dateType as the tag.
                if (dateType == 6) {
                    mBean.setTag(0);

                } else {
                    mBean.setTag(dateType);
                }
                mBean.setFlag(3);
                mBean.setSreen(1);
                mBean.setStore(true);
                mBean.setStarttime(mStartDate);
                mBean.setEndtime(mEndDate);
                mBean.setCurrenttime(mSelectDate);
                Bundle bundle = new Bundle();
                bundle.putSerializable("calendaer", mBean);
                // Marked dates are attached only after getMarkedDate has returned a non-empty
                // list.
                if (!ArrayUtils.isEmpty(markedDateBean)) {
                    bundle.putSerializable(MarkedDateBean.TAG, markedDateBean);
                }
                // Request code 800 matches the check in onActivityResult that applies the picked
                // range.
                gStartActivityForResult(CalendarSelectActivity.class, bundle, 800);
                break;
        }
    }

    //水印背景
    private void setWaterBg() {
        // Draws a watermark only when the user has a name. The text is the name followed by the
        // last four characters of an 11-character phone, from substring(7, 11).
        UserBean userInfo = UserManager.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(userInfo.name)) {
            StringBuffer buffer = new StringBuffer(userInfo.name);
            if (!TextUtils.isEmpty(userInfo.phone) && userInfo.phone.length() == 11) {
                buffer.append(userInfo.phone.substring(7, 11));
            }
            // Each view gets its own WaterMarkBg instance built from the same text and colour.
            linearStore.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));
            linearStorePerson.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));
            llContent.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));
            viewDataShow.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));
            viewPager.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));
            rvStoreData.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));
        }
    }


    /**
     * 数据分析框
     *
     * @param data
     */
    private void setViewPager(RealOverBean data) {
        // Builds one AssistantAnalysisFragment tab per analysis entry, then a title bar that
        // scrolls or fits depending on the total width of the titles.
        List<EmployeeAnalysisDTOListBean> datas = data.employeeAnalysisDTOList;
        if (ArrayUtils.isEmpty(datas)) {
            return;
        }
        final List<BaseFragmentStateAdapter.TabInfo> tabInfoList = new ArrayList<>();
        float totalWidth = 0;
        for (EmployeeAnalysisDTOListBean analysis : datas) {
            // Copies the parent organisation onto each entry before it is put in the fragment's
            // arguments.
            analysis.orgId = data.orgId;
            analysis.orgName = data.orgName;
            BaseFragmentStateAdapter.TabInfo tabInfo = new BaseFragmentStateAdapter.TabInfo();
            tabInfo.fTitle = analysis.title;
            tabInfo.clss = AssistantAnalysisFragment.class;
            Bundle bundle = new Bundle();
            bundle.putString("menuId", analysis.menuId);
            bundle.putSerializable(EmployeeAnalysisDTOListBean.TAG, analysis);
            tabInfo.args = bundle;
            tabInfoList.add(tabInfo);
            // Estimates each tab's width as its text width plus 10dp of padding on each side,
            // matching the padding set in getTitleView. For example, three titles 80px wide with
            // 30px padding give 3 × 140 = 420px.
            totalWidth += (DensityUtil.getTextWdith(getContext(), analysis.title) + UIUtil.dip2px(getContext(), 10) * 2);
        }

        // A new adapter on every load replaces any tabs from the previous overview.
        adapter = new BaseFragmentStateAdapter(getContext(), getSupportFragmentManager(), tabInfoList);
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);

        // CommonNavigator初始化
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setSmoothScroll(true);
        // Titles wider than the screen keep adjust mode off, so the bar scrolls. Otherwise adjust
        // mode spreads the tabs across the width, as in the 420px case on a 1080px screen.
        if (totalWidth > ScreenUtil.getScreenWidth(getContext())) {
            navigator.setAdjustMode(false);
        } else {
            navigator.setAdjustMode(true);
        }
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabInfoList == null ? 0 : tabInfoList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.color_E60036));
                indicator.setLineHeight(UIUtil.dip2px(getContext(), 2));
                indicator.setLineWidth(UIUtil.dip2px(getContext(), 30));
                return indicator;
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getContext().getResources().getColor(R.color.color_999999));
                colorTransitionPagerTitleView.setSelectedColor(getContext().getResources().getColor(R.color.color_333333));
                // Titles use index order from tabInfoList, so they match the adapter's pages.
                colorTransitionPagerTitleView.setText(tabInfoList.get(index).fTitle);
                colorTransitionPagerTitleView.setPadding(UIUtil.dip2px(getContext(), 10), UIUtil.dip2px(getContext(), 5),
                        UIUtil.dip2px(getContext(), 10), UIUtil.dip2px(getContext(), 5));
                colorTransitionPagerTitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // A tap on a title selects the page with the same index.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binds the indicator to the pager, so the selected title follows page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setNoScroll(true);
        // Tells the adapter that the tab list has changed, after the pager and indicator are both
        // attached.
        adapter.notifyDataSetChanged();
    }
}
