/*
 * Shows company performance for one menu category, as an overview panel plus a five-row category
 * sales table. onInitialization first fills the menu, organisation list and date span from the
 * arguments bundle. initData then builds the tabs and the date and area labels, wires
 * pull-to-refresh and starts a refresh. Every refresh sends two GET requests: the overview goes
 * into viewBringIn and the table into storeExcelShop. Both requests read the same selection fields
 * (mDateType, mSelectStartDate, mSelectEndDate, mOrgListBean, mOrgName, mCurCenterTabInfo), which
 * the date and area pickers rewrite in onActivityResult before they trigger another refresh.
 */
package cn.ellazo.torrenix.cstore.module.achievement.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.activity.AchievementSelectActivity;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchCallBackParam;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCallBackParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelData;
import cn.ellazo.torrenix.cstore.module.achievement.model.PurchaseBean;
import cn.ellazo.torrenix.cstore.module.achievement.utils.WaterBgUtils;
import cn.ellazo.torrenix.cstore.module.achievement.view.BringInView;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParseUtils;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.CalendarSelectActivity;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DateSelectBean;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DetailBean;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.Week;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.WeekHelper;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.utils.DateFormatUtils;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.view.WaterMarkBg;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.ArrayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//公司业绩商品分类的
public class CompanyAchievementStockFragment extends BaseFragment {

    public static final String TAG = "CompanyAchievementStockFragment";
    /**
     * Request code for the area picker. The calendar uses the literal 800 in both onClick and
     * onActivityResult, so the two codes must stay different.
     */
    private static final int AREAREQUESTCODE = 801;//选择区域

    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    private String menuName;
    /**
     * Read once from the arguments. Its subMenus become the tabs, and the whole bean is passed to
     * viewBringIn on every overview result.
     */
    private AchBean.MenuListBean mMenuListBean;//菜单列表
    private AchBean.UserDateSpanBean mUserDateBean;//选择日期数据源
    /**
     * The first entry is the default organisation. It is also the organisation put into the
     * drill-down params from the table, whatever area is selected now.
     */
    private ArrayList<AchBean.OrgListBean> mOrgList;//来自上一级界面选择组织
    private AchBean.OrgListBean mOrgListBean;//被选组织
    /**
     * The path returned by the area picker when callType is 0. It is handed back to the picker on
     * the next area click while mType is 0.
     */
    private ArrayList<AchBean.OrgListBean> resultOrgList;

    @BindView(R.id.smart_rl)
    SmartRefreshLayout smartRl;
    @BindView(R.id.ll_calendar)
    LinearLayout llCalendar;
    @BindView(R.id.store_excel_shop)
    SmartExcelView storeExcelShop;

    /**
     * Copies the callType of the last area result: 0 means a list of organisations came back, 1
     * means a single organisation bean.
     */
    private int mType = 0;
    /**
     * Date type codes used here are 1 for week, 2 for month and 6 for day. The first initData goes
     * through setSelectDate(String) when no calendar result is stored, and that sets 1 before any
     * request is sent.
     */
    private int mDateType = 6;

    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.tl_tab)
    SegmentTabLayout tlTab;
    @BindView(R.id.tv_calendar_title)
    TextView tvCalendarTitle;
    @BindView(R.id.tv_calendar)
    TextView tvCalendar;
    @BindView(R.id.ll_area)
    LinearLayout llArea;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.view_bring_in)
    BringInView viewBringIn;
    /**
     * The selected sub-menu. Its id is the overview menuId, and the id of its first function
     * becomes mExcelMenuId for the table.
     */
    private AchBean.MenuListBean.SubMenusBean mCurCenterTabInfo;
    private PurchaseBean mPurchaseBean;
    /**
     * 升序降序默认1
     */
    private int mAscendingOrder = 1;
    /**
     * mStartDate and mEndDate bound the range offered by the calendar picker.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * The current selection as a single date string. The calendar opens on it and the drill-down
     * params carry it.
     */
    private String mSelectDate;
    /**
     * 按什么字段排序
     */
    private String mOrderBy;
    /**
     * mSelectStartDate and mSelectEndDate are sent to the server as startDate and deadLineDate.
     */
    private String mSelectStartDate;
    private String mSelectEndDate;
    private DetailBean mBean;
    /**
     * The last calendar result. When it is set, initData restores the label from it instead of
     * working out the default week again.
     */
    private DateSelectBean dateSelectBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_achievement_stock_layout;
    }

    @Override
    protected void initData(Bundle saveInstanceState) {

        // Needs mMenuListBean from onInitialization; a null bean would throw here.
        initMenu(mMenuListBean.subMenus);

        // Without a stored calendar result, the default is the latest week computed from
        // mSelectDate.
        if (dateSelectBean == null) {
            setSelectDate(mSelectDate);
        } else {
            setSelectDate(dateSelectBean);
        }

        // mOrgName starts as the name of the first organisation in mOrgList.
        setSelectArea(mOrgName);

        initRefresh();

        //设置水印背景
        viewBringIn.setBackgroundDrawable(WaterBgUtils.createAchWaterBg(getContext()));

        // autoRefresh calls the listener set in initRefresh, so initRefresh has to run first or
        // nothing would load.
        refreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an Intent that is null is ignored. resultCode is not checked, so any returned
        // Intent is handled.
        if (data != null) {

            switch (requestCode) {

                case 800:
                    // Calendar result. The data is refreshed even when no bean came back, and then
                    // the old selection is used.
                    dateSelectBean = (DateSelectBean) data.getSerializableExtra("dateSelectBean");
                    if (dateSelectBean != null) {
                        setSelectDate(dateSelectBean);
                    }
                    refreshData();
                    break;

                case AREAREQUESTCODE://区域选择返回
                    AchCallBackParam bean = (AchCallBackParam) data.getSerializableExtra(AchCallBackParam.TAG);
                    if (bean != null) {

                        // callType 0 returns the path of organisations chosen, and the last
                        // element is the one used. For example, with a list of three entries,
                        // index 2 becomes mOrgListBean.
                        if (bean.callType == 0) {
                            mType = 0;
                            resultOrgList = bean.orgLists;

                            if (!ArrayUtils.isEmpty(resultOrgList)) {

                                // Nothing changes and nothing is refreshed when the returned list
                                // is empty.
                                mOrgListBean = resultOrgList.get(resultOrgList.size() - 1);
                                mOrgName = mOrgListBean.orgName;
                                if (!TextUtils.isEmpty(mOrgName)) {
                                    setSelectArea(mOrgName);
                                }

                                refreshData();

                            }

                        } else {
                            // callType 1 returns one organisation directly. A null bean leaves the
                            // current selection and the data as they were.
                            mType = 1;

                            if (bean.orgListBean != null) {
                                mOrgListBean = bean.orgListBean;

                                mOrgName = mOrgListBean.orgName;
                                if (!TextUtils.isEmpty(mOrgName)) {
                                    setSelectArea(mOrgName);
                                }

                                refreshData();
                            }

                        }

                    }

                    break;

            }
        }


    }

    /**
     * Builds the tab strip and picks the starting sub-menu. It returns early on an empty list and
     * leaves mCurCenterTabInfo null; both requests allow for that.
     */
    private void initMenu(List<AchBean.MenuListBean.SubMenusBean> subMenus) {


        if (ArrayUtils.isEmpty(subMenus)) {
            return;
        }

        // A sub-menu with an empty name leaves a null title at its index, so positions still line
        // up with subMenus.
        String[] titles = new String[subMenus.size()];
        for (int i = 0; i < subMenus.size(); i++) {
            if (!TextUtils.isEmpty(subMenus.get(i).name)) {
                titles[i] = subMenus.get(i).name;
            }

        }
        tlTab.setTabData(titles);
        tlTab.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        // A tab switch resets sorting and calls both requests directly instead of
                        // through autoRefresh. Their onGFinish still calls finishRefresh.
                        for (AchBean.MenuListBean.SubMenusBean subMenu : subMenus) {
                            subMenu.selected = false;
                        }
                        mCurCenterTabInfo = subMenus.get(position);
                        mCurCenterTabInfo.selected = true;
                        scrollview.scrollTo(0, 0);
                        //请求中间数据列表
                        mOrderBy = "";
                        getOverViewInfo();
                        requestCategorySaleInfo();
                    }

                    @Override
                    public void onTabReselect(int position) {
                    }
                }
        );
        boolean hasFound = false;

        int foundIndex = 0;
        int defaultIndex = 0;

        // With a single sub-menu this first entry is used and the strip is hidden, so its selected
        // flag is not set.
        mCurCenterTabInfo = subMenus.get(0);

        if (subMenus.size() == 1) {
            tlTab.setVisibility(View.GONE);
            return;
        }

        tlTab.setVisibility(View.VISIBLE);
        // If several entries are flagged selected, the last one wins. With flags at indexes 1 and
        // 3, foundIndex ends as 3.
        for (int i = 0; i < subMenus.size(); i++) {
            if (subMenus.get(i).selected) {
                foundIndex = i;
                hasFound = true;
            }
        }

        mCurCenterTabInfo = subMenus.get(hasFound ? foundIndex : defaultIndex);
        mCurCenterTabInfo.selected = true;
        tlTab.setCurrentTab(hasFound ? foundIndex : defaultIndex);

    }

    private void setSelectArea(String mOrgName) {
        tvArea.setText(mOrgName);
    }

    /**
     * Applies a calendar result. mSelectDate takes the range start, so the calendar reopens there
     * next time.
     */
    private void setSelectDate(DateSelectBean selectBean) {

        mSelectStartDate = selectBean.startDate;
        mSelectEndDate = selectBean.endDate;
        mSelectDate = selectBean.startDate;
        mDateType = selectBean.dateType;
        //周
        if (mDateType == 1) {
            String weeksOfYear = selectBean.weeksOfYear;
            if (!TextUtils.isEmpty(weeksOfYear)) {
                tvCalendarTitle.setText("周报 ");
                tvCalendar.setText(selectBean.getStartDateYear() + "年" + weeksOfYear + "周");
            }
        } else if (mDateType == 6) {//日
            tvCalendarTitle.setText("日报 ");
            tvCalendar.setText(selectBean.getStartDate());
        } else if (mDateType == 2) {//月
            tvCalendarTitle.setText("月报 ");
            tvCalendar.setText(selectBean.getStartDateYear() + "年" + selectBean.getStartDateMonth() + "月");
        }

    }

    /**
     * Default selection, which is always weekly. The year comes from the first four characters of
     * selectDate, so the string must start with a four-digit year or parseInt throws.
     */
    private void setSelectDate(String selectDate) {
        mSelectDate = selectDate;
        mDateType = 1;
        String year = selectDate.substring(0, 4);

        // The last Week in the returned list becomes the selected week.
        List<Week> weeks = WeekHelper.getWeeksByYear(Integer.parseInt(year), mEndDate);
        if (!ArrayUtils.isEmpty(weeks)) {
            Week week = weeks.get(weeks.size() - 1);
            // The begin and end parts are joined to their years with a hyphen to form the request
            // dates.
            mSelectStartDate = week.getBeginYear() + "-" + week.getWeekBegin();
            mSelectEndDate = week.getEndYear() + "-" + week.getWeekEnd();
            String weekNum = week.getWeekNum();
            tvCalendar.setText(year + "年" + weekNum + "周");
        } else {
            // When year Y has no weeks, the last week of year Y-1 is used. That list is indexed
            // without an emptiness check, so an empty list here would throw.
            int lastYear = Integer.parseInt(year) - 1;
            List<Week> weeksByYear = WeekHelper.getWeeksByYear(lastYear, mEndDate);
            Week week = weeksByYear.get(weeksByYear.size() - 1);

            mSelectStartDate = week.getBeginYear() + "-" + week.getWeekBegin();
            mSelectEndDate = week.getEndYear() + "-" + week.getWeekEnd();
            String weekNum = week.getWeekNum();
            tvCalendar.setText(lastYear + "年" + weekNum + "周");

        }
    }

    /**
     * 下拉刷新
     */
    private void initRefresh() {

        // Header height for the pull-down refresh indicator.
        smartRl.setHeaderHeight(30);
        smartRl.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Both requests call finishRefresh in onGFinish, so whichever finishes first ends
                // the refresh animation.
                getOverViewInfo();

                requestCategorySaleInfo();

            }
        });
        // Pulling up does nothing, because the table always asks for page 1 of size 5.
        smartRl.setEnableLoadMore(false);
        smartRl.setEnableHeaderTranslationContent(true);
    }

    @Override
    protected void onInitView(Bundle saveInstanceState) {
        // The watermark text is the user's name, followed by the last four characters of the phone
        // when the phone has exactly 11 characters: substring(7, 11) takes indexes 7 to 10.
        // Without a name, no watermark is set.
        UserBean userBean = UserManager.getInstance().getUserInfo();

        if (!TextUtils.isEmpty(userBean.name)) {

            StringBuffer buffer = new StringBuffer(userBean.name);
            if (!TextUtils.isEmpty(userBean.phone) && userBean.phone.length() == 11) {
                buffer.append(userBean.phone.substring(7, 11));
            }

            WaterMarkBg waterMarkBg = new WaterMarkBg(buffer.toString(), true, "#AEAEAE");
            storeExcelShop.setBackgroundDrawable(waterMarkBg);
        }


    }

    @Override
    protected void onInitialization(Bundle bundle) {

        // Each field is read from the bundle only while it is still null, so later calls keep
        // values that were already set or changed.
        if (mMenuListBean == null) {
            mMenuListBean = (AchBean.MenuListBean) bundle.getSerializable(AchBean.MenuListBean.TAG);

        }

        if (mOrgList == null) {
            // The bundle must hold a non-empty "orgList"; get(0) would throw on an empty list or
            // fail on a null one.
            mOrgList = (ArrayList<AchBean.OrgListBean>) bundle.getSerializable("orgList");
            //用户默认选择第一个
            mOrgListBean = mOrgList.get(0);
            mOrgName = mOrgListBean.orgName;
        }

        if (mUserDateBean == null) {
            mUserDateBean = (AchBean.UserDateSpanBean) bundle.getSerializable(AchBean.UserDateSpanBean.TAG);

            if (null != mUserDateBean) {
                mStartDate = mUserDateBean.startDate;
                mEndDate = mUserDateBean.endDate;
                mSelectDate = mUserDateBean.selectDate;
            } else {
                // Without a date span, the selected date and the end bound both come from
                // DateFormatUtils.getTimeDay(-2), and the start bound is fixed.
                mSelectDate = DateFormatUtils.getTimeDay(-2);
                mEndDate = DateFormatUtils.getTimeDay(-2);
                mStartDate = "2016-01-01";
            }

        }

    }

    /**
     * 刷新数据
     */
    private void refreshData() {

        // Before the views are bound, smartRl is null and the refresh is skipped.
        if (smartRl != null) {

            scrollview.scrollTo(0, 0);
            smartRl.autoRefresh();

        }

    }

    /**
     * 总览数据
     */
    private void getOverViewInfo() {

        // Overview request. menuId is empty when no tab is selected, and orgId needs mOrgListBean
        // to be non-null.
        GetRequest request = GHttp.get("/performance/api/shangcai/getOverviewInfo")
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/82/api/shangcai/" + "getOverviewInfo")
                .params("type", mDateType)
                .params("orgId", mOrgListBean.orgId)
                .params("deadLineDate", mSelectEndDate)
                .params("startDate", mSelectStartDate)
                .params("menuId", mCurCenterTabInfo != null ? mCurCenterTabInfo.id : "")
                .params("orgName", mOrgName);

        request.execute(new GJNewCallback<PurchaseBean>(this, false) {
            @Override
            public void onGFinish() {
                super.onGFinish();
                if (smartRl != null) {
                    smartRl.finishRefresh();
                }
            }

            @Override
            public void onGSuccess(GResponse<PurchaseBean> result) {
                // On a non-OK result, the overview is cleared with null and the server message is
                // shown.
                hideLoading();
                if (result.isOk()) {

                    // The current calendar label is copied into the result so viewBringIn can show
                    // it with the data.
                    mPurchaseBean = result.data;
                    mPurchaseBean.weekStr = tvCalendar.getText().toString();
                    setData(mPurchaseBean);

                } else {
                    setData(null);
                    ToastUtils.showToast(getContext(), result.msg);

                }
            }
        });
    }

    private void setData(PurchaseBean data) {
        // The tab name falls back to empty when no tab is selected.
        viewBringIn.setData(data, mCurCenterTabInfo != null ? mCurCenterTabInfo.name : "", mMenuListBean);
    }


    private void requestCategorySaleInfo() {
        // mExcelMenuId keeps its previous value when the current tab has no functions or its first
        // function is null.
        if (mCurCenterTabInfo != null) {
            if (!ArrayUtils.isEmpty(mCurCenterTabInfo.functions)) {

                if (mCurCenterTabInfo.functions.get(0) != null) {
                    mExcelMenuId = mCurCenterTabInfo.functions.get(0).id;
                }

            }
        }

        // Table request for the top five rows. When mOrderBy is empty, both ordering params are
        // null, so the server receives no sort choice.
        GetRequest request = GHttp.get(ApiConstant.ACHIEVEMENT_COMMON_EXCEL_URL)//
                .tag(this)//
                .mock(false)//
                .mockUrl("http://203.0.113.16:7780/mockjsdata/82/digitalstore/api/" +
                        "categorySale/getCategorySaleInfoList")//
                .params("ascendingOrder", TextUtils.isEmpty(mOrderBy) ? null : mAscendingOrder == 1 ? "1" : "2")//
                .params("orderBy", !TextUtils.isEmpty(mOrderBy) ? mOrderBy : null)//
                .params("type", mDateType)//
                .params("deadLineDate", mSelectEndDate)//
                .params("menuId", mExcelMenuId)//
                .params("orgId", mOrgListBean.orgId)//
                .params("pageNum", 1)//
                .params("pageSize", 5);//

        // A failed result hides the table through setExcel(null).
        request.execute(new GJNewCallback<ExcelData>(this, false) {
            @Override
            public void onGFinish() {
                super.onGFinish();

                if (smartRl != null) {
                    smartRl.finishRefresh();
                }
            }

            @Override
            public void onGSuccess(GResponse<ExcelData> response) {

                if (response.isOk()) {
                    setExcel(response.data);
                } else {
                    setExcel(null);
                }

            }
        });


    }

    //组织名称
    private String mOrgName;
    private String mExcelMenuId;

    /**
     * The table is hidden when the data, its page info or its list is null or empty. Otherwise it
     * is parsed and shown.
     */
    public void setExcel(ExcelData excelData) {

        if (excelData == null) {//后台空/不存在

            storeExcelShop.setVisibility(View.GONE);
            return;

        }

        ExcelData.GrowthRankListDTOPageInfoBean dto = excelData.growthRankListDTOPageInfo;

        if (dto == null) {
            storeExcelShop.setVisibility(View.GONE);
            return;
        }

        if (ArrayUtils.isEmpty(dto.list)) {
            storeExcelShop.setVisibility(View.GONE);
            return;
        }

        ExcelParseUtils.ExcelFormData xlsFormData = ExcelParseUtils.parse(excelData);
        // When parsing returns null, visibility and listeners are left untouched, so any table
        // already on screen stays.
        if (xlsFormData != null) {
            storeExcelShop.setVisibility(View.VISIBLE);
            storeExcelShop.showExcel(xlsFormData, true);
            // The listeners are set again on every successful load. They read the fields when
            // clicked, so they carry the selection current at that moment.
            storeExcelShop.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();

                    ExcelCommonParams params = new ExcelCommonParams();

                    params.mSelectDate = mSelectDate;
                    params.mSelectStartDate = mSelectStartDate;
                    params.mSelectEndDate = mSelectEndDate;

                    params.mEndDate = mEndDate;
                    params.mStartDate = mStartDate;

                    params.dateType = mDateType;

                    params.ascendingOrder = mAscendingOrder;
                    params.orderBy = mOrderBy;
                    params.weekStr = tvCalendar.getText().toString().trim();
                    if (!ArrayUtils.isEmpty(mOrgList)) {
                        params.mOrgListBean = mOrgList.get(0);
                    }
                    ExcelParamsBean.JumpDTOBean jumpDTOBean1 = new ExcelParamsBean.JumpDTOBean();
                    jumpDTOBean1.requestUrl = ApiConstant.ACHIEVEMENT_COMMON_EXCEL_URL;
                    // Drill-down request params for the full table: the same menuId, and orgId as
                    // a string.
                    HashMap paramsMap = new HashMap<>();
                    paramsMap.put("menuId", mExcelMenuId);
                    paramsMap.put("orgId", "" + mOrgListBean.orgId);
                    jumpDTOBean1.params = paramsMap;

                    params.jumpDTOBean = jumpDTOBean1;
                    bundle.putSerializable(ExcelCommonParams.TAG, params);
                    getRouter().showActivityWitBundle("/achievement/excelnew", bundle);
                }

            });

            // Cell and image clicks build the same params and take the jump target from the
            // clicked item's callBackParams.
            storeExcelShop.setOnItemClickListener(new SmartExcelView.OnItemClickListener() {
                @Override
                public void onColumnItemClick(Column column, ExcelCallBackParams callBackParams) {

                    ExcelCommonParams params = new ExcelCommonParams();

                    params.mSelectDate = mSelectDate;
                    params.mSelectStartDate = mSelectStartDate;
                    params.mSelectEndDate = mSelectEndDate;

                    params.mEndDate = mEndDate;
                    params.mStartDate = mStartDate;

                    params.dateType = mDateType;

                    params.ascendingOrder = mAscendingOrder;
                    params.orderBy = mOrderBy;
                    params.weekStr = tvCalendar.getText().toString().trim();

                    if (!ArrayUtils.isEmpty(mOrgList)) {
                        params.mOrgListBean = mOrgList.get(0);
                    }
                    params.jumpDTOBean = callBackParams.jumpDTOBean;

                    getRouter().showExcelNew(callBackParams, params);
                }

                @Override
                public void onImageItemClick(Column<String> column, ExcelCallBackParams callBackParams) {
                    ExcelCommonParams params = new ExcelCommonParams();

                    params.mSelectDate = mSelectDate;
                    params.mSelectStartDate = mSelectStartDate;
                    params.mSelectEndDate = mSelectEndDate;

                    params.mEndDate = mEndDate;
                    params.mStartDate = mStartDate;

                    params.dateType = mDateType;

                    params.ascendingOrder = mAscendingOrder;
                    params.orderBy = mOrderBy;
                    params.weekStr = tvCalendar.getText().toString().trim();

                    if (!ArrayUtils.isEmpty(mOrgList)) {
                        params.mOrgListBean = mOrgList.get(0);
                    }
                    params.jumpDTOBean = callBackParams.jumpDTOBean;

                    getRouter().showExcelNew(callBackParams, params);

                }

                @Override
                public void onTitleItemClick(ColumnInfo column, int position, String columnName, int ascendingOrder) {
                    // A header click stores the column and direction and reloads only the table.
                    // The overview is not requested again.
                    mOrderBy = columnName;
                    mAscendingOrder = ascendingOrder;//升序：1;降序:2
                    requestCategorySaleInfo();

                }
            });

        }

    }

    @OnClick({R.id.ll_area, R.id.ll_calendar})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_area://选择区域

                AchCallBackParam bean1 = new AchCallBackParam();
                // The picker receives the last callType, and the previous org path only when that
                // type was 0.
                bean1.callType = mType;

                if (bean1.callType == 0) {
                    bean1.orgLists = resultOrgList;
                } else {
                    bean1.orgLists = null;
                }
                bean1.isFrom = 0;
                bean1.isLand = false;
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable(AchCallBackParam.TAG, bean1);
                gStartActivityForResult(AchievementSelectActivity.class, bundle1, AREAREQUESTCODE);
                break;

            case R.id.ll_calendar://日历选择

                // The calendar opens only when the range bounds and the current date are all
                // non-empty.
                if (!TextUtils.isEmpty(mStartDate) && !TextUtils.isEmpty(mEndDate)) {

                    if (!TextUtils.isEmpty(mSelectDate)) {
                        mBean = new DetailBean();
                        // The calendar takes 0 for day type 6; week (1) and month (2) are passed
                        // unchanged.
                        if (mDateType == 6) {
                            mBean.setTag(0);
                        } else {
                            mBean.setTag(mDateType);
                        }
                        mBean.setFlag(0);
                        mBean.setSreen(1);
                        mBean.setStarttime(mStartDate);
                        mBean.setEndtime(mEndDate);
                        mBean.setCurrenttime(mSelectDate);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("calendaer", mBean);
                        // This code must match case 800 in onActivityResult.
                        gStartActivityForResult(CalendarSelectActivity.class, bundle, 800);

                    }

                }
                break;
        }

    }

}
