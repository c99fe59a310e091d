/*
 * Loads and shows one employee's performance for a chosen day, week, month or year. onInitView
 * sets today as a day range through setTimeBean and reads business and user data from UserManager
 * and the launch bundle. It then calls getPersonData, whose result goes to setPersonData, which
 * picks the employee and calls refreshData. refreshData starts the pull-to-refresh, whose listener
 * runs getData, and setData fills the summary view, task table and category chart. The calendar
 * and person pickers return through onActivityResult, update the shared date and user fields that
 * getData reads, and refresh again.
 */
package cn.ellazo.torrenix.cstore.module.configuration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.model.AttachParamBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.DetailDayBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.MarqueeText;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.CalendarSelectActivity;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DateSelectBean;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DetailBean;
import cn.ellazo.torrenix.cstore.module.dianzhang.view.StoreChartView;
import cn.ellazo.torrenix.cstore.module.employee.activity.EmployeeSelectActivity;
import cn.ellazo.torrenix.cstore.module.employee.adapter.EmployeeTaskDataAdapter;
import cn.ellazo.torrenix.cstore.module.employee.bean.EmployeePersonBean;
import cn.ellazo.torrenix.cstore.module.employee.bean.EmployeeRealBean;
import cn.ellazo.torrenix.cstore.module.employee.view.EmployeeMyView;
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.utils.DateFormatUtils;
import cn.ellazo.torrenix.cstore.view.WaterMarkBg;

import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.ArrayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * 员工业绩
 */
public class EmployeeAchFragment extends BaseFragment {
    /**
     * Shows the category chart cells of whichever tab is selected: entry 0 of the chart list for
     * the first tab, entry 1 for the second.
     */
    @BindView(R.id.view_category)
    StoreChartView categoryChartView;//类目图标

    @BindView(R.id.ns_content)
    NestedScrollView nsContent;
    @BindView(R.id.view_data_show)
    EmployeeMyView viewDataShow;
    @BindView(R.id.smart_rl)
    SmartRefreshLayout smartRl;//刷新控件
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.notice_img)
    ImageView noticeImg;
    @BindView(R.id.notice_text)
    TextView noticeText;
    /**
     * Shown in place of llContent when the overview request fails or returns no data; noticeText
     * then carries the server message.
     */
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;//空显示
    /**
     * Holds the date label: a single day, a year and week, a year and month, or the raw start date
     * for a year. It is written by setTimeBean, setDayTime and the attached default date.
     */
    @BindView(R.id.tv_calendar)
    TextView tvCalendar;
    @BindView(R.id.tv_calendar_title)
    TextView tvCalendarTitle;


    /**
     * Built only in onInitView to seed the date fields through setTimeBean; nothing reads it
     * afterwards.
     */
    private DetailDayBean mDetailBean;
    private String mSelectDate;//单天，按天跳转时的时间
    private String mStartDate;//日历跳转时需要的开始时间
    private String mEndDate;//日历跳转时需要的结束时间
    /**
     * Range returned by the calendar. For the day type, getData and setData ignore it and use
     * mSelectDate alone.
     */
    private String mSelectStartDate;//选择的开始时间
    private String mSelectEndDate;//选择的结束时间
    /**
     * Judging by the titles set in setDayTime, 6 is a day, 1 a week, 2 a month and 4 a year. The
     * default 6 matches the value onInitView puts in mDetailBean.
     */
    private int dateType = 6;//日期类型

    private DetailBean mBean;
    private DateSelectBean dateSelectBean;
    /**
     * Recomputed on every setData call and passed, together with progressIvType, to viewDataShow.
     */
    private boolean isCurrentDay = false;
    /**
     * Compared as a string with DateFormatUtils.getCurrentWeek() in setData to decide whether the
     * selected week is the current one.
     */
    private String weekNumber;
    private int progressIvType = 0;//0 不显示紫色进度  1 代表的是日（灰色进度）   2  代表的是月和周紫色进度

    /**
     * Last non-null overview handed to setData. The task click handler and the tab click handler
     * read their lists from it.
     */
    private EmployeeRealBean.DataBean mDataBean;
    /**
     * Staff list returned by getOrgPerson and handed to EmployeeSelectActivity. While it is null,
     * tapping the person row only shows a toast.
     */
    private EmployeePersonBean.DataBean mDataPsersonBean;
    @BindView(R.id.rv_ach_task_data)
    RecyclerView rvTaskData;//表格数据的数据
    private EmployeeTaskDataAdapter employeeTaskDataAdapter;
    @BindView(R.id.tv_tab_1)
    TextView tvTab1;//tab
    @BindView(R.id.tv_tab_2)
    TextView tvTab2;//tab

    @BindView(R.id.ll_tab_title)
    LinearLayout llTabTitle;
    @BindView(R.id.tv_task_title)
    TextView tvTaskTitle;
    @BindView(R.id.ll_calendar)
    LinearLayout llCalendar;
    @BindView(R.id.tv_people)
    MarqueeText tvPeople;//跑马灯
    private BizInfoRes businessInfo;
    private UserBean mUserInfo;//员工的信息
    private String businessId, storeId;
    private int orgId;
    private UserBean userBean;

    /**
     * Launch parameters from the bundle. setPersonData applies their jump params once and then
     * sets this field to null.
     */
    private ExcelCommonParams params;
    /**
     * Filled from the pickers and from the selected user's id. getData sends userId, not this
     * field, as the empCode parameter.
     */
    private String empCode;

    /**
     * Identify the employee whose overview getData loads. userId holds an employee code, taken
     * from the "empCode" jump param, the attached default code, getEmpCode or the picker's
     * idResult.
     */
    private String userName, userId;
    /**
     * Optional launch defaults: defaultDate overrides the day shown, and defaultUserName with
     * defaultEmpCode choose the employee.
     */
    private AttachParamBean attachParams;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_employee_ach;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    /**
     * The order of steps matters. setTimeBean fills the date fields before the attached default
     * date overrides mSelectDate. initRefresh registers the refresh listener before getPersonData
     * can lead to refreshData, and that listener is what runs getData.
     */
    @Override
    protected void onInitView(Bundle bundle) {
        mDetailBean = new DetailDayBean();
        mDetailBean.setEndtime(DateFormatUtils.getTimeDay(0));
        // Earliest date the calendar may offer; setTimeBean copies it into mStartDate, which the
        // calendar click passes as the start time.
        mDetailBean.setStarttime("2019-01-01");//能选择的最小日期
        mDetailBean.setCurrenttime(DateFormatUtils.getTimeDay(0));//当前选择的日期
        mDetailBean.setSeletstartDate(DateFormatUtils.getTimeDay(0));
        mDetailBean.setSeletendDate(DateFormatUtils.getTimeDay(0));
        mDetailBean.setDateType(6);
        // Because the current time equals today here, setTimeBean labels the title "今日 " and shows
        // today's date.
        setTimeBean(mDetailBean);
        businessInfo = UserManager.getInstance().getBusinessInfo();
        mUserInfo = UserManager.getInstance().getUserInfo();
        businessId = businessInfo.getCurBusiness().getBusinessId();
        userBean = UserManager.getInstance().getUserInfo();
        storeId = UserManager.getInstance().getBusinessInfo().getCurStoreId();
        // Either value may be absent; setPersonData checks both for null before using them.
        params = (ExcelCommonParams) bundle.getSerializable(ExcelCommonParams.TAG);
        attachParams = (AttachParamBean) bundle.getSerializable(AttachParamBean.TAG);


        // Only mSelectDate and the label change; dateType stays 6, so getData requests just that
        // single day.
        if (attachParams != null && !TextUtils.isEmpty(attachParams.defaultDate)) {
            tvCalendar.setText(attachParams.defaultDate);
            mSelectDate = attachParams.defaultDate;
            tvCalendarTitle.setText("日报 ");
        }

        setWaterBg();//添加水印

        initRefresh();//初始化下拉刷新控件

        getPersonData();

        // Nested scrolling is turned off so the table scrolls together with the outer
        // NestedScrollView instead of on its own.
        employeeTaskDataAdapter = new EmployeeTaskDataAdapter(getContext());
        rvTaskData.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTaskData.setNestedScrollingEnabled(false);
        rvTaskData.setAdapter(employeeTaskDataAdapter);
        employeeTaskDataAdapter.setOnItemClickListener(new EmployeeTaskDataAdapter.OnItemClickListener() {
            @Override
            public void onGoodsClick(int position) {
                // Opens the table page for the tapped task. It copies the current date state into
                // a fresh ExcelCommonParams and adds a jump request to the growth rank list that
                // carries the task's menu, id, name and org.
                Bundle bundle = new Bundle();

                ExcelCommonParams params = new ExcelCommonParams();
                params.mSelectDate = mSelectDate;
                params.mSelectStartDate = mSelectStartDate;
                params.mSelectEndDate = mSelectEndDate;
                params.mEndDate = mEndDate;
                params.mStartDate = mStartDate;
                params.dateType = dateType;
                params.ascendingOrder = 0;
                params.orderBy = null;

                ExcelParamsBean.JumpDTOBean jumpDTOBean = new ExcelParamsBean.JumpDTOBean();
                HashMap<String, String> params1 = new HashMap<>();
                // position indexes the same task list that setData handed to the adapter. A null
                // list or a null element leaves the jump params empty.
                if (mDataBean != null && mDataBean.getTaskInfoList() != null && mDataBean.getTaskInfoList().get(position) != null) {
                    params1.put("menuId", mDataBean.getTaskInfoList().get(position).menuIdTaskGoods);
                    params1.put("taskId", String.valueOf(mDataBean.getTaskInfoList().get(position).taskId));
                    params1.put("taskName", mDataBean.getTaskInfoList().get(position).taskName);
                    params1.put("orgId", String.valueOf(mDataBean.getTaskInfoList().get(position).orgId));
                }
                jumpDTOBean.params = params1;
                jumpDTOBean.requestUrl = "/performance/api/operateBaseResource/getGrowthRankList";
                params.jumpDTOBean = jumpDTOBean;

                bundle.putSerializable(ExcelCommonParams.TAG, params);
                getRouter().showActivityWitBundle("/achievement/excelnew", bundle);
            }

            @Override
            public void onPersonClick(int position) {

            }
        });
    }

    /**
     * The person row needs the staff list from getPersonData; the calendar row needs all three of
     * mStartDate, mEndDate and mSelectDate.
     */
    @OnClick({R.id.ll_calendar, R.id.ll_people})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_people:
                if (mDataPsersonBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", mDataPsersonBean);
                    // Request code 830 is matched by the person-picker branch in onActivityResult.
                    gStartActivityForResult(EmployeeSelectActivity.class, bundle, 830);
                }else {
                    showToast("暂无数据");
                }
                break;
            case R.id.ll_calendar:
                // With any of the dates missing, the click opens nothing.
                if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate) || TextUtils.isEmpty(mSelectDate)) {
                    break;
                }
                mBean = new DetailBean();
                // The calendar receives tag 0 for the day type; every other type is passed through
                // unchanged.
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
                // Request code 800 is matched by the calendar branch in onActivityResult.
                gStartActivityForResult(CalendarSelectActivity.class, bundle, 800);
                break;
            default:
                break;
        }
        // Runs for every click, including the calendar click that breaks early.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Copies a DetailDayBean into the date fields and updates the label. Unlike setDayTime, it has
     * no year branch and does not refresh data itself.
     */
    private void setTimeBean(DetailDayBean mDateTime) {
        mStartDate = mDateTime.getStarttime();
        mEndDate = mDateTime.getEndtime();
        mSelectDate = mDateTime.getCurrenttime();
        dateType = mDateTime.getDateType();

        mSelectStartDate = mDateTime.getSeletstartDate();
        mSelectEndDate = mDateTime.getSeletendDate();

        // Set before the type branches, so setData can compare weekNumber whatever the type is.
        weekNumber = mDateTime.getWeeksOfYear();//本周，获取是按年计算的第几周。
        if (dateType == 1) {
            String weeksOfYear = mDateTime.getWeeksOfYear();
            if (!TextUtils.isEmpty(weeksOfYear)) {
                tvCalendarTitle.setText("周报 ");
                // The label reads the start year, "年", the week number and "周". If weeksOfYear is
                // empty, the label keeps its previous text.
                tvCalendar.setText(mDateTime.getStartDateYear() + "年" + weeksOfYear + "周");
            }

        } else if (dateType == 6) {
            // getCurrenttime() must not be null here. When it equals today's
            // DateFormatUtils.getTimeDay(0) string the title is "今日 ", otherwise "日报 ".
            if (mDateTime.getCurrenttime().equals(DateFormatUtils.getTimeDay(0))) {
                tvCalendarTitle.setText("今日 ");
            } else {
                tvCalendarTitle.setText("日报 ");
            }
            tvCalendar.setText(mDateTime.getCurrenttime());
        } else if (dateType == 2) {
            tvCalendarTitle.setText("月报 ");
            //这里显示选择的是几年几月
            tvCalendar.setText(mDateTime.getStartDateYear() + "年" + mDateTime.getStartDateMonth() + "月");
        }
    }

    /**
     * 各类数据的调接口方法
     */
    private void getData() {
        // endDate is mSelectDate for the day type or when no end date was chosen, and
        // mSelectEndDate otherwise. For example, a day selection sends the same date as both start
        // and end, while a week selection from the calendar sends that week's end date.
        GetRequest<GResponse<EmployeeRealBean.DataBean>> call = GHttp.<GResponse<EmployeeRealBean.DataBean>>get("/performance/api/storemaster/getEmployeeRealOverView")
                .params("empCode", userId)
                .params("endDate", dateType == 6 || TextUtils.isEmpty(mSelectEndDate) ? mSelectDate : mSelectEndDate)//结束时间 只有是指定时间的时间段才有结束时间范围，其他情况传当前时间
                .params("startDate", dateType == 6 ? mSelectDate : (TextUtils.isEmpty(mSelectStartDate) ? mSelectDate : mSelectStartDate))
                .params("businessId", businessId)
                .params("storeId", storeId)
                .params("orgId", orgId)
                .params("userName", userName);

        call.tag(this)
                .mock(false)//是否开启mocker数据
                .mockUrl("http://203.0.113.16:7780/mockjsdata/198/performance/api/storemaster/getPersonRealOverView").execute(new GJNewCallback<EmployeeRealBean.DataBean>(this) {
            @Override
            public void onGSuccess(GResponse<EmployeeRealBean.DataBean> response) {
                // Only an OK response with a body shows the content. Otherwise the empty view
                // shows the server's message.
                if (response.isOk() && response.data != null) {//请求成功且有数据
                    llContent.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                    EmployeeRealBean.DataBean data = response.data;
                    setData(data);

                } else {//没有数据就显示empty页面
                    llContent.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    noticeText.setText(response.msg);
                }
            }

            // Ends the refresh animation after both success and error; the null check guards a
            // missing refresh layout.
            @Override
            public void onGFinish() {
                super.onGFinish();
                if (smartRl != null) {
                    smartRl.finishRefresh();
                }

            }

            // A network or server error replaces the content with the empty view and shows the
            // error text.
            @Override
            protected void onGError(int code, String content) {
                super.onGError(code, content);
                llContent.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
                noticeText.setText(content);
            }
        });
    }

    /**
     * Fetches the staff list for the current business and store. This is the only path by which
     * the first overview load starts, through setPersonData and refreshData.
     */
    private void getPersonData() {
        GetRequest<GResponse<EmployeePersonBean.DataBean>> call = GHttp.<GResponse<EmployeePersonBean.DataBean>>get("/performance/api/storemaster/getOrgPerson")
                .params("businessId", businessInfo.getCurBusiness() == null ? null : businessInfo.getCurBusiness().getBusinessId())
                .params("storeId", businessInfo.getCurStoreId())
                .params("orgId", orgId)
                .params("userId", mUserInfo.userId);

        call.tag(this)
                .mock(false)//是否开启mocker数据
                .mockUrl("http://203.0.113.16:7780/mockjsdata/198/performance/api/storemaster/getOrgPerson").execute(new GJNewCallback<EmployeePersonBean.DataBean>(this) {
            @Override
            public void onGSuccess(GResponse<EmployeePersonBean.DataBean> response) {
                // On failure or error, no employee is chosen and refreshData is not called, so no
                // overview loads until a person is picked.
                if (response.isOk() && response.data != null) {//请求成功且有数据
                    EmployeePersonBean.DataBean data = response.data;
                    setPersonData(data);
                } else {
                    mDataPsersonBean = null;
                    tvPeople.setText("");
                }
            }

            @Override
            public void onGFinish() {
                super.onGFinish();

            }

            @Override
            protected void onGError(int code, String content) {
                super.onGError(code, content);
                mDataPsersonBean = null;
                tvPeople.setText("");
            }
        });
    }

    /**
     * 设置各种表格的数据
     *
     * @param data 数据
     */
    private void setData(EmployeeRealBean.DataBean data) {
        // Each load resets the chart tabs to the first tab.
        tvTab1.setSelected(true);
        tvTab2.setSelected(false);

        if (data == null) {
            employeeTaskDataAdapter.setNewData(null);
            tvTaskTitle.setVisibility(View.GONE);

            llContent.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            return;
        } else {
            llEmpty.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        }

        // Uses the same end-date rule as the endDate parameter in getData, so the "current period"
        // check matches what was requested.
        String requestTime = (dateType == 6 || TextUtils.isEmpty(mSelectEndDate)) ? mSelectDate : mSelectEndDate;
        String todayCalendar = DateFormatUtils.getCurrentDate();//当前日期
        //选择的是日且为今天时显示当天的进度
        if (dateType == 6 && !TextUtils.isEmpty(mSelectDate) && TextUtils.equals(todayCalendar, requestTime)) {
            isCurrentDay = true;
            progressIvType = 1;
        } else {
            if (dateType == 1) {
                int currentWeekNumber = DateFormatUtils.getCurrentWeek();//获取当前周数
                if (!TextUtils.isEmpty(weekNumber) && TextUtils.equals(weekNumber, String.valueOf(currentWeekNumber))) {
                    isCurrentDay = true;
                    progressIvType = 2;
                } else {
                    isCurrentDay = false;
                    progressIvType = 0;
                }
            } else if (dateType == 2) {//切换到月报后，如果选择的是当前月显示月的颜色，即：紫色渐变
                String todayMonth = DateFormatUtils.getCurrentMonthDate();//当前月
                // Cuts the requested date to the yyyy-MM form so it can be compared with the
                // current month string.
                String requesttime = DateFormatUtils.DateToYMString(requestTime, "yyyy-MM");//传过来的月 就把天去掉
                if (TextUtils.equals(todayMonth, requesttime)) {
                    isCurrentDay = true;
                    progressIvType = 2;
                } else {
                    isCurrentDay = false;
                    progressIvType = 0;
                }
            } else {//除了日、周、月   其他的全部不需要显示对号

                isCurrentDay = false;
                progressIvType = 0;
            }
        }
        //设置EmployeeMyView的数据
        viewDataShow.setData(data, isCurrentDay, progressIvType);
        // Kept for later use by the task click and tab click handlers.
        mDataBean = data;

        if (!ArrayUtils.isEmpty(data.getTaskInfoList()) && employeeTaskDataAdapter != null) {
            for (int i = 0; i < data.getTaskInfoList().size(); i++) {
                // Every task is marked with ifPerson false before the adapter receives the list.
                data.getTaskInfoList().get(i).ifPerson = false;//此页面是相对个人 所以所有的任务设置为非 任务计算
            }
            tvTaskTitle.setVisibility(View.VISIBLE);
            employeeTaskDataAdapter.setNewData(data.getTaskInfoList());
        } else {
            tvTaskTitle.setVisibility(View.GONE);
            employeeTaskDataAdapter.setNewData(null);
        }

        // Tab titles come from chart entries 0 and 1, and the chart starts with entry 0's cells.
        if (!ArrayUtils.isEmpty(data.getChartCellAnalysisDTOList())) {
            llTabTitle.setVisibility(View.VISIBLE);
            tvTab1.setSelected(true);
            tvTab1.setText(data.getChartCellAnalysisDTOList().get(0).getTitle());
            if (data.getChartCellAnalysisDTOList().size() > 1) {
                tvTab2.setVisibility(View.VISIBLE);
                tvTab2.setText(data.getChartCellAnalysisDTOList().get(1).getTitle());
            } else {
                tvTab2.setVisibility(View.GONE);
            }

            categoryChartView.setData(data.getChartCellAnalysisDTOList().get(0).getCategoryChartCellDTOList());
        } else {
            llTabTitle.setVisibility(View.GONE);
            categoryChartView.setData(null);
        }
    }

    /**
     * 设置人员数据
     *
     * @param data 数据
     */
    private void setPersonData(EmployeePersonBean.DataBean data) {
        // Picks the employee in order of priority: first the launch ExcelCommonParams jump params,
        // then the AttachParamBean defaults, then the user the server marks as selected. Each
        // branch that sets a user calls refreshData.
        mDataPsersonBean = data;
        if (params != null) {
            if (params.jumpDTOBean != null && params.jumpDTOBean.params != null) {
                tvPeople.setText(params.jumpDTOBean.params.get("userName"));
                userName = params.jumpDTOBean.params.get("userName");
                // The employee code arrives under the "empCode" key and becomes userId, which
                // getData sends as empCode.
                userId = params.jumpDTOBean.params.get("empCode");
                empCode = null;
            } else {
                tvPeople.setText("");
                userName = null;
                userId = null;
                empCode = null;
            }

            refreshData();//请求数据
            // Cleared after use so the launch params apply only once.
            params = null;
        } else if (attachParams != null && !TextUtils.isEmpty(attachParams.defaultUserName)) {
            tvPeople.setText(attachParams.defaultUserName);
            userName = attachParams.defaultUserName;
            userId = attachParams.defaultEmpCode;
            refreshData();
        } else if (data != null && data.getSelectedUser() != null) {
            tvPeople.setText(data.getSelectedUser().getName());
            // The selected user's name is shown in every case, but the user fields are set and
            // data loaded only when both the name and the employee code are present.
            if (TextUtils.isEmpty(data.getSelectedUser().getName()) || TextUtils.isEmpty(data.getSelectedUser().getEmpCode())) {

            } else {
                userName = data.getSelectedUser().getName();
                userId = data.getSelectedUser().getEmpCode();
                // empCode takes the user's id, turned into a string by concatenation.
                empCode = data.getSelectedUser().getId() + "";
                refreshData();//请求数据
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // autoRefresh shows the header and fires the onRefresh listener from initRefresh, so every
        // load goes through getData and its spinner.
        if (smartRl != null) {
            smartRl.autoRefresh();
        }
    }

    private void initRefresh() {
        smartRl.setHeaderHeight(30);
        smartRl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Scrolls back to the top before reloading so new content is shown from its start.
                nsContent.scrollTo(0, 0);
                getData();
            }
        });
        smartRl.setEnableLoadMore(false); //禁止加载更多
        smartRl.setEnableHeaderTranslationContent(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null returned Intent is handled; the result code is not examined.
        if (data != null) {
            switch (requestCode) {
                case 800://日历回调
                    dateSelectBean = (DateSelectBean) data.getSerializableExtra("dateSelectBean");
                    if (dateSelectBean != null) {
                        setDayTime(dateSelectBean);
                    }
                    break;
                case 830://选人回调
                    // The picker's idResult becomes userId and is sent as empCode by getData;
                    // codeResult goes to empCode.
                    String nameResult = data.getStringExtra("nameResult");
                    String idResult = data.getStringExtra("idResult");
                    String codeResult = data.getStringExtra("codeResult");
                    userName = nameResult;
                    userId = idResult;
                    empCode = codeResult;
                    tvPeople.setText(nameResult);
                    refreshData();
                    break;
            }
        }
    }

    /**
     * Applies a calendar result. It sets both mSelectDate and mSelectStartDate to the start date,
     * updates dateType and weekNumber, and labels all four types before reloading.
     */
    private void setDayTime(DateSelectBean dateSelectBean) {//返回值的起始时间都是一样的
        mSelectDate = dateSelectBean.startDate;
        mSelectStartDate = dateSelectBean.startDate;//日历回调给的时间
        mSelectEndDate = dateSelectBean.endDate;
        dateType = dateSelectBean.dateType;
        weekNumber = dateSelectBean.weeksOfYear;

        if (dateType == 1) {
            String weeksOfYear = dateSelectBean.weeksOfYear;
            if (!TextUtils.isEmpty(weeksOfYear)) {
                tvCalendarTitle.setText("周报 ");
                tvCalendar.setText(dateSelectBean.getStartDateYear() + "年" + weeksOfYear + "周");
            }
        } else if (dateType == 6) {
            // getStartDate() must not be null. It is compared with today's
            // DateFormatUtils.getTimeDay(0) string, the same way setTimeBean compares the current
            // time.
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
            // The year label shows the raw start date rather than a formatted year.
            tvCalendar.setText(dateSelectBean.getStartDate());
        }
        refreshData();//刷新数据
    }

    /**
     * 添加水印
     */
    private void setWaterBg() {
        // The watermark text is the user's name plus the last four characters of the phone when
        // the phone is 11 characters long. With an empty name no watermark is drawn, and each view
        // gets its own WaterMarkBg instance.
        UserBean userInfo = UserManager.getInstance().getUserInfo();

        if (!TextUtils.isEmpty(userInfo.name)) {
            StringBuffer sb = new StringBuffer(userInfo.name);
            if (!TextUtils.isEmpty(userInfo.phone) && userInfo.phone.length() == 11) {
                sb.append(userInfo.phone.substring(7, 11));
            }
            categoryChartView.setBackgroundDrawable(new WaterMarkBg(sb.toString(), true, "#F3F3F3"));
            llContent.setBackgroundDrawable(new WaterMarkBg(sb.toString(), true, "#F3F3F3"));
            viewDataShow.setBackgroundDrawable(new WaterMarkBg(sb.toString(), true, "#F3F3F3"));
            rvTaskData.setBackgroundDrawable(new WaterMarkBg(sb.toString(), true, "#F3F3F3"));
        }
    }

    /**
     * Switches the chart between chart list entry 0 and entry 1, the same indexes whose titles
     * setData put on the tabs.
     */
    @OnClick({R.id.tv_tab_1, R.id.tv_tab_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_1:
                tvTab1.setSelected(true);
                tvTab2.setSelected(false);
                if (!ArrayUtils.isEmpty(mDataBean.getChartCellAnalysisDTOList())) {
                    categoryChartView.setData(mDataBean.getChartCellAnalysisDTOList().get(0).getCategoryChartCellDTOList());
                }
                break;
            case R.id.tv_tab_2:
                tvTab2.setSelected(true);
                tvTab1.setSelected(false);
                if (!ArrayUtils.isEmpty(mDataBean.getChartCellAnalysisDTOList())) {
                    categoryChartView.setData(mDataBean.getChartCellAnalysisDTOList().get(1).getCategoryChartCellDTOList());
                }
                break;
            default:
                break;
        }
    }
}
