/*
 * Shows a store's task overview for a chosen day, week, month or year in a pull-to-refresh list,
 * optionally narrowed to one employee, and opens a detail table when a task row is tapped.
 * onInitView sets today as a daily report by default, and initData loads the overview through
 * getData. Each successful load goes to setData, which fills the adapter and fetches the
 * calendar's marked dates. The calendar and employee pickers return through onActivityResult, and
 * the chosen range, date type and employee stay in fields that getData and the row-click handlers
 * read. Reloads after an employee change or an update event go through refreshData, whose
 * auto-refresh calls getData.
 */
package cn.ellazo.torrenix.cstore.module.configuration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.constant.Constant;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.model.DetailDayBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.MarkedDateBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.MarqueeText;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.CalendarSelectActivity;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DateSelectBean;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DetailBean;
import cn.ellazo.torrenix.cstore.module.app.bean.MessageEvent;
import cn.ellazo.torrenix.cstore.module.dianzhang.model.RealOverBean;
import cn.ellazo.torrenix.cstore.module.employee.activity.EmployeeSelectActivity;
import cn.ellazo.torrenix.cstore.module.employee.adapter.EmployeeTaskDataAdapter;
import cn.ellazo.torrenix.cstore.module.employee.bean.EmployeePersonBean;
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.utils.DateFormatUtils;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.view.WaterMarkBg;

import com.torrenix.library.http.GHttp;
import com.torrenix.library.utils.ArrayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreGoodsTaskFragment extends BaseFragment {
    @BindView(R.id.rv_main_store_data)
    RecyclerView rvStoreData;
    @BindView(R.id.notice_text)
    TextView noticeText;
    /**
     * llEmpty and noticeText form the empty state: each failure path in getData hides llContent,
     * shows llEmpty and puts the server message into noticeText.
     */
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tv_calendar)
    TextView tvCalendar;
    @BindView(R.id.tv_calendar_title)
    TextView tvCalendarTitle;
    @BindView(R.id.smart_rl)
    SmartRefreshLayout smartRl;

    @BindView(R.id.ll_content)
    LinearLayout llContent;

    /**
     * Last result returned by the calendar picker under request code 800.
     */
    private DateSelectBean dateSelectBean;
    /**
     * Filled by getMarkedDate and passed to the calendar picker only when non-empty; a failed
     * fetch leaves the previous list in place.
     */
    private ArrayList<MarkedDateBean> markedDateBean;
    private String weekNumber;
    private BizInfoRes businessInfo;
    private String storeId;
    /**
     * Set by both employee paths, but getData sends userId, not this field, in its empCode
     * parameter.
     */
    private String empCode;
    private String storeName;

    private EmployeeTaskDataAdapter employeeTaskDataAdapter;

    /**
     * mStartDate and mEndDate are the outer bounds offered by the calendar and are set only by
     * setTimeBean; the mSelect fields hold the chosen range that requests and row clicks send.
     */
    private String mStartDate;
    private String mEndDate;
    private String mSelectDate;
    /**
     * Starts at 6 to match the daily default that onInitView builds.
     */
    private int dateType = 6;
    private String mOrderBy;
    private int mAscendingOrder;
    private UserBean mUserInfo;
    private String menuId;

    private String mSelectStartDate;
    private String mSelectEndDate;
    private EmployeePersonBean.DataBean mDataPsersonBean;

    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.tv_people)
    MarqueeText tvPeople;
    @BindView(R.id.ll_people)
    LinearLayout llPeople;

    /**
     * The selected employee; getData sends userId, so it is null until an employee is chosen.
     */
    private String userName;
    private String userId;

    /**
     * Last overview response. Row clicks index into its taskInfoList, the same list handed to the
     * adapter, so adapter positions line up with it.
     */
    private RealOverBean mDataBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_goods_task;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getData();
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored, so backing out of a picker leaves the range and
        // employee unchanged; resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case 800:
                    dateSelectBean = (DateSelectBean) data.getSerializableExtra("dateSelectBean");
                    if (dateSelectBean != null) {
                        setDayTime(dateSelectBean);
                    }
                    break;
                case 830:
                    String name = data.getStringExtra("nameResult");
                    String id = data.getStringExtra("idResult");
                    String code = data.getStringExtra("codeResult");
                    userName = name;
                    userId = id;
                    empCode = code;
                    tvPeople.setText(userName);
                    // Goes through refreshData rather than getData, so the refresh header shows
                    // while the list reloads.
                    refreshData();
                    break;
            }
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        businessInfo = UserManager.getInstance().getBusinessInfo();
        storeId = UserManager.getInstance().getBusinessInfo().getCurStoreId();
        // menuId is only restored from saved state; without one it stays null and the people row
        // stays hidden.
        if (savedInstanceState != null) {
            menuId = savedInstanceState.getString("menuId");
        }
        if (businessInfo != null) {
            if (businessInfo.getCurStoreName() != null) {
                String name = businessInfo.getCurStoreName();
                if (!TextUtils.isEmpty(name)) {
                    storeName = name;
                }
            }
        }
        // Default state is a daily report for today. The selected day and range are today, and the
        // calendar bounds run from the fixed start date up to today.
        mDetailBean = new DetailDayBean();
        mDetailBean.setEndtime(DateFormatUtils.getTimeDay(0));
        mDetailBean.setStarttime("2019-01-01");
        mDetailBean.setCurrenttime(DateFormatUtils.getTimeDay(0));
        mDetailBean.setSeletstartDate(DateFormatUtils.getTimeDay(0));
        mDetailBean.setSeletendDate(DateFormatUtils.getTimeDay(0));
        mDetailBean.setDateType(6);

        mUserInfo = UserManager.getInstance().getUserInfo();

        // setTimeBean fills the three date fields that onViewClicked requires before it will open
        // the calendar.
        setWaterBg();
        initRefresh();
        setTimeBean(mDetailBean);
        init();

        // Only this menu id shows the people selector and loads the employee list; otherwise the
        // overview is requested with userId still null.
        if (TextUtils.equals("2603209", menuId)) {
            llPeople.setVisibility(View.VISIBLE);
            viewDivider.setVisibility(View.VISIBLE);
            getPersonData();
        } else {
            llPeople.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Both click callbacks build the same ExcelCommonParams from the current date fields, with
     * sorting reset to ascendingOrder 0 and a null orderBy. They differ only in which task menu id
     * they send and in the extra storeName that the person view gets.
     */
    private void init() {
        employeeTaskDataAdapter = new EmployeeTaskDataAdapter(getContext());
        rvStoreData.setLayoutManager(new LinearLayoutManager(getContext()));
        rvStoreData.setNestedScrollingEnabled(false);
        rvStoreData.setAdapter(employeeTaskDataAdapter);
        employeeTaskDataAdapter.setOnItemClickListener(new EmployeeTaskDataAdapter.OnItemClickListener() {
            @Override
            public void onGoodsClick(int pos) {
                Bundle bundle = new Bundle();
                ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                excelCommonParams.mSelectDate = mSelectDate;
                excelCommonParams.mSelectStartDate = mSelectStartDate;
                excelCommonParams.mSelectEndDate = mSelectEndDate;
                excelCommonParams.mEndDate = mEndDate;
                excelCommonParams.mStartDate = mStartDate;
                excelCommonParams.dateType = dateType;
                excelCommonParams.ascendingOrder = 0;
                excelCommonParams.orderBy = null;
                // The jump DTO tells the target screen which endpoint to call and with which
                // parameters; taskId and orgId are turned into strings because params is a string
                // map.
                ExcelParamsBean.JumpDTOBean jump = new ExcelParamsBean.JumpDTOBean();
                HashMap<String, String> params = new HashMap<>();
                params.put("menuId", mDataBean.taskInfoList.get(pos).menuIdTaskGoods);
                params.put("taskId", String.valueOf(mDataBean.taskInfoList.get(pos).taskId));
                params.put("taskName", mDataBean.taskInfoList.get(pos).taskName);
                params.put("orgId", String.valueOf(mDataBean.taskInfoList.get(pos).orgId));
                jump.params = params;
                jump.requestUrl = "/performance/api/operateBaseResource/getGrowthRankList";
                excelCommonParams.jumpDTOBean = jump;
                bundle.putSerializable(ExcelCommonParams.TAG, excelCommonParams);
                getRouter().showActivityWitBundle("/achievement/excelnew", bundle);
            }

            @Override
            public void onPersonClick(int pos) {
                Bundle bundle = new Bundle();
                ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                excelCommonParams.mSelectDate = mSelectDate;
                excelCommonParams.mSelectStartDate = mSelectStartDate;
                excelCommonParams.mSelectEndDate = mSelectEndDate;
                excelCommonParams.mEndDate = mEndDate;
                excelCommonParams.mStartDate = mStartDate;
                excelCommonParams.dateType = dateType;
                excelCommonParams.ascendingOrder = 0;
                excelCommonParams.orderBy = null;
                ExcelParamsBean.JumpDTOBean jump = new ExcelParamsBean.JumpDTOBean();
                HashMap<String, String> params = new HashMap<>();
                params.put("menuId", mDataBean.taskInfoList.get(pos).menuIdTaskRank);
                params.put("taskId", String.valueOf(mDataBean.taskInfoList.get(pos).taskId));
                params.put("taskName", mDataBean.taskInfoList.get(pos).taskName);
                params.put("orgId", String.valueOf(mDataBean.taskInfoList.get(pos).orgId));
                params.put("storeName", storeName);
                jump.params = params;
                jump.requestUrl = "/performance/api/operateBaseResource/getGrowthRankList";
                excelCommonParams.jumpDTOBean = jump;
                bundle.putSerializable(ExcelCommonParams.TAG, excelCommonParams);
                getRouter().showActivityWitBundle("/achievement/excelnew", bundle);
            }
        });
    }

    /**
     * Pull-to-refresh and refreshData's autoRefresh both end in getData; load-more is disabled,
     * and getData sends no paging parameters.
     */
    private void initRefresh() {
        smartRl.setHeaderHeight(30);
        smartRl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        smartRl.setEnableLoadMore(false);
        smartRl.setEnableHeaderTranslationContent(true);
    }

    /**
     * Copies the initial picker state into fields and sets the header label. Week, day and month
     * types are labelled, and any other type leaves the label text unchanged. For the daily type
     * the title reads today only when the chosen day equals today's date string.
     */
    private void setTimeBean(DetailDayBean bean) {
        mStartDate = bean.getStarttime();
        mEndDate = bean.getEndtime();
        mSelectDate = bean.getCurrenttime();
        dateType = bean.getDateType();
        mSelectStartDate = bean.getSeletstartDate();
        mSelectEndDate = bean.getSeletendDate();
        this.weekNumber = bean.getWeeksOfYear();
        if (dateType == 1) {
            String currentWeek = bean.getWeeksOfYear();
            if (!TextUtils.isEmpty(currentWeek)) {
                tvCalendarTitle.setText("周报 ");
                tvCalendar.setText(bean.getStartDateYear() + "年" + currentWeek + "周");
            }
        } else if (dateType == 6) {
            if (bean.getCurrenttime().equals(DateFormatUtils.getTimeDay(0))) {
                tvCalendarTitle.setText("今日 ");
            } else {
                tvCalendarTitle.setText("日报 ");
            }
            tvCalendar.setText(bean.getCurrenttime());
        } else if (dateType == 2) {
            tvCalendarTitle.setText("月报 ");
            tvCalendar.setText(bean.getStartDateYear() + "年" + bean.getStartDateMonth() + "月");
        }
    }

    /**
     * Watermark text is the user's name plus the last four characters of the phone when that is
     * exactly 11 characters long; substring(7, 11) takes indices 7 to 10. With an empty name no
     * watermark is set.
     */
    private void setWaterBg() {
        UserBean user = UserManager.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(user.name)) {
            StringBuffer stringBuffer = new StringBuffer(user.name);
            if (!TextUtils.isEmpty(user.phone) && user.phone.length() == 11) {
                stringBuffer.append(user.phone.substring(7, 11));
            }
            WaterMarkBg bitmapDrawable = new WaterMarkBg(stringBuffer.toString(), true, "#F3F3F3");
            rvStoreData.setBackgroundDrawable(bitmapDrawable);
        }
    }

    /**
     * A null response is ignored and the previous list stays. Every task gets ifPerson set to true
     * before it reaches the adapter. An empty list clears the adapter, so no old rows stay visible
     * for the new mDataBean. getMarkedDate runs in both branches with the response's orgId.
     */
    private void setData(RealOverBean data) {
        if (data == null) {
            return;
        }
        this.mDataBean = data;
        if (!ArrayUtils.isEmpty(data.taskInfoList)) {
            for (int i = 0; i < data.taskInfoList.size(); i++) {
                data.taskInfoList.get(i).ifPerson = true;
            }
            llContent.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            employeeTaskDataAdapter.setNewData(data.taskInfoList);
        } else {
            llContent.setVisibility(View.GONE);
            employeeTaskDataAdapter.setNewData(null);
            llEmpty.setVisibility(View.VISIBLE);
        }
        getMarkedDate(data.orgId);
    }

    /**
     * The start date becomes both the selected day and the range start. The daily type keeps the
     * picker's end date, while other types take the earlier of the end date and today, so a month
     * still in progress ends today. compareTo here is string order, which follows the calendar
     * only when both strings share one zero-padded format.
     */
    private void setDayTime(DateSelectBean dateSelectBean) {
        mSelectDate = mSelectStartDate = dateSelectBean.startDate;
        if (dateSelectBean.dateType == 6) {  //日期类型 1按周 2按月 4按照年 6日
            mSelectEndDate = dateSelectBean.endDate;
        } else {
            mSelectEndDate = DateFormatUtils.getTimeDay(0).compareTo(dateSelectBean.endDate) > 0 ?
                    dateSelectBean.endDate : DateFormatUtils.getTimeDay(0);
        }

        dateType = dateSelectBean.dateType;
        weekNumber = dateSelectBean.weeksOfYear;
        // Unlike setTimeBean, the year type 4 is labelled here too; getData is then called
        // directly, without the refresh header.
        if (dateType == 1) {
            String currentWeek = dateSelectBean.weeksOfYear;
            if (!TextUtils.isEmpty(currentWeek)) {
                tvCalendarTitle.setText("周报 ");
                tvCalendar.setText(dateSelectBean.getStartDateYear() + "年" + currentWeek + "周");
            }
        } else if (dateType == 6) {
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
        getData();
    }

    /**
     * autoRefresh shows the header and fires the OnRefreshListener, which calls getData; nothing
     * happens when smartRl is null.
     */
    private void refreshData() {
        if (smartRl != null) {
            smartRl.autoRefresh();
        }
    }

    /**
     * The data is stored before the null checks, so null data clears mDataPsersonBean and tapping
     * the row then shows the no-data toast. Here userId receives the selected user's empCode and
     * empCode receives its id as a string. Those fields change, and a reload runs, only when both
     * name and empCode are non-empty.
     */
    private void setPersonData(EmployeePersonBean.DataBean data) {
        mDataPsersonBean = data;
        if (mDataPsersonBean == null || mDataPsersonBean.getSelectedUser() == null) {
            return;
        }
        tvPeople.setText(data.getSelectedUser().getName());

        if (!TextUtils.isEmpty(data.getSelectedUser().getName())
                && !TextUtils.isEmpty(data.getSelectedUser().getEmpCode())) {
            userName = data.getSelectedUser().getName();
            userId = data.getSelectedUser().getEmpCode();
            empCode = "" + mDataPsersonBean.getSelectedUser().getId();
            refreshData();
        }
    }

    /**
     * Delivered on the main thread, so it may touch views; only TASK_UPDATE events reload, and
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(MessageEvent messageEvent) {
        if (messageEvent.getType() == Constant.TASK_UPDATE) {
            refreshData();
        }
    }

    /**
     * Loads the overview for the selected range and dateType. businessName and businessId are sent
     * as null when there is no current business, and the request is tagged with this fragment.
     */
    private void getData() {
        GHttp.get(ApiConstant.STORE_MANAGER_GETREALOVERVIEW)
                .params("businessName",businessInfo.getCurBusiness() == null ? null : businessInfo.getCurBusiness().getBusinessName())
                .params("storeId", businessInfo.getCurStoreId())
                .params("endDate", mSelectEndDate)
                .params("startDate", mSelectStartDate)
                .params("type", dateType)
                .params("businessId", businessInfo.getCurBusiness() == null ? null : businessInfo.getCurBusiness().getBusinessId())
                .params("storeName", UserManager.getInstance().getBusinessInfo().getCurStoreName())
                .params("menuId", menuId)
                .params("empCode", userId)
                .tag(this)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/82/api/storemaster/getRealOverView")
                .execute(new GJNewCallback<RealOverBean>(this) {
                    @Override
                    protected void onGError(int errorCode, String errorMsg) {
                        super.onGError(errorCode, errorMsg);
                        llContent.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                        noticeText.setText(errorMsg);
                    }

                    // Content shows only for an ok status with non-null data, and setData may
                    // still switch to the empty view when taskInfoList is empty. A failed status
                    // or null data shows t.msg in the empty state.
                    @Override
                    public void onGSuccess(GResponse<RealOverBean> t) {
                        if (t.isOk()) {
                            if (t.data != null) {
                                llContent.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                                setData(t.data);
                            } else {
                                llContent.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                                noticeText.setText(t.msg);
                            }
                        } else {
                            llContent.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                            noticeText.setText(t.msg);
                        }
                    }

                    // Stops the refresh header started by a pull or by refreshData; the null check
                    // covers the case where smartRl is gone.
                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        if (smartRl != null) {
                            smartRl.finishRefresh();
                        }
                    }
                });
    }

    /**
     * mDetailBean holds the initial daily state built in onInitView; mBean is rebuilt on each
     * calendar tap.
     */
    private DetailDayBean mDetailBean;
    private DetailBean mBean;

    @OnClick({R.id.tv_calendar, R.id.ll_people})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The employee picker opens only after getPersonData has stored person data; its
            // result comes back as request 830.
            case R.id.ll_people:
                if (mDataPsersonBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", mDataPsersonBean);
                    gStartActivityForResult(EmployeeSelectActivity.class, bundle, 830);
                } else {
                    showToast("暂无数据");
                }
                break;
            case R.id.tv_calendar:
                // All three date fields must be non-empty. The picker gets tag 0 for the daily
                // type and the raw dateType otherwise, and its result comes back as request 800.
                if (!TextUtils.isEmpty(mStartDate) && !TextUtils.isEmpty(mEndDate) && !TextUtils.isEmpty(mSelectDate)) {
                    mBean = new DetailBean();
                    if (dateType == 6) {
                        mBean.setTag(0);
                    } else {
                        mBean.setTag(dateType);
                    }
                    mBean.setFlag(7);
                    mBean.setSreen(1);
                    mBean.setStore(true);
                    mBean.setStarttime(mStartDate);
                    mBean.setEndtime(mEndDate);
                    mBean.setCurrenttime(mSelectDate);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("calendaer", mBean);
                    if (!ArrayUtils.isEmpty(markedDateBean)) {
                        bundle.putSerializable(MarkedDateBean.TAG, markedDateBean);
                    }
                    gStartActivityForResult(CalendarSelectActivity.class, bundle, 800);
                }
                break;
        }
    }

    /**
     * Fetches marked dates for the organisation over the window from getTimeDay(-60) to
     * getTimeDay(0), independent of the selected range. Loading is hidden explicitly on success,
     * and a failed status shows a toast and keeps the old list.
     */
    private void getMarkedDate(long orgid) {
        DateFormatUtils.getCurrentYear();

        GHttp.get("/performance/api/dataOverview/getMarkedDate")
                .mock(false)
                .tag(this)
                .params("endDate", DateFormatUtils.getTimeDay(0))
                .params("orgId", orgid)
                .params("startDate", DateFormatUtils.getTimeDay(-60))
                .execute(new GJNewCallback<ArrayList<MarkedDateBean>>(this, false) {
                    @Override
                    public void onGSuccess(GResponse<ArrayList<MarkedDateBean>> t) {
                        StoreGoodsTaskFragment.this.hideLoading();
                        if (t.isOk()) {
                            markedDateBean = t.data;
                        } else {
                            ToastUtils.showToast(getContext(), t.msg);
                        }
                    }
                });
    }

    /**
     * Loads the store's people for the selector. An error, a failed status or null data clears
     * mDataPsersonBean and the label, and a success goes through setPersonData, which may trigger
     * refreshData.
     */
    private void getPersonData() {
        GHttp.get("/performance/api/storemaster/getOrgPerson")
                .params("businessId", businessInfo.getCurBusiness() == null ? null : businessInfo.getCurBusiness().getBusinessId())
                .params("storeId", businessInfo.getCurStoreId())
                .params("userId", mUserInfo.userId)
                .tag(this)
                .execute(new GJNewCallback<EmployeePersonBean.DataBean>(this) {
                    @Override
                    protected void onGError(int errorCode, String errorMsg) {
                        super.onGError(errorCode, errorMsg);
                        mDataPsersonBean = null;
                        tvPeople.setText("");
                    }

                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                    }

                    @Override
                    public void onGSuccess(GResponse<EmployeePersonBean.DataBean> t) {
                        if (t.isOk() && t.data != null) {
                            setPersonData(t.data);
                        } else {
                            mDataPsersonBean = null;
                            tvPeople.setText("");
                        }
                    }
                });
    }
}
