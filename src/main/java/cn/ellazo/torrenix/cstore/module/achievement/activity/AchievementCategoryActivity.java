/*
 * Shows a category's performance as up to two ranking tables, watermarked with the signed-in
 * user's name. Screen arguments arrive as an ExcelCommonParams under ExcelCommonParams.TAG.
 * initData calls requestData once per table, for the first two functions of the sub-menu, and each
 * response goes to setExcel1 or setExcel2. Those methods either hide their table on missing or
 * empty data, or render it and bind its click handlers. A header tap calls requestData again for
 * the same table with the chosen sort, so every reload rebinds the handlers with the new sort
 * values. Row, image and "more" taps build a fresh ExcelCommonParams from the shared mCommonParams
 * and open the detail table screen through the router.
 */
package cn.ellazo.torrenix.cstore.module.achievement.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCallBackParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelData;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParseUtils;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.view.WaterMarkBg;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.base.Request;
import com.torrenix.library.utils.ArrayUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * ** 类别业绩详情页 **
 */
@Route(path = "/achievement/category")
public class AchievementCategoryActivity extends BaseSwipeBackActivity {

    private String businessName;

    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    /**
     * The two tables: requestData with index 1 fills storeExcel1, and any other index fills
     * storeExcel2.
     */
    @BindView(R.id.store_excel1)
    SmartExcelView storeExcel1;
    @BindView(R.id.store_excel2)
    SmartExcelView storeExcel2;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    /**
     * Screen arguments shared by every request and every navigation. While this is null, initData
     * and requestData return at once and the layout stays as inflated.
     */
    private ExcelCommonParams mCommonParams;

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // Reads the arguments from the Bundle passed in; initData relies on this field and returns
        // early if it was not set.
        mCommonParams = (ExcelCommonParams) savedInstanceState.getSerializable(ExcelCommonParams.TAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievement_category_layout;
    }

    @OnClick({R.id.img_back})
    public void onViewClicked(View view) {
        // Only the back arrow is bound to this handler; any other id falls through to the empty
        // default.
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    private boolean isLoading = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        UserBean userBean = UserManager.getInstance().getUserInfo();
        // The watermark is drawn only when the user has a name. Its text is the name followed by
        // the last four characters of an 11-character phone, e.g. name "A" with phone
        // "12345678901" gives "A8901"; a phone of any other length adds nothing.
        if (!TextUtils.isEmpty(userBean.name)){
            StringBuffer buffer = new StringBuffer(userBean.name);
            if (!TextUtils.isEmpty(userBean.phone) && userBean.phone.length() == 11){
                buffer.append(userBean.phone.substring(7, 11));
            }
            // The root gets the lighter watermark colour, and the two tables get a darker one so
            // the mark stays visible over the table background.
            llRoot.setBackgroundDrawable(new WaterMarkBg(buffer.toString(), true, "#F3F3F3"));
            storeExcel1.setBackgroundDrawable(new WaterMarkBg(buffer.toString(),true,"#AEAEAE"));
            storeExcel2.setBackgroundDrawable(new WaterMarkBg(buffer.toString(),true,"#AEAEAE"));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (mCommonParams == null) return;

        // The page title is the category name from the screen arguments.
        indexAppName.setText(mCommonParams.catetoryDTOListBean.categoryName);
        AchBean.MenuListBean.SubMenusBean subMenusBean = mCommonParams.subMenusBean;
        // With no sub-menu or an empty function list, neither request is sent and both tables keep
        // their inflated visibility.
        if (subMenusBean == null || ArrayUtils.isEmpty(subMenusBean.functions))return;
        // Functions map to tables by position: the first to index 1 and the second to index 2; a
        // third or later function is never requested. The first load passes no orderBy, so both
        // sort parameters go out as null.
        requestData(1,subMenusBean.functions.get(0),null,1);
        if(subMenusBean.functions.size() >1){
            requestData(2,subMenusBean.functions.get(1),null,1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 网络请求数据
     *
     * 获取类别/类型/自定义统计的列表数据
     * 获取常用和更多列表数据
     */
    private void requestData(int index,AchBean.MenuListBean.SubMenusBean.FunctionsBean function,String orderBy,int ascendingOrder){
        // index only decides which table receives the response, and function supplies the menuId.
        // Without screen arguments there is no date or category to send, so nothing is requested.
        if (mCommonParams == null){
            return;
        }
        // The sort parameters are filled only when orderBy is non-empty. ascendingOrder 1 becomes
        // "1" and any other value "2", e.g. orderBy "x" with ascendingOrder 0 sends orderBy "x"
        // and ascendingOrder "2". categoryId is sent as null when the arguments carry no category.
        Request request = (GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) GHttp.get(ApiConstant.ACHIEVEMENT_COMMON_EXCEL_URL)
                .tag(this)).mock(false))
                .mockUrl("http://mock.example:7780/mockjsdata/82/digitalstore/api/categorySale/getCategorySaleInfoList"))
                .params("ascendingOrder", TextUtils.isEmpty(orderBy) ? null : ascendingOrder == 1 ? "1" : "2"))
                .params("orderBy", TextUtils.isEmpty(orderBy) ? null : orderBy);
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) request.params("categoryId",
                mCommonParams.catetoryDTOListBean != null ? mCommonParams.catetoryDTOListBean.categoryId : null))
                .params("deadLineDate", mCommonParams.mSelectDate))
                .params("type", mCommonParams.dateType))
                .params("menuId", function.id))
                .params("pageNum", 1))
                .params("pageSize", 5))
        .execute(new GJNewCallback<ExcelData>(this,true) {
            // Only page 1 with 5 rows is requested. A response that is not ok is passed on as
            // null, so the target table is hidden rather than left showing rows from an earlier
            // sort.
            @Override
            public void onGSuccess(GResponse<ExcelData> response) {
                if (response.isOk()){
                    if(index == 1){
                        setExcel1(response.data, function, orderBy, ascendingOrder);
                    }else {
                        setExcel2(response.data, function, orderBy, ascendingOrder);
                    }
                }else {
                    if(index == 1){
                        setExcel1(null, function, orderBy, ascendingOrder);
                    }else {
                        setExcel2(null, function, orderBy, ascendingOrder);
                    }
                }
            }
        });
    }

    /**
     * 显示第一个Excel
     * @param rankListBean
     */
    public void setExcel1(ExcelData rankListBean, AchBean.MenuListBean.SubMenusBean.FunctionsBean menuid, String orderBy, int ascendingOrder){
        // The table is hidden in three cases: no data, no page info, or an empty row list.
        // emptyView is not touched in these cases, so whether the empty state shows depends on the
        // other table.
        if(rankListBean == null){
            storeExcel1.setVisibility(View.GONE);
            return;
        }
        ExcelData.GrowthRankListDTOPageInfoBean infoBean = rankListBean.growthRankListDTOPageInfo;
        if (infoBean == null){
            storeExcel1.setVisibility(View.GONE);
            return;
        }
        if (ArrayUtils.isEmpty(infoBean.list)){
            storeExcel1.setVisibility(View.GONE);
            return;
        }
        // If parse returns null, the table keeps the visibility, rows and listeners from its last
        // successful load.
        ExcelParseUtils.ExcelFormData excelFormData = ExcelParseUtils.parse(rankListBean);
        if (excelFormData != null){
            // One table with rows is enough to replace the empty view with the scroll view.
            emptyView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            storeExcel1.setVisibility(View.VISIBLE);
            storeExcel1.showExcel(excelFormData,true);
            // The listeners are set again on every load, so they capture the orderBy and
            // ascendingOrder of the rows now shown, and every tap carries the current sort onward.
            storeExcel1.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // This copies the date fields, date type, category and sub-menu into a new
                    // object, so the next screen gets its own params carrying this table's sort.
                    ExcelCommonParams params = new ExcelCommonParams();
                    params.mSelectDate = mCommonParams.mSelectDate;
                    params.mSelectStartDate = mCommonParams.mSelectStartDate;
                    params.mSelectEndDate = mCommonParams.mSelectEndDate;
                    params.mEndDate = mCommonParams.mEndDate;
                    params.mStartDate = mCommonParams.mStartDate;
                    params.dateType = mCommonParams.dateType;
                    params.ascendingOrder = ascendingOrder;
                    params.orderBy = orderBy;
                    params.catetoryDTOListBean = mCommonParams.catetoryDTOListBean;
                    params.subMenusBean = mCommonParams.subMenusBean;
                    // The jump target reuses the same list endpoint with this table's menuId and
                    // categoryId, so the next screen can request these rows again itself.
                    // categoryId is null when no category was passed in.
                    ExcelParamsBean.JumpDTOBean jumpDTOBean = new ExcelParamsBean.JumpDTOBean();
                    jumpDTOBean.requestUrl = ApiConstant.ACHIEVEMENT_COMMON_EXCEL_URL;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("menuId",menuid.id);
                    map.put("categoryId",mCommonParams.catetoryDTOListBean != null ?
                            mCommonParams.catetoryDTOListBean.categoryId : null);
                    jumpDTOBean.params = map;
                    params.jumpDTOBean = jumpDTOBean;
                    bundle.putSerializable(ExcelCommonParams.TAG,params);
                    // The detail screen reads everything from the bundle under
                    // ExcelCommonParams.TAG.
                    getRouter().showActivityWitBundle("/achievement/excelnew",bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // A header tap reloads only this table with the new sort. Its response runs setExcel1
            // again, which rebinds these listeners with the new values.
            storeExcel1.setOnItemClickListener(new SmartExcelView.OnItemClickListener() {
                @Override
                public void onTitleItemClick(ColumnInfo info, int index, String orderBy, int ascendingOrder) {
                    requestData(1, menuid,orderBy, ascendingOrder);
                }

                @Override
                public void onColumnItemClick(Column column, ExcelCallBackParams model) {
                    // Row taps take the jump target from the tapped cell's model instead of
                    // building one here; every other field matches the "more" link.
                    ExcelCommonParams params = new ExcelCommonParams();
                    params.mSelectDate = mCommonParams.mSelectDate;
                    params.mSelectStartDate = mCommonParams.mSelectStartDate;
                    params.mSelectEndDate = mCommonParams.mSelectEndDate;
                    params.mEndDate = mCommonParams.mEndDate;
                    params.mStartDate = mCommonParams.mStartDate;
                    params.dateType = mCommonParams.dateType;
                    params.ascendingOrder = ascendingOrder;
                    params.orderBy = orderBy;
                    params.catetoryDTOListBean = mCommonParams.catetoryDTOListBean;
                    params.subMenusBean = mCommonParams.subMenusBean;
                    params.jumpDTOBean = model.jumpDTOBean;
                    getRouter().showExcelNew(model,params);
                }

                @Override
                public void onImageItemClick(Column<String> column, ExcelCallBackParams model) {
                    // Image cells navigate exactly as row taps do, with the model's own jump
                    // target.
                    ExcelCommonParams params = new ExcelCommonParams();
                    params.mSelectDate = mCommonParams.mSelectDate;
                    params.mSelectStartDate = mCommonParams.mSelectStartDate;
                    params.mSelectEndDate = mCommonParams.mSelectEndDate;
                    params.mEndDate = mCommonParams.mEndDate;
                    params.mStartDate = mCommonParams.mStartDate;
                    params.dateType = mCommonParams.dateType;
                    params.ascendingOrder = ascendingOrder;
                    params.orderBy = orderBy;
                    params.catetoryDTOListBean = mCommonParams.catetoryDTOListBean;
                    params.subMenusBean = mCommonParams.subMenusBean;
                    params.jumpDTOBean = model.jumpDTOBean;
                    getRouter().showExcelNew(model,params);
                }
            });
        }
    }

    /**
     * 显示第二个Excel
     * @param rankListBean
     */
    public void setExcel2(ExcelData rankListBean,AchBean.MenuListBean.SubMenusBean.FunctionsBean menuid, String orderBy, int ascendingOrder){
        // This mirrors setExcel1 for storeExcel2: it uses the same three hide cases, the same
        // parse step and the same navigation.
        if(rankListBean == null){
            storeExcel2.setVisibility(View.GONE);
            return;
        }
        ExcelData.GrowthRankListDTOPageInfoBean infoBean = rankListBean.growthRankListDTOPageInfo;
        if (infoBean == null){
            storeExcel2.setVisibility(View.GONE);
            return;
        }
        if (ArrayUtils.isEmpty(infoBean.list)){
            storeExcel2.setVisibility(View.GONE);
            return;
        }
        ExcelParseUtils.ExcelFormData excelFormData = ExcelParseUtils.parse(rankListBean);
        if (excelFormData != null){
            emptyView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            storeExcel2.setVisibility(View.VISIBLE);
            storeExcel2.showExcel(excelFormData,true);
            // This is built like the first table's "more" link, but with this table's menuid.
            storeExcel2.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    ExcelCommonParams params = new ExcelCommonParams();
                    params.mSelectDate = mCommonParams.mSelectDate;
                    params.mSelectStartDate = mCommonParams.mSelectStartDate;
                    params.mSelectEndDate = mCommonParams.mSelectEndDate;
                    params.mEndDate = mCommonParams.mEndDate;
                    params.mStartDate = mCommonParams.mStartDate;
                    params.dateType = mCommonParams.dateType;
                    params.ascendingOrder = ascendingOrder;
                    params.orderBy = orderBy;
                    params.catetoryDTOListBean = mCommonParams.catetoryDTOListBean;
                    params.subMenusBean = mCommonParams.subMenusBean;
                    ExcelParamsBean.JumpDTOBean jumpDTOBean = new ExcelParamsBean.JumpDTOBean();
                    jumpDTOBean.requestUrl = ApiConstant.ACHIEVEMENT_COMMON_EXCEL_URL;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("menuId",menuid.id);
                    map.put("categoryId",mCommonParams.catetoryDTOListBean != null ?
                            mCommonParams.catetoryDTOListBean.categoryId : null);
                    jumpDTOBean.params = map;
                    params.jumpDTOBean = jumpDTOBean;
                    bundle.putSerializable(ExcelCommonParams.TAG,params);
                    getRouter().showActivityWitBundle("/achievement/excelnew",bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Reloading with index 2 makes the response land back in this method, not in
            // setExcel1.
            storeExcel2.setOnItemClickListener(new SmartExcelView.OnItemClickListener() {
                @Override
                public void onTitleItemClick(ColumnInfo info, int index, String orderBy, int ascendingOrder) {
                    requestData(2,menuid, orderBy,ascendingOrder);
                }

                @Override
                public void onColumnItemClick(Column column, ExcelCallBackParams model) {
                    // The same parameter copy as the first table, so both tables open detail
                    // screens with identical dates and category.
                    ExcelCommonParams params = new ExcelCommonParams();
                    params.mSelectDate = mCommonParams.mSelectDate;
                    params.mSelectStartDate = mCommonParams.mSelectStartDate;
                    params.mSelectEndDate = mCommonParams.mSelectEndDate;
                    params.mEndDate = mCommonParams.mEndDate;
                    params.mStartDate = mCommonParams.mStartDate;
                    params.dateType = mCommonParams.dateType;
                    params.ascendingOrder = ascendingOrder;
                    params.orderBy = orderBy;
                    params.catetoryDTOListBean = mCommonParams.catetoryDTOListBean;
                    params.subMenusBean = mCommonParams.subMenusBean;
                    params.jumpDTOBean = model.jumpDTOBean;
                    getRouter().showExcelNew(model,params);
                }

                @Override
                public void onImageItemClick(Column<String> column, ExcelCallBackParams model) {
                    // Image cells navigate as row taps do.
                    ExcelCommonParams params = new ExcelCommonParams();
                    params.mSelectDate = mCommonParams.mSelectDate;
                    params.mSelectStartDate = mCommonParams.mSelectStartDate;
                    params.mSelectEndDate = mCommonParams.mSelectEndDate;
                    params.mEndDate = mCommonParams.mEndDate;
                    params.mStartDate = mCommonParams.mStartDate;
                    params.dateType = mCommonParams.dateType;
                    params.ascendingOrder = ascendingOrder;
                    params.orderBy = orderBy;
                    params.catetoryDTOListBean = mCommonParams.catetoryDTOListBean;
                    params.subMenusBean = mCommonParams.subMenusBean;
                    params.jumpDTOBean = model.jumpDTOBean;
                    getRouter().showExcelNew(model,params);
                }
            });
        }
    }


}
