/*
 * Shows a store performance dashboard: a summary panel, per-employee analysis tabs and a five-row
 * ranking table, all driven by one selected date range and date type. onInitView seeds a day-type
 * selection for today and sets up pull-to-refresh, then initData fires the overview request
 * (getData) and the ranking request (getExcelData) without waiting on either. The overview
 * response fills the summary view, rebuilds the tab pager and, once it has an orgId, loads the
 * marked calendar dates. Picking a date in CalendarSelectActivity (request code 800) rewrites the
 * selection fields and reissues both requests, as do pull-to-refresh and TASK_UPDATE events;
 * header sort clicks rerun only the ranking request.
 */
package cn.ellazo.torrenix.cstore.module.configuration.fragment;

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
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.utils.DateFormatUtils;
import cn.ellazo.torrenix.cstore.utils.DensityUtil;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.view.AutoHeightViewPager;
import cn.ellazo.torrenix.cstore.view.WaterMarkBg;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.ArrayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Selection state lives in plain fields shared by the request builders, the calendar result
 * handler and the ranking click handlers; each request reads them when it is built, so a changed
 * field only takes effect on the next request.
 */
public class StoreAchFragment extends BaseFragment {

    @BindView(R.id.tv_calendar_title)
    TextView tvCalendarTitle;
    @BindView(R.id.tv_calendar)
    TextView tvCalendar;
    @BindView(R.id.store_main_excel)
    SmartExcelView storeMainExcel;
    @BindView(R.id.ns_content)
    NestedScrollView nsContent;
    @BindView(R.id.smart_rl)
    SmartRefreshLayout smartRl;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.notice_img)
    ImageView noticeImg;
    @BindView(R.id.notice_text)
    TextView noticeText;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.linear_store)
    LinearLayout linearStore;
    @BindView(R.id.linear_store_person)
    LinearLayout linearStorePerson;
    @BindView(R.id.tv_sale)
    TextView tvSale;
    @BindView(R.id.tv_shop)
    TextView tvShop;

    /**
     * Assigned only from the saved state bundle in onInitView, so on a first creation it stays
     * null when the overview request sends it.
     */
    private String menuId;
    /**
     * orgId comes from the latest overview response and feeds the marked-date request; storeId is
     * captured once in onInitView and feeds the ranking request and the "more" jump.
     */
    private String orgId, storeId;
    /**
     * Starts at 6, the type setTimeBean labels as today or a day report; 1 gets week labels, 2
     * month labels and, in setDayTime only, 4 year labels.
     */
    private int dateType = 6;
    /**
     * Bounds of the range the calendar may offer; only setTimeBean writes them, so a calendar pick
     * never changes them.
     */
    private String mStartDate, mEndDate;
    /**
     * mSelectDate is the shown day for a day selection; mSelectStartDate and mSelectEndDate are
     * the range sent with the overview, while the ranking uses only mSelectEndDate as its
     * deadline.
     */
    private String mSelectDate, mSelectStartDate, mSelectEndDate;
    /**
     * Rebuilt on every calendar click and handed to the calendar screen.
     */
    private DetailBean mBean;
    private DateSelectBean dateSelectBean;
    private RealOverBean mDataBean;
    /**
     * Week of year from the latest selection; the label code reads a local copy of the same value.
     */
    private String weekNumber;
    /**
     * Null until getMarkedDate succeeds with data; setData only asks for it while null, so a
     * failed or empty fetch is retried after the next overview response.
     */
    private ArrayList<MarkedDateBean> markedDateBean;
    /**
     * Initial selection built in onInitView and applied once through setTimeBean.
     */
    private DetailDayBean mDetailBean;
    @BindView(R.id.view_data_show)
    StoreDataShowView viewDataShow;

    /**
     * Set only when the current business reports a non-empty store name; otherwise it stays null.
     */
    private String storeName;
    @BindView(R.id.view_pager)
    AutoHeightViewPager viewPager;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    /**
     * Replaced with a fresh adapter each time setViewPager runs.
     */
    private BaseFragmentStateAdapter adapter;
    /**
     * An empty mOrderBy sends no sort parameters; with a value, mAscendingOrder 1 sends "1" and
     * any other value sends "2".
     */
    private String mOrderBy;
    private int mAscendingOrder;
    /**
     * Captured in onInitView; getData reads the current business and store from it at request
     * time.
     */
    private BizInfoRes businessInfo;


    /**
     * 获取看板数据
     */
    private void getData() {

        // Business name and id are sent as null when there is no current business; the store name
        // is read from UserManager again rather than from the captured businessInfo.
        GetRequest<RealOverBean> request = GHttp.<RealOverBean>get(ApiConstant.STORE_MANAGER_GETREALOVERVIEW)
                .params("businessName", businessInfo.getCurBusiness() == null ? null : businessInfo.getCurBusiness().getBusinessName())
                .params("storeId", businessInfo.getCurStoreId())
                .params("endDate", mSelectEndDate)
                .params("startDate", mSelectStartDate)
                .params("type", dateType)
                .params("businessId", businessInfo.getCurBusiness() != null ? businessInfo.getCurBusiness().getBusinessId() : null)
                .params("storeName", UserManager.getInstance().getBusinessInfo().getCurStoreName())
                .params("menuId", menuId)
                .tag(this)
                .mock(false)
                .mockUrl("http://172.17.100.16:7780/mockjsdata/82/api/storemaster/getRealOverView");

        // Errors and non-ok responses both swap the content for the empty view with the server
        // message, and onGFinish ends the refresh spinner on either outcome.
        request.execute(new GJNewCallback<RealOverBean>(this) {
            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
                llContent.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
                noticeText.setText(message);
            }

            @Override
            public void onGFinish() {
                super.onGFinish();
                // The null check keeps a late callback from failing once the binding is gone.
                if (smartRl != null) {
                    smartRl.finishRefresh();
                }
            }

            @Override
            public void onGSuccess(GResponse<RealOverBean> response) {
                // Success needs both the ok flag and a non-null body; anything else falls to the
                // empty view.
                if (response.isOk() && response.data != null) {
                    llContent.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                    setData(response.data);
                    // The scroll reset runs after setData, so the position is reset against the
                    // newly filled content.
                    nsContent.scrollTo(0, 0);
                    nsContent.fling(0);//通过Fling动作，来移动内容
                    nsContent.smoothScrollTo(0, 0);
                } else {
                    llContent.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    noticeText.setText(response.msg);
                }
            }
        });

    }

    /**
     * Last parsed ranking form that had titles; it outlives each request, so a response whose
     * parse has no titles keeps the previous form while setExcelData still decides visibility from
     * the raw data.
     */
    private ExcelParseUtils.ExcelFormData formData;

    /**
     * 获取榜单数据
     */
    private void getExcelData() {

        // Asks for page 1 with five rows, using mSelectEndDate as deadline and the storeId
        // captured at init; e.g. orderBy "x" with mAscendingOrder 1 sends ascendingOrder "1", with
        // 0 it sends "2".
        GetRequest<ExcelData> request = GHttp.<ExcelData>get("/performance/api/storemaster/getGrowthRankList")
                .mock(false)
                .tag(this)
                .mockUrl("http://172.17.100.16:7780/mockjsdata/82/api/growthRankResource/operateGrowthRankList")
                .params("deadLineDate", mSelectEndDate)
                .params("storeId", storeId)
                .params("pageNum", 1)
                .params("pageSize", 5)
                .params("type", dateType)
                .params("ascendingOrder", TextUtils.isEmpty(mOrderBy) ? null : mAscendingOrder == 1 ? "1" : "2")
                .params("orderBy", TextUtils.isEmpty(mOrderBy) ? null : mOrderBy)
                ;


        request.execute(new GJNewCallback<ExcelData>(this, true) {
            @Override
            public void onGFinish() {
                super.onGFinish();
                if (smartRl != null) {
                    smartRl.finishRefresh();
                }
            }

            @Override
            public void onGSuccess(GResponse<ExcelData> response) {
                if (response.isOk() && response.data != null) {
                    if (ExcelParseUtils.parse(response.data) != null) {
                        if (!ArrayUtils.isEmpty(ExcelParseUtils.parse(response.data).titles)) {
                            // formData is only replaced when parsing yields a non-empty title
                            // list.
                            formData = ExcelParseUtils.parse(response.data);
                        }
                    }
                    // The raw data is passed on even when formData was not replaced; a non-ok
                    // response reaches setExcelData as null and hides the table.
                    setExcelData(response.data);
                } else {
                    setExcelData(null);
                }
            }
        });

    }

    /**
     * Copies the bean into the selection fields and sets the header labels; only onInitView calls
     * it, with a day-type bean.
     */
    private void setTimeBean(DetailDayBean bean) {

        mStartDate = bean.getStarttime();
        mEndDate = bean.getEndtime();
        mSelectDate = bean.getCurrenttime();//指定 日期
        dateType = bean.getDateType();
        mSelectStartDate = bean.getSeletstartDate();
        mSelectEndDate = bean.getSeletendDate();

        weekNumber = bean.getWeeksOfYear();
        // A week selection with an empty week number leaves both labels as they were; week 12
        // shows the start year followed by "年12周".
        if (dateType == 1) {
            String weekNumber = bean.getWeeksOfYear();
            if (!TextUtils.isEmpty(weekNumber)) {
                tvCalendarTitle.setText("周报 ");
                tvCalendar.setText(bean.getStartDateYear() + "年" + weekNumber + "周");
            }
        } else if (dateType == 6) {
            // Shows the today label only when the current time string equals today as formatted by
            // getTimeDay(0); any other day gets the day report label.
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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_ach;
    }

    /**
     * Both requests start together and finish independently; each ends the refresh spinner in its
     * own onGFinish.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 获取看板数据
        getData();

        getExcelData();
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    /**
     * 获取日历中 标注的日期
     */
    private void getMarkedDate() {
        DateFormatUtils.getCurrentYear();

        // Covers the 90 days up to today for orgId, which setData assigns just before calling
        // this, so the first call already has it.
        GetRequest<ArrayList<MarkedDateBean>> request = GHttp.<ArrayList<MarkedDateBean>>get("/performance/api/dataOverview/getMarkedDate")
                .mock(false)
                .tag(this)
                .params("endDate", DateFormatUtils.getTimeDay(0))
                .params("orgId", orgId)
                .params("startDate", DateFormatUtils.getTimeDay(-90));

        request.execute(new GJNewCallback<ArrayList<MarkedDateBean>>(this, false) {
            @Override
            public void onGSuccess(GResponse<ArrayList<MarkedDateBean>> response) {
                hideLoading();
                // On a non-ok response the list stays null, so the next overview response tries
                // again.
                if (response.isOk()) {
                    markedDateBean = response.data;
                } else {
                    ToastUtils.showToast(getContext(), response.msg);
                }
            }
        });
    }

    /**
     * 初始化刷新控件
     */
    private void initRefresh() {
        // Load-more is disabled as nothing here pages; a pull reruns both requests with the
        // current selection.
        smartRl.setHeaderHeight(30);
        smartRl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                getExcelData();

            }
        });
        smartRl.setEnableLoadMore(false);
        smartRl.setEnableHeaderTranslationContent(true);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // storeId is frozen at this point, while getData reads the business fields at request
        // time.
        businessInfo = UserManager.getInstance().getBusinessInfo();
        storeId = UserManager.getInstance().getBusinessInfo().getCurStoreId();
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
        // Initial selection: today as current day, selected start and end, with a fixed earliest
        // start and today as the range end.
        mDetailBean = new DetailDayBean();
        mDetailBean.setEndtime(DateFormatUtils.getTimeDay(0));
        mDetailBean.setStarttime("2019-01-01");
        mDetailBean.setCurrenttime(DateFormatUtils.getTimeDay(0));
        mDetailBean.setSeletstartDate(DateFormatUtils.getTimeDay(0));
        mDetailBean.setSeletendDate(DateFormatUtils.getTimeDay(0));
        mDetailBean.setDateType(6);

        // Runs before setTimeBean, which needs the bound text views, and before init.
        setWaterBg();

        // 初始化刷新控件
        initRefresh();

        // 设置时间范围
        setTimeBean(mDetailBean);



        init();
    }

    /**
     * A TASK_UPDATE event triggers autoRefresh, which runs the refresh listener and so reloads
     * both requests; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onRefresh(MessageEvent event) {
        if (event.getType() == Constant.TASK_UPDATE) {
            refreshData();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData(){
        if (smartRl != null) {
            smartRl.autoRefresh();
        }
    }

    private void init() {

    }

    /**
     * 进行数据分发
     *
     * @param mDataBean
     */
    private void setData(RealOverBean mDataBean) {

        // A null body is ignored, so the previous data and tabs stay on screen.
        if (mDataBean == null) {
            return;
        }

        this.mDataBean = mDataBean;


        // orgId is kept as text for the marked-date request.
        orgId = String.valueOf(mDataBean.orgId);

        tvSale.setText(TextUtils.isEmpty(mDataBean.storeViewName) ? "" : mDataBean.storeViewName);

        tvShop.setText(TextUtils.isEmpty(mDataBean.employeeAnalysisName) ? "" : mDataBean.employeeAnalysisName);

        String currentDate;
        // A day selection, or one without an end date, is judged by mSelectDate; other types are
        // judged by the selected end date.
        if (dateType == 6 || TextUtils.isEmpty(mSelectEndDate)) {
            currentDate = mSelectDate;
        } else {
            currentDate = mSelectEndDate;
        }
        // A day selection equal to getCurrentDate marks the data as live with progress type 1.
        if (dateType == 6
                && !TextUtils.isEmpty(currentDate)
                && TextUtils.equals(DateFormatUtils.getCurrentDate(), currentDate)) {
            isCurrentDay = true;//是否才用实时数据
            progressIvType = 1;//蓝色点+转圈
        } else if (dateType == 1) {
            if (!TextUtils.isEmpty(currentDate)
                    && TextUtils.equals(DateFormatUtils.getTimeDay(-1), currentDate)) {
                isCurrentDay = true;//是否才用实时数据
                progressIvType = 2;//灰色点+转圈
            } else {
                progressIvType = 0;//无
                isCurrentDay = false;//是否才用实时数据
            }
        } else if (dateType == 2) {
            // A month selection is live when its end date, reformatted to yyyy-MM, matches the
            // current month.
            if (TextUtils.equals(DateFormatUtils.getCurrentMonthDate(), DateFormatUtils.DateToYMString(currentDate,"yyyy-MM"))) {
                isCurrentDay = true;//是否才用实时数据
                progressIvType = 2;//灰色点+转圈
            } else {
                progressIvType = 0;//无
                isCurrentDay = false;//是否才用实时数据
            }
        } else {
            progressIvType = 0;
            isCurrentDay = false;//是否才用实时数据
        }

        // Both flags are recomputed on every call before they reach the summary view.
        viewDataShow.setData(mDataBean,isCurrentDay,progressIvType);

        // Tabs are rebuilt only for a non-empty employee list; an empty list leaves the previous
        // tabs in place.
        if (!ArrayUtils.isEmpty(mDataBean.employeeAnalysisDTOList)) {
            setViewPager(mDataBean);
        }


        // Marks every task in the held response with ifPerson before it is kept.
        if (!ArrayUtils.isEmpty(mDataBean.taskInfoList)) {
            for (int i = 0; i < mDataBean.taskInfoList.size(); i++) {
                mDataBean.taskInfoList.get(i).ifPerson = true;
            }
        }
        if (markedDateBean == null) {
            getMarkedDate();
        }

        // Resets the scroll again after the tabs may have changed the page height.
        nsContent.scrollTo(0, 0);
    }

    /**
     * Each employee entry gets the parent org id and name and becomes one
     * AssistantAnalysisFragment tab, receiving its own menuId and the whole bean as arguments.
     */
    private void setViewPager(RealOverBean mDataBean) {
        List<EmployeeAnalysisDTOListBean> employeeAnalysisDTOList = mDataBean.employeeAnalysisDTOList;
        if (ArrayUtils.isEmpty(employeeAnalysisDTOList)) {
            return;
        }
        List<BaseFragmentStateAdapter.TabInfo> tabInfoList = new ArrayList<>();
        for (EmployeeAnalysisDTOListBean bean : employeeAnalysisDTOList) {
            bean.orgId = mDataBean.orgId;
            bean.orgName = mDataBean.orgName;
            BaseFragmentStateAdapter.TabInfo info2 = new BaseFragmentStateAdapter.TabInfo();
            info2.fTitle = bean.title;
            info2.clss = AssistantAnalysisFragment.class;
            Bundle bundl2 = new Bundle();
            bundl2.putString("menuId", bean.menuId);
            bundl2.putSerializable(EmployeeAnalysisDTOListBean.TAG, bean);
            info2.args = bundl2;
            tabInfoList.add(info2);

            DensityUtil.getTextWdith(getContext(), bean.title);
            UIUtil.dip2px(getContext(), 10);
        }

        // Built on the child fragment manager so the tab fragments belong to this fragment.
        adapter = new BaseFragmentStateAdapter(getContext(), getChildFragmentManager(), tabInfoList);
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);

        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSmoothScroll(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the same list the adapter was built from, so titles and pages stay aligned
                // by index.
                return tabInfoList == null ? 0 : tabInfoList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 30dp width set below, not at the title
                // width.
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
                // index is final so the click listener below can select the matching page.
                colorTransitionPagerTitleView.setText(tabInfoList.get(index).fTitle);
                int padding = UIUtil.dip2px(StoreAchFragment.this.getContext(), 10);
                int vPadding = UIUtil.dip2px(StoreAchFragment.this.getContext(), 5);
                colorTransitionPagerTitleView.setPadding(padding, vPadding, padding, vPadding);
                colorTransitionPagerTitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so page changes move the selected title and line.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setNoScroll(true);
        // Called after the navigator is bound so the indicator and pager see the new tab list.
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 800 with a non-null dateSelectBean extra is applied; resultCode is not
        // checked, so any result carrying that extra updates the selection.
        if (data != null) {
            if (requestCode == 800) {
                dateSelectBean = (DateSelectBean) data.getSerializableExtra("dateSelectBean");
                if (dateSelectBean != null) {
                    setDayTime(dateSelectBean);
                }
            }
        }
    }

    /**
     * Applies a calendar pick to the selection fields, relabels the header, then reissues both
     * requests; mStartDate and mEndDate are left unchanged.
     */
    private void setDayTime(DateSelectBean bean) {
        mSelectStartDate = bean.startDate;
        mSelectDate = bean.startDate;
        if (bean.dateType == 6) {
            mSelectEndDate = bean.endDate;
        } else {
            // Non-day types keep the earlier of the picked end date and yesterday, comparing
            // yyyy-MM-dd strings lexically; a week ending after yesterday ends at yesterday.
            mSelectEndDate = DateFormatUtils.getTimeDay(-1).compareTo(bean.endDate) > 0 ? bean.endDate : DateFormatUtils.getTimeDay(-1);
        }
        dateType = bean.dateType;
        weekNumber = bean.weeksOfYear;
        if (dateType == 1) {
            String weekNumber = bean.weeksOfYear;
            if (!TextUtils.isEmpty(weekNumber)) {
                tvCalendarTitle.setText("周报 ");
                tvCalendar.setText(bean.getStartDateYear() + "年" + weekNumber + "周");
            }
        } else if (dateType == 6) {
            // Unlike setTimeBean, the today label here depends on the picked start date.
            if (bean.getStartDate().equals(DateFormatUtils.getTimeDay(0))) {
                tvCalendarTitle.setText("今日 ");
            } else {
                tvCalendarTitle.setText("日报 ");
            }
            tvCalendar.setText(bean.getStartDate());
        } else if (dateType == 2) {
            tvCalendarTitle.setText("月报 ");
            tvCalendar.setText(bean.getStartDateYear() + "年" + bean.getStartDateMonth() + "月");
        } else if (dateType == 4) {
            tvCalendarTitle.setText("年报 ");
            tvCalendar.setText(bean.getStartDate());
        }
        //获取 看板数据
        getData();

        getExcelData();
    }

    @OnClick({R.id.ll_calendar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_calendar:
                // Does nothing until setTimeBean has filled the range and the selected day.
                if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate) || TextUtils.isEmpty(mSelectDate)) {
                    return;
                }
                mBean = new DetailBean();
                // The calendar expects tag 0 for a day selection and the date type itself
                // otherwise.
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
                // Marked dates are attached only once loaded and non-empty.
                if (!ArrayUtils.isEmpty(markedDateBean)) {
                    bundle.putSerializable(MarkedDateBean.TAG, markedDateBean);
                }
                // Request code 800 is the one onActivityResult checks.
                gStartActivityForResult(CalendarSelectActivity.class, bundle, 800);
                break;
        }
    }

    /**
     * 商品榜单
     *
     * @param data
     */
    private void setExcelData(ExcelData data) {
        // Table is shown only when the page info has rows and formData has titles; every other
        // case hides it.
        if (data == null) {
            storeMainExcel.setVisibility(View.GONE);
            return;
        }
        if (data.growthRankListDTO == null && data.growthRankListDTOPageInfo == null) {
            storeMainExcel.setVisibility(View.GONE);
            return;
        }

        if (data.growthRankListDTOPageInfo == null || ArrayUtils.isEmpty(data.growthRankListDTOPageInfo.list)) {
            storeMainExcel.setVisibility(View.GONE);
            return;
        }
        if (formData != null && !ArrayUtils.isEmpty(formData.titles)) {
            storeMainExcel.setVisibility(View.VISIBLE);
            storeMainExcel.showVerticalExcel(formData);
            storeMainExcel.setBottomVisiable(true);
            storeMainExcel.setTitleVisiable(false);
            // Listeners are set again on each call, replacing the previous ones, so they always
            // read the current selection fields.
            storeMainExcel.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    ExcelCommonParams params = new ExcelCommonParams();
                    params.mSelectDate = mSelectDate;
                    params.mSelectStartDate = mSelectStartDate;
                    params.mSelectEndDate = mSelectEndDate;
                    params.mEndDate = mEndDate;
                    params.mStartDate = mStartDate;
                    params.dateType = dateType;
                    params.ascendingOrder = mAscendingOrder;
                    // The "more" screen gets the current sort and the storeId captured at init,
                    // with the same ranking path as getExcelData.
                    params.orderBy = mOrderBy;
                    ExcelParamsBean.JumpDTOBean jumpDTOBean = new ExcelParamsBean.JumpDTOBean();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("storeId", storeId);
                    jumpDTOBean.params = map;
                    jumpDTOBean.requestUrl = "/performance/api/storemaster/getGrowthRankList";
                    params.jumpDTOBean = jumpDTOBean;
                    bundle.putSerializable(ExcelCommonParams.TAG, params);
                    getRouter().showActivityWitBundle("/achievement/excelnew", bundle);
                }
            });
            storeMainExcel.setOnItemClickListener(new SmartExcelView.OnItemClickListener() {
                @Override
                public void onColumnItemClick(Column column, ExcelCallBackParams callBackParams) {
                    ExcelCommonParams params = new ExcelCommonParams();
                    params.mSelectDate = mSelectDate;
                    params.mSelectStartDate = mSelectStartDate;
                    params.mSelectEndDate = mSelectEndDate;
                    params.mEndDate = mEndDate;
                    params.mStartDate = mStartDate;
                    // A column click sends date type 6 whatever the current selection, with no
                    // sort, and takes its jump target from the clicked cell.
                    params.dateType = 6;
                    params.jumpDTOBean = callBackParams != null ? callBackParams.jumpDTOBean : null;
                    getRouter().showExcelNew(callBackParams, params);
                }

                @Override
                public void onTitleItemClick(ColumnInfo columnInfo,int position, String orderBy, int ascendingOrder) {
                    // Stores the header sort and reloads only the ranking; the response redraws
                    // the table through setExcelData.
                    mOrderBy = orderBy;
                    mAscendingOrder = ascendingOrder;
                    getExcelData();
                }

                @Override
                public void onImageItemClick(Column<String> column, ExcelCallBackParams callBackParams) {
                }
            });
        } else {
            storeMainExcel.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a watermark from the user name plus, for an 11-character phone, its last four
     * characters (indices 7 to 10); with an empty name no background is set at all.
     */
    private void setWaterBg() {
        UserBean mBean = UserManager.getInstance().getUserInfo();
        StringBuffer buffer = new StringBuffer("");
        if (!TextUtils.isEmpty(mBean.name)) {
            buffer.append(mBean.name);
            if (!TextUtils.isEmpty(mBean.phone)
                    && mBean.phone.length() == 11)
                buffer.append(mBean.phone.substring(7, 11));
            // Each view gets its own WaterMarkBg instance with the same text and color.
            linearStore.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));
            linearStorePerson.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));
            llContent.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));

            viewDataShow.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));
            viewPager.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));

        }
    }

    /**
     * Both are written by setData on every accepted response and passed to the summary view;
     * progressIvType follows the 0, 1, 2 meanings noted beside it.
     */
    private boolean isCurrentDay = false;
    private int progressIvType = 0;//0无 1蓝色+转圈 2灰色+转圈
}
