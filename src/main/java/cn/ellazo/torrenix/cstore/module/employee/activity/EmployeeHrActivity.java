/*
 * Shows an employee performance screen with a category pie chart and a ranking table, each filled
 * by its own GET request. onInitialization fills mBean from the serializable under "bean" and/or
 * mParamsMap from the JSON string under "RNRouterModule". initData then runs getChartData and
 * getExcelData, but only if at least one of them is set. setChartData hands the chart its data,
 * and setExcelData shows or hides the table and wires its clicks. Sort state in mOrderBy and
 * mAscendingOrder is shared: a title click writes it, getExcelData sends it, and the "more" button
 * passes it on to the full table screen.
 */
package cn.ellazo.torrenix.cstore.module.employee.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCallBackParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelData;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParseUtils;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;
import cn.ellazo.torrenix.cstore.module.dianzhang.view.StoreChartView;
import cn.ellazo.torrenix.cstore.module.employee.bean.ChartCellAnalysisDTOListBean;
import cn.ellazo.torrenix.cstore.module.employee.bean.EmployeeHrBean;
import cn.ellazo.torrenix.cstore.module.employee.bean.IntentBean;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.base.Request;
import com.torrenix.library.utils.ArrayUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/employee/hr")
public class EmployeeHrActivity extends BaseSwipeBackActivity {

    /**
     * Date range, store, business and user ids for both requests. When it is null, the requests
     * are built from mParamsMap instead.
     */
    private IntentBean mBean;

    private String storeId;

    /**
     * Period type, sent as "type" with the table request and passed on to the full table. It
     * starts at 6 and is replaced by mBean.type when a bean is given.
     */
    private int dateType = 6;

    /**
     * Pairs copied from the JSON string. Each pair is sent as a request parameter under its own
     * key, with an empty value passed as null.
     */
    HashMap<String, String> mParamsMap;

    @BindView(R.id.ll_back)
    LinearLayout llBack;

    @BindView(R.id.index_app_name)
    TextView indexAppName;


    @BindView(R.id.view_category)
    StoreChartView viewCategory;
    @BindView(R.id.store_main_excel)
    SmartExcelView storeMainExcel;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Sort column from the last table title click. While it is empty, the map path sends no sort
     * fields and the bean path sends them as null.
     */
    private String mOrderBy;


    /**
     * Sort direction from the same click. A value of 1 is sent as "1"; any other value, e.g. 0, is
     * sent as "2".
     */
    private int mAscendingOrder;


    /**
     * 获取图形数据
     */
    private void getChartData() {

        // mBean is checked before mParamsMap here, while getExcelData checks the map first. So
        // when both are set, the chart and the table are built from different sources.
        Request request = GHttp.get("/cstore-report/api/employee/hrPieChart");
        if (mBean != null) {
            // Each date falls back to mSelectDate when the range end or start is empty. For
            // example, an empty mSelectEndDate sends mSelectDate as endDate. The key userId is
            // given empCode, while salespersonCode is given the bean's userId.
            request.params("endDate", (TextUtils.isEmpty(mBean.mSelectEndDate ) ? mBean.mSelectDate : mBean.mSelectEndDate ), new boolean[0])
                    .params("startDate", (TextUtils.isEmpty(mBean.mSelectStartDate ) ? mBean.mSelectDate : mBean.mSelectStartDate ), new boolean[0])
                    .params("businessId", mBean.businessId, new boolean[0])
                    .params("storeId", mBean.storeId, new boolean[0])
                    .params("userId", mBean.empCode, new boolean[0])
                    .params("salespersonCode", mBean.userId, new boolean[0]);//注意这里
        } else {
            if (mParamsMap != null) {
                if (mParamsMap != null) {
                    for (Map.Entry<String, String> entry : mParamsMap.entrySet()) {
                        request.params(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? null : entry.getValue(), new boolean[0]);
                    }
                }
            }
        }
        // The request is tagged with this activity. The error and finish hooks only defer to the
        // base callback.
        request.tag(this)
                        .execute(new GJNewCallback<EmployeeHrBean.DataBean>(EmployeeHrActivity.this) {
                            @Override
                            protected void onGError(int code, String message) {
                                super.onGError(code, message);
                            }

                            @Override
                            public void onGFinish() {
                                super.onGFinish();
                            }

                            @Override
                            public void onGSuccess(GResponse<EmployeeHrBean.DataBean> result) {

                                // A failed or data-less response leaves the chart as it was,
                                // whereas a failed table response hides the table.
                                if (result.isOk() && result.data != null) {
                                    setChartData(result.data);
                                }


                            }
                        });

    }


    /**
     * 获取列表数据
     */
    private void getExcelData() {
        Request request = GHttp.get("/performance/api/operateBaseResource/getGrowthRankList");
        if (mParamsMap != null) {

            // Map path: type first, then every map entry, then the sort fields only when a column
            // has been chosen.
            request.params("type", dateType, new boolean[0]);
            if (mParamsMap != null) {
                for (Map.Entry<String, String> entry : mParamsMap.entrySet()) {
                    request.params(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? null : entry.getValue(), new boolean[0]);
                }
            }
            if (!TextUtils.isEmpty(mOrderBy)) {
                request.params("ascendingOrder", mAscendingOrder == 1 ? "1" : "2", new boolean[0])
                        .params("orderBy", mOrderBy, new boolean[0]);
            }
        } else if (mBean != null) {
            // Bean path: always asks for page 1 with 5 rows under menu 10703. deadLineDate falls
            // back to mSelectDate in the same way as the chart's endDate.
            request.params("deadLineDate", TextUtils.isEmpty(mBean.mSelectEndDate) ? mBean.mSelectDate : mBean.mSelectEndDate, new boolean[0])
                    .params("storeId", mBean.storeId, new boolean[0])
                    .params("pageNum", 1, new boolean[0])
                    .params("pageSize", 5, new boolean[0])
                    .params("type", dateType, new boolean[0])
                    .params("menuId", "10703", new boolean[0])
                    .params("ascendingOrder", TextUtils.isEmpty(mOrderBy) ? null : mAscendingOrder == 1 ? "1" : "2", new boolean[0])
                    .params("orderBy", TextUtils.isEmpty(mOrderBy) ? null : mOrderBy, new boolean[0]);

        }

        request.tag(this)
                .execute(new GJNewCallback<ExcelData>(this, true) {
                    @Override
                    public void onGFinish() {
                        super.onGFinish();

                    }

                    @Override
                    public void onGSuccess(GResponse<ExcelData> result) {
                        // A non-ok response goes through setExcelData(null), which hides the
                        // table.
                        if (result.isOk()) {
                            setExcelData(result.data);
                        } else {
                            setExcelData(null);
                        }
                    }

                });
    }

    private void setChartData(EmployeeHrBean.DataBean data) {

        // Only the first analysis cell's category list is charted. An empty or missing list passes
        // null to the chart.
        if (!ArrayUtils.isEmpty(data.getChartCellAnalysisDTOList())) {
            ChartCellAnalysisDTOListBean dtoListBean = (ChartCellAnalysisDTOListBean) data.getChartCellAnalysisDTOList().get(0);
            viewCategory.setData(dtoListBean.getCategoryChartCellDTOList());
        }else {
            viewCategory.setData(null);
        }


    }


    private void setExcelData(ExcelData data) {
        // The table is shown only when growthRankListDTOPageInfo exists and its list has rows. A
        // response carrying only growthRankListDTO stays hidden.
        if (data == null) {
            storeMainExcel.setVisibility(View.GONE);
            return;
        }
        if (data.growthRankListDTO == null && data.growthRankListDTOPageInfo == null) {
            storeMainExcel.setVisibility(View.GONE);
        } else {
            if (data.growthRankListDTOPageInfo == null || ArrayUtils.isEmpty(data.growthRankListDTOPageInfo.list)) {
                storeMainExcel.setVisibility(View.GONE);
            } else {
                storeMainExcel.setVisibility(View.VISIBLE);
                // The whole response is parsed into form data and shown vertically, with the
                // view's own title and bottom bars turned off.
                ExcelParseUtils.ExcelFormData excelData = ExcelParseUtils.parse(data);
                storeMainExcel.showVerticalExcel(excelData);
                storeMainExcel.setBottomVisiable(false);
                storeMainExcel.setTitleVisiable(false);
                // Both listeners are set again on every load that shows rows. Each new one
                // captures the fields as they stand when the button is clicked.
                storeMainExcel.llMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {

                        // Builds the full table screen's arguments from the current dates, period
                        // and sort, so that screen opens with the same ordering.
                        Bundle bundle = new Bundle();
                        ExcelCommonParams params = new ExcelCommonParams();
                        // On the React Native path mBean is null: the dates are left unset there.
                        if (mBean != null) {
                        params.mSelectDate = TextUtils.isEmpty(mBean.mSelectEndDate) ? mBean.mSelectDate : mBean.mSelectEndDate;
                        // A missing start or end is sent as an empty string, not null, while
                        // mSelectDate takes the end date or falls back to the single date.
                        params.mSelectStartDate = TextUtils.isEmpty(mBean.mSelectStartDate) ? "" : mBean.mSelectStartDate;
                        params.mSelectEndDate = TextUtils.isEmpty(mBean.mSelectEndDate) ? "" : mBean.mSelectEndDate;
                        }
                        params.dateType = dateType;
                        params.ascendingOrder = mAscendingOrder;
                        params.orderBy = mOrderBy;
                        params.showAllWeek = true;
                        params.mTabMenuId = "10703";

                        // Request for the full table: the common table URL plus menuId 10703 and
                        // the period as text, e.g. dateType 6 becomes "6".
                        ExcelParamsBean.JumpDTOBean dtoBean = new ExcelParamsBean.JumpDTOBean();
                        dtoBean.requestUrl = ApiConstant.ACHIEVEMENT_COMMON_EXCEL_URL;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("menuId", "10703");
                        map.put("type", String.valueOf(dateType));
                        dtoBean.params = map;
                        params.jumpDTOBean = dtoBean;
                        bundle.putSerializable(ExcelCommonParams.TAG, params);
                        GRouter.getInstance().showActivityWitBundle("/achievement/excelnew", bundle);
                        // Reports the click to the analytics helper after navigation has been
                        // started.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                storeMainExcel.setOnItemClickListener(new SmartExcelView.OnItemClickListener() {
                    @Override
                    public void onColumnItemClick(Column column, ExcelCallBackParams callBackParams) {

                    }

                    @Override
                    public void onTitleItemClick(ColumnInfo columnInfo, int position, String orderBy, int ascending) {

                        // Stores the new sort, then reloads only the table; the chart is not
                        // requested again. The reload reaches setExcelData again, which
                        // re-registers these listeners.
                        mOrderBy = orderBy;
                        mAscendingOrder = ascending;
                        getExcelData();
                    }

                    @Override
                    public void onImageItemClick(Column<String> column, ExcelCallBackParams callBackParams) {

                    }
                });
            }

        }
    }


    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hr_employee_layout;
    }


    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // dateType follows the bean only when one is present; otherwise it keeps 6.
        mBean = (IntentBean) savedInstanceState.getSerializable("bean");
        if (mBean != null) dateType = mBean.type;
        indexAppName.setText("人力绩效提成分析");
        // The bean and this JSON may both be present, in which case both mBean and mParamsMap end
        // up set.
        String json = savedInstanceState.getString("RNRouterModule");
        if (!TextUtils.isEmpty(json)) {
            try {
                // Malformed JSON throws here before mParamsMap is assigned, so the map stays null.
                JSONObject jsonObject = new JSONObject(json);
                // If reading a later value throws, the exception is caught, and mParamsMap stays
                // non-null with only the pairs copied so far.
                mParamsMap = new HashMap<>();
                for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String value = jsonObject.getString(key);
                    System.out.println("key: " + key + ",value:" + value);
                    mParamsMap.put(key, value);
                }
            } catch (Exception e) {

            }
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // With neither source set, nothing is requested and the chart and table keep their layout
        // state.
        if (mBean != null || mParamsMap != null) {

            getChartData();
            getExcelData();
        }

    }
}
