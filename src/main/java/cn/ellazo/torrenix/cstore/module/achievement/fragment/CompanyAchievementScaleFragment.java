/*
 * Shows a performance scale view and up to two ranked tables for one organization and one
 * reporting period, and lets the user change either of them. onInitialization reads the menu, org
 * list and date span from the bundle. initData then sets the labels and pull-to-refresh and calls
 * getOverViewInfo. That method requests the overview data for viewScale and, through
 * requestCategorySaleInfo, one table for each of the first two functions of the current sub-menu.
 * The area and calendar taps open picker screens, and onActivityResult stores what was picked in
 * the shared fields and refreshes, which runs the same requests again. Table header taps
 * re-request a sorted page, and other table taps pass the current selection on to a detail screen.
 */
package cn.ellazo.torrenix.cstore.module.achievement.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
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
import cn.ellazo.torrenix.cstore.module.achievement.model.ScaleBean;
import cn.ellazo.torrenix.cstore.module.achievement.utils.WaterBgUtils;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParseUtils;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;
import cn.ellazo.torrenix.cstore.module.achievement.view.ScaleView;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.CalendarSelectActivity;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DateSelectBean;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DetailBean;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.Week;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.WeekHelper;
import cn.ellazo.torrenix.cstore.utils.DateFormatUtils;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.flyco.tablayout.SegmentTabLayout;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.utils.ArrayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompanyAchievementScaleFragment extends BaseFragment {

    public static final String TAG = "CompanyAchievementScaleFragment";

    @BindView(R.id.ll_area)
    LinearLayout llArea;
    @BindView(R.id.ll_calendar)
    LinearLayout llCalendar;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_calendar_title)
    TextView tvCalendarTitle;
    @BindView(R.id.tv_calendar)
    TextView tvCalendar;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.view_scale)
    ScaleView viewScale;
    @BindView(R.id.store_excel1)
    SmartExcelView storeExcel1;
    @BindView(R.id.store_excel2)
    SmartExcelView storeExcel2;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.smart_rl)
    SmartRefreshLayout smartRl;
    @BindView(R.id.tl_tab)
    SegmentTabLayout tlTab;


    /**
     * Menu read from the bundle. Its first sub-menu becomes mCurCenterTabInfo, whose functions
     * decide how many tables are requested.
     */
    private AchBean.MenuListBean mMenuListBean;
    /**
     * Org list passed in. Its first entry is the starting org, and it is the entry copied into the
     * parameters for detail screens.
     */
    private ArrayList<AchBean.OrgListBean> mOrgList;
    private AchBean.UserDateSpanBean mUserDateBean;
    /**
     * Org currently shown. Its orgId goes into every request, and the area picker result replaces
     * it.
     */
    private AchBean.OrgListBean mOrgListBean;
    private AchBean.MenuListBean.SubMenusBean mCurCenterTabInfo;
    private String mOrgName;
    /**
     * Picker mode sent to and read back from the area picker. 0 means a list of orgs came back and
     * its last entry is used; any other value means a single org came back.
     */
    private int mType = 0;
    /**
     * mStartDate and mEndDate bound the calendar picker. mEndDate also limits the weeks WeekHelper
     * returns for the default week.
     */
    private String mStartDate;
    private String mEndDate;
    private String mSelectDate;

    private static final int AREAREQUESTCODE = 801;
    /**
     * Range of the selected period. The end date is sent as deadLineDate in every request.
     */
    private String mSelectStartDate;
    private String mSelectEndDate;
    /**
     * Last list returned by the area picker in mode 0, handed back to the picker on the next tap.
     */
    private ArrayList<AchBean.OrgListBean> resultOrgList;
    private DetailBean mBean;
    /**
     * Period kind, sent as the "type" request parameter. setSelectDate(String) resets it to 1, and
     * a calendar result overwrites it.
     */
    private int dateType = 1;
    /**
     * Last calendar result. When it is set, initData restores this period instead of computing the
     * default week.
     */
    private DateSelectBean dateSelectBean;
    /**
     * Last successful overview response.
     */
    private ScaleBean scaleBean;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_achievement_scale_layout;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

    }

    /**
     * Relies on onInitialization having filled the fields first: setSelectDate(String) reads
     * mSelectDate and mEndDate, and getOverViewInfo reads mOrgListBean.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        tlTab.setVisibility(View.GONE);
        // If a calendar choice exists, it is reapplied so the label and dates match the last pick.
        // Otherwise the default is the last week up to mEndDate.
        if (dateSelectBean == null) {
            setSelectDate(mSelectDate);
        } else {
            setSelectDate(dateSelectBean);
        }
        setSelectArea(mOrgName);

        initRefresh();

        viewScale.setVisibility(View.VISIBLE);

        viewScale.setBackgroundDrawable(WaterBgUtils.createAchWaterBg(getContext()));

        getOverViewInfo();
    }

    /**
     * Sends the overview request and up to two table requests, all without waiting for each other.
     * Each callback calls finishRefresh when its request ends.
     */
    private void getOverViewInfo() {
        // An empty menuId is sent when there is no current sub-menu.
        String centerId = "";
        if (mCurCenterTabInfo != null) {
            centerId = mCurCenterTabInfo.id;
        }
        GHttp.get("/performance/api/overviewInfo/getOverviewInfo")
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/82/api/overviewInfo/getOverviewInfo1")
                .params("deadLineDate", mSelectEndDate)
                .params("orgId", mOrgListBean.orgId)
                .params("menuId", centerId)
                .params("orgName", mOrgName)
                .execute(new GJNewCallback<ScaleBean>(this, false) {
                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        if (smartRl != null) {
                            smartRl.finishRefresh();
                        }
                    }

                    @Override
                    public void onGSuccess(GResponse<ScaleBean> response) {
                        // Only the overview callback hides the loading indicator; the table
                        // callbacks do not.
                        CompanyAchievementScaleFragment.this.hideLoading();
                        if (response.isOk()) {
                            scaleBean = response.data;

                            setData(scaleBean);

                        } else {
                            // On a failed response, null is passed to the scale view instead of
                            // keeping the previous bean, and a toast shows the server message.
                            setData(null);
                            ToastUtils.showToast(CompanyAchievementScaleFragment.this.getContext(), response.msg);
                        }

                    }
                });

        // Without functions, no table request is made. The refresh is finished here, and the
        // overview callback finishes it again when it returns.
        if (mCurCenterTabInfo == null || ArrayUtils.isEmpty(mCurCenterTabInfo.functions)) {
            smartRl.finishRefresh();
            return;
        }
        AchBean.MenuListBean.SubMenusBean.FunctionsBean functionsBean = mCurCenterTabInfo.functions.get(0);

        // The first function feeds table 1 and the second feeds table 2; any further functions get
        // no table. An empty orderBy with esc 0 requests the default order.
        requestCategorySaleInfo(1, functionsBean, "", 0);

        if (mCurCenterTabInfo.functions.size() > 1) {
            requestCategorySaleInfo(2, mCurCenterTabInfo.functions.get(1), "", 0);
        }
    }


    /**
     * Pull-down reruns getOverViewInfo. Load-more is off because each table always requests only
     * page 1 with 5 rows.
     */
    private void initRefresh() {
        smartRl.setHeaderHeight(30);
        smartRl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getOverViewInfo();
            }

        });
        smartRl.setEnableLoadMore(false);
        smartRl.setEnableHeaderTranslationContent(true);
    }

    /**
     * Scrolls to the top, then autoRefresh fires the listener set in initRefresh. Picker changes
     * therefore reach the server through getOverViewInfo. The null check skips this when the
     * layout is not bound.
     */
    private void refreshData() {
        if (smartRl != null) {
            scrollview.scrollTo(0, 0);
            smartRl.autoRefresh();
        }
    }

    /**
     * type picks the target table only (1 goes to storeExcel1, anything else to storeExcel2); the
     * "type" parameter sent is dateType. Example: with an empty orderBy, both sort parameters are
     * null; with orderBy set and esc 1, ascendingOrder is "1"; with esc 0 or 2, it is "2".
     */
    private void requestCategorySaleInfo(int type, AchBean.MenuListBean.SubMenusBean.FunctionsBean functionsBean, String orderBy, int esc) {
        GHttp.get(ApiConstant.ACHIEVEMENT_COMMON_EXCEL_URL)
                .tag(this)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/82/digitalstore/api/categorySale/getCategorySaleInfoList")
                .params("ascendingOrder", TextUtils.isEmpty(orderBy) ? null : esc == 1 ? "1" : "2")
                .params("orderBy", TextUtils.isEmpty(orderBy) ? null : orderBy)
                .params("type", dateType)
                .params("deadLineDate", mSelectEndDate)
                .params("menuId", functionsBean.id)
                .params("orgId", mOrgListBean.orgId)
                .params("pageNum", 1)
                .params("pageSize", 5)
                .execute(new GJNewCallback<ExcelData>(this, false) {
                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        if (smartRl != null) {
                            smartRl.finishRefresh();
                        }
                    }

                    // A failed response passes null, and setExcel1 or setExcel2 then hides that
                    // table.
                    @Override
                    public void onGSuccess(GResponse<ExcelData> response) {
                        if (response.isOk()) {
                            if (type == 1) {
                                setExcel1(response.data, functionsBean, orderBy, esc);
                            } else {
                                setExcel2(response.data, functionsBean, orderBy, esc);
                            }
                        } else {
                            if (type == 1) {
                                setExcel1(null, functionsBean, orderBy, esc);
                            } else {
                                setExcel2(null, functionsBean, orderBy, esc);
                            }
                        }
                    }
                });
    }

    private void setData(ScaleBean scaleBean) {
        viewScale.setData(scaleBean);
    }

    private void setSelectArea(String orgName) {
        tvArea.setText(orgName);
    }

    /**
     * Picks the default period: the last week that WeekHelper returns for the year in the first
     * four characters of selectDate, limited by mEndDate. The chosen week's begin and end years
     * are combined with its day parts to form the selected range.
     */
    private void setSelectDate(String selectDate) {
        this.mSelectDate = selectDate;
        // Reset to the weekly kind because this path always selects a week.
        dateType = 1;
        //默认选中最后一周
        String year = mSelectDate.substring(0, 4);
        List<Week> weeks = WeekHelper.getWeeksByYear(Integer.parseInt(year), mEndDate);
        // For a year Y with no weeks, the code falls back to the last week of Y-1, and the label
        // then shows Y-1 as well.
        if (!ArrayUtils.isEmpty(weeks)) {
            Week week = weeks.get(weeks.size() - 1);
            mSelectStartDate = week.getBeginYear() + "-" + week.getWeekBegin();
            mSelectEndDate = week.getEndYear() + "-" + week.getWeekEnd();
            String weeksOfYear = week.getWeekNum();
            // The label uses the year taken from selectDate, not week.getBeginYear.
            tvCalendar.setText(year + "年" + weeksOfYear + "周");
        } else {
            year = Integer.parseInt(year) - 1 + "";
            weeks = WeekHelper.getWeeksByYear(Integer.parseInt(year), mEndDate);
            Week week = weeks.get(weeks.size() - 1);
            mSelectStartDate = week.getBeginYear() + "-" + week.getWeekBegin();
            mSelectEndDate = week.getEndYear() + "-" + week.getWeekEnd();
            String weeksOfYear = week.getWeekNum();
            tvCalendar.setText(year + "年" + weeksOfYear + "周");
        }
    }

    /**
     * A null Intent carries no result and is ignored. Request code 800 is the calendar picker
     * started in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 800:
                dateSelectBean = (DateSelectBean) data.getSerializableExtra("dateSelectBean");
                if (dateSelectBean != null) {
                    setSelectDate(dateSelectBean);
                }
                // Refreshes even when the returned bean is null. In that case the previous period
                // is fetched again.
                refreshData();
                break;
            case AREAREQUESTCODE:
                AchCallBackParam callBackParam = (AchCallBackParam) data.getSerializableExtra(AchCallBackParam.TAG);
                if (callBackParam != null) {
                    // Mode 0 returns the path of orgs, and its last element is the chosen org.
                    // Nothing changes and no refresh runs when the list is empty.
                    if (callBackParam.callType == 0) {
                        mType = 0;
                        resultOrgList = callBackParam.orgLists;
                        if (!ArrayUtils.isEmpty(resultOrgList)) {
                            mOrgListBean = resultOrgList.get(resultOrgList.size() - 1);
                            mOrgName = mOrgListBean.orgName;
                            if (!TextUtils.isEmpty(mOrgName)) {
                                setSelectArea(mOrgName);
                            }
                            refreshData();
                        }

                    } else {
                        // Any other mode returns a single org. A null org leaves the current
                        // selection and skips the refresh.
                        mType = 1;
                        if (callBackParam.orgListBean != null) {
                            mOrgListBean = callBackParam.orgListBean;
                            mOrgName = mOrgListBean.orgName;
                            // The label is updated only when the name is non-empty, but the
                            // refresh runs in either case.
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


    @OnClick({R.id.ll_area, R.id.ll_calendar})
    public void onClick(View view) {
        switch (view.getId()) {
            // Sends the current mode, plus the previous list in mode 0 only, so the picker
            // receives the last selection.
            case R.id.ll_area:
                AchCallBackParam param = new AchCallBackParam();
                param.callType = mType;
                param.orgLists = mType == 0 ? resultOrgList : null;
                param.isFrom = 0;
                param.isLand = false;
                Bundle bundle = new Bundle();
                bundle.putSerializable(AchCallBackParam.TAG, param);
                gStartActivityForResult(AchievementSelectActivity.class, bundle, AREAREQUESTCODE);
                break;
            case R.id.ll_calendar:
                // The calendar opens only when the start, end and selected dates are all
                // non-empty. Otherwise the tap does nothing.
                if (!TextUtils.isEmpty(mStartDate) && !TextUtils.isEmpty(mEndDate) && !TextUtils.isEmpty(mSelectDate)) {
                    mBean = new DetailBean();
                    // The daily kind (6) is sent as tag 0; other kinds are sent unchanged.
                    if (dateType == 6) {
                        mBean.setTag(0);
                    } else {
                        mBean.setTag(dateType);
                    }
                    mBean.setFlag(0);
                    mBean.setSreen(1);
                    mBean.setStarttime(mStartDate);
                    mBean.setEndtime(mEndDate);
                    mBean.setCurrenttime(mSelectDate);
                    Bundle bd = new Bundle();
                    bd.putSerializable("calendaer", mBean);
                    gStartActivityForResult(CalendarSelectActivity.class, bd, 800);
                }
                break;
        }
    }

    /**
     * Each group is read from the bundle only while its field is still null. Later calls therefore
     * keep earlier values, including those changed by the pickers.
     */
    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        if (mMenuListBean == null) {
            mMenuListBean = (AchBean.MenuListBean) savedInstanceState.getSerializable(AchBean.MenuListBean.TAG);
            if (!ArrayUtils.isEmpty(mMenuListBean.subMenus)) {
                mCurCenterTabInfo = mMenuListBean.subMenus.get(0);
            }
        }
        if (mOrgList == null) {
            mOrgList = (ArrayList<AchBean.OrgListBean>) savedInstanceState.getSerializable("orgList");
            // The first org of the passed list becomes the initial selection and its name the area
            // label.
            mOrgListBean = mOrgList.get(0);
            mOrgName = mOrgListBean.orgName;
        }
        if (mUserDateBean == null) {
            //这个是年月日基础数据
            mUserDateBean = (AchBean.UserDateSpanBean) savedInstanceState.getSerializable(AchBean.UserDateSpanBean.TAG);
            if (mUserDateBean != null) {
                mStartDate = mUserDateBean.startDate;
                mEndDate = mUserDateBean.endDate;
                mSelectDate = mUserDateBean.selectDate;
            } else {
                // When no date span is passed, the selected and end dates both come from
                // DateFormatUtils.getTimeDay(-2), and the start date is fixed.
                mSelectDate = DateFormatUtils.getTimeDay(-2);
                mEndDate = DateFormatUtils.getTimeDay(-2);
                mStartDate = "2016-01-01";
            }
        }
    }

    /**
     * Hides table 1 when the data, its page info or its row list is missing or empty. Otherwise it
     * parses the data and shows it. The listeners are set again on every load, so they capture
     * this page's functionsBean, orderBy and esc.
     */
    public void setExcel1(ExcelData excelData, AchBean.MenuListBean.SubMenusBean.FunctionsBean functionsBean, String orderBy, int esc) {
        if (excelData == null) {
            storeExcel1.setVisibility(View.GONE);
            return;
        }
        ExcelData.GrowthRankListDTOPageInfoBean pageInfo = excelData.growthRankListDTOPageInfo;
        if (pageInfo == null) {
            storeExcel1.setVisibility(View.GONE);
            return;
        }

        if (ArrayUtils.isEmpty(pageInfo.list)) {
            storeExcel1.setVisibility(View.GONE);
            return;
        }

        ExcelParseUtils.ExcelFormData excelFormData = ExcelParseUtils.parse(excelData);
        if (excelFormData != null) {
            storeExcel1.setVisibility(View.VISIBLE);
            storeExcel1.showExcel(excelFormData, true);

            storeExcel1.setBackgroundDrawable(WaterBgUtils.createAchExcelWaterBg(getContext()));

            // "More" opens the full table screen with the same period, sort and label text. Only
            // menuId goes into the jump params here.
            storeExcel1.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                    //重点数据准备
                    excelCommonParams.mSelectDate = mSelectDate;
                    excelCommonParams.mSelectStartDate = mSelectStartDate;
                    excelCommonParams.mSelectEndDate = mSelectEndDate;
                    excelCommonParams.mEndDate = mEndDate;
                    excelCommonParams.mStartDate = mStartDate;
                    excelCommonParams.dateType = dateType;
                    excelCommonParams.ascendingOrder = esc;
                    excelCommonParams.orderBy = orderBy;
                    excelCommonParams.weekStr = tvCalendar.getText().toString().trim();
                    if (!ArrayUtils.isEmpty(mOrgList)) {
                        excelCommonParams.mOrgListBean = mOrgList.get(0);
                    }
                    ExcelParamsBean.JumpDTOBean jumpDTOBean = new ExcelParamsBean.JumpDTOBean();
                    jumpDTOBean.requestUrl = ApiConstant.ACHIEVEMENT_COMMON_EXCEL_URL;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("menuId", functionsBean.id);
                    jumpDTOBean.params = params;

                    excelCommonParams.jumpDTOBean = jumpDTOBean;
                    bundle.putSerializable(ExcelCommonParams.TAG, excelCommonParams);
                    getRouter().showActivityWitBundle("/achievement/excelnew", bundle);
                }
            });

            // A header tap re-requests table 1 with the new sort, which calls setExcel1 again and
            // rebinds these listeners.
            storeExcel1.setOnItemClickListener(new SmartExcelView.OnItemClickListener() {
                @Override
                public void onTitleItemClick(ColumnInfo columnInfo, int pos, String orderBy, int esc) {
                    requestCategorySaleInfo(1, functionsBean, orderBy, esc);
                }

                // A cell tap forwards the jump info carried by the cell's params to showExcelNew,
                // together with the current period and the sort of the loaded page.
                @Override
                public void onColumnItemClick(Column column, ExcelCallBackParams params) {
                    ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                    //重点数据准备
                    excelCommonParams.mSelectDate = mSelectDate;
                    excelCommonParams.mSelectStartDate = mSelectStartDate;
                    excelCommonParams.mSelectEndDate = mSelectEndDate;
                    excelCommonParams.mEndDate = mEndDate;
                    excelCommonParams.mStartDate = mStartDate;
                    excelCommonParams.dateType = dateType;
                    excelCommonParams.ascendingOrder = esc;
                    excelCommonParams.orderBy = orderBy;
                    excelCommonParams.weekStr = tvCalendar.getText().toString().trim();
                    if (!ArrayUtils.isEmpty(mOrgList)) {
                        excelCommonParams.mOrgListBean = mOrgList.get(0);
                    }
                    excelCommonParams.jumpDTOBean = params.jumpDTOBean;
                    getRouter().showExcelNew(params, excelCommonParams);
                }

                // Image cells are handled like text cells, using the image cell's own jump info.
                @Override
                public void onImageItemClick(Column<String> column, ExcelCallBackParams params) {
                    ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                    //重点数据准备
                    excelCommonParams.mSelectDate = mSelectDate;
                    excelCommonParams.mSelectStartDate = mSelectStartDate;
                    excelCommonParams.mSelectEndDate = mSelectEndDate;
                    excelCommonParams.mEndDate = mEndDate;
                    excelCommonParams.mStartDate = mStartDate;
                    excelCommonParams.dateType = dateType;
                    excelCommonParams.ascendingOrder = esc;
                    excelCommonParams.weekStr = tvCalendar.getText().toString().trim();
                    excelCommonParams.orderBy = orderBy;
                    if (!ArrayUtils.isEmpty(mOrgList)) {
                        excelCommonParams.mOrgListBean = mOrgList.get(0);
                    }
                    excelCommonParams.jumpDTOBean = params.jumpDTOBean;
                    getRouter().showExcelNew(params, excelCommonParams);
                }
            });

        }
    }

    /**
     * Same flow as setExcel1 for the second function. Header taps request type 2, and "more" also
     * sends the current org.
     */
    public void setExcel2(ExcelData excelData, AchBean.MenuListBean.SubMenusBean.FunctionsBean functionsBean, String orderBy, int esc) {
        if (excelData == null) {
            storeExcel2.setVisibility(View.GONE);
            return;
        }
        ExcelData.GrowthRankListDTOPageInfoBean pageInfo = excelData.growthRankListDTOPageInfo;
        if (pageInfo == null) {
            storeExcel2.setVisibility(View.GONE);
            return;
        }
        if (ArrayUtils.isEmpty(pageInfo.list)) {
            storeExcel2.setVisibility(View.GONE);
            return;
        }
        ExcelParseUtils.ExcelFormData excelFormData = ExcelParseUtils.parse(excelData);
        if (excelFormData != null) {
            storeExcel2.setVisibility(View.VISIBLE);
            storeExcel2.showExcel(excelFormData, true);

            storeExcel2.setBackgroundDrawable(WaterBgUtils.createAchExcelWaterBg(getContext()));

            storeExcel2.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                    //重点数据准备
                    excelCommonParams.mSelectDate = mSelectDate;
                    excelCommonParams.mSelectStartDate = mSelectStartDate;
                    excelCommonParams.mSelectEndDate = mSelectEndDate;
                    excelCommonParams.mEndDate = mEndDate;
                    excelCommonParams.mStartDate = mStartDate;
                    excelCommonParams.dateType = dateType;
                    excelCommonParams.ascendingOrder = esc;
                    excelCommonParams.orderBy = orderBy;
                    excelCommonParams.weekStr = tvCalendar.getText().toString().trim();
                    if (!ArrayUtils.isEmpty(mOrgList)) {
                        excelCommonParams.mOrgListBean = mOrgList.get(0);
                    }
                    ExcelParamsBean.JumpDTOBean jumpDTOBean = new ExcelParamsBean.JumpDTOBean();
                    jumpDTOBean.requestUrl = ApiConstant.ACHIEVEMENT_COMMON_EXCEL_URL;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("menuId", functionsBean.id);
                    // orgId is appended to an empty string so it fits the String map.
                    params.put("orgId", mOrgListBean.orgId + "");
                    jumpDTOBean.params = params;
                    excelCommonParams.jumpDTOBean = jumpDTOBean;
                    bundle.putSerializable(ExcelCommonParams.TAG, excelCommonParams);
                    getRouter().showActivityWitBundle("/achievement/excelnew", bundle);
                }
            });

            storeExcel2.setOnItemClickListener(new SmartExcelView.OnItemClickListener() {
                @Override
                public void onTitleItemClick(ColumnInfo columnInfo, int pos, String orderBy, int esc) {
                    requestCategorySaleInfo(2, functionsBean, orderBy, esc);
                }

                @Override
                public void onColumnItemClick(Column column, ExcelCallBackParams params) {
                    ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                    //重点数据准备
                    excelCommonParams.mSelectDate = mSelectDate;
                    excelCommonParams.mSelectStartDate = mSelectStartDate;
                    excelCommonParams.mSelectEndDate = mSelectEndDate;
                    excelCommonParams.mEndDate = mEndDate;
                    excelCommonParams.mStartDate = mStartDate;
                    excelCommonParams.dateType = dateType;
                    excelCommonParams.ascendingOrder = esc;
                    excelCommonParams.orderBy = orderBy;
                    excelCommonParams.weekStr = tvCalendar.getText().toString().trim();
                    if (!ArrayUtils.isEmpty(mOrgList)) {
                        excelCommonParams.mOrgListBean = mOrgList.get(0);
                    }
                    excelCommonParams.jumpDTOBean = params.jumpDTOBean;
                    getRouter().showExcelNew(params, excelCommonParams);
                }

                @Override
                public void onImageItemClick(Column<String> column, ExcelCallBackParams params) {
                    ExcelCommonParams excelCommonParams = new ExcelCommonParams();
                    //重点数据准备
                    excelCommonParams.mSelectDate = mSelectDate;
                    excelCommonParams.mSelectStartDate = mSelectStartDate;
                    excelCommonParams.mSelectEndDate = mSelectEndDate;
                    excelCommonParams.mEndDate = mEndDate;
                    excelCommonParams.mStartDate = mStartDate;
                    excelCommonParams.dateType = dateType;
                    excelCommonParams.ascendingOrder = esc;
                    excelCommonParams.weekStr = tvCalendar.getText().toString().trim();
                    excelCommonParams.orderBy = orderBy;
                    if (!ArrayUtils.isEmpty(mOrgList)) {
                        excelCommonParams.mOrgListBean = mOrgList.get(0);
                    }
                    excelCommonParams.jumpDTOBean = params.jumpDTOBean;
                    getRouter().showExcelNew(params, excelCommonParams);
                }
            });

        }
    }

    /**
     * Applies a calendar result. mSelectDate becomes the period start, and the title and label
     * change according to the kind. For any kind other than 1, 6 or 2, the previous labels stay as
     * they are.
     */
    private void setSelectDate(DateSelectBean dateSelectBean) {
        mSelectStartDate = dateSelectBean.startDate;
        mSelectEndDate = dateSelectBean.endDate;
        mSelectDate = mSelectStartDate;
        //选中日期的类型 1：周周期，2：月周期，6：日周期
        dateType = dateSelectBean.dateType;
        if (dateType == 1) {
            String weeksOfYear = dateSelectBean.weeksOfYear;
            // For weekly results, both labels change only when a week number is present; the dates
            // are stored either way.
            if (!TextUtils.isEmpty(weeksOfYear)) {
                tvCalendarTitle.setText("周报 ");
                tvCalendar.setText(dateSelectBean.getStartDateYear() + "年" + weeksOfYear + "周");
            }
        } else if (dateType == 6) {
            tvCalendarTitle.setText("日报 ");
            tvCalendar.setText(dateSelectBean.getStartDate());
        } else if (dateType == 2) {
            tvCalendarTitle.setText("月报 ");
            tvCalendar.setText(dateSelectBean.getStartDateYear() + "年" + dateSelectBean.getStartDateMonth() + "月");
        }
    }
}
