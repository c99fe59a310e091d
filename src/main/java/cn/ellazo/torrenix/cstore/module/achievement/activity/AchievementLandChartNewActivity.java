/*
 * Shows a full-screen chart for one indicator passed in the launch extras, first drawing the chart
 * data that came with it and then replacing it with trend data fetched from the server. initView
 * reads the extras, sets the title and calls getData. getData builds the query from either a
 * detail-parameter map or the query conditions, depending on pageType, and its callback redraws
 * the chart and title. A screenshot listener starts with the view. Screenshots are either blocked
 * through FLAG_SECURE when a stored flag is set, or answered with a warning dialog and a logged
 * event; onDestroy stops the listener.
 */
package cn.ellazo.torrenix.cstore.module.achievement.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.manage.uelog.GUELog;
import cn.ellazo.torrenix.cstore.module.achievement.manager.ScreenShotListenManager;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchNewBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchNewParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.ChartDTOBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.TrendDataBean;
import cn.ellazo.torrenix.cstore.module.achievement.template.AchNewLandChart;
import cn.ellazo.torrenix.cstore.module.configuration.modal.PageTypeEnum;
import cn.ellazo.torrenix.cstore.utils.SweetDialogUtils;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.base.Request;
import com.torrenix.library.utils.SharedUtil;

import java.util.HashMap;
import java.util.Map;

@Route(path = AchievementLandChartNewActivity.TAG)
public class AchievementLandChartNewActivity extends BaseSwipeBackActivity {
    public static final String TAG = "/chart/common";
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.chart_ach)
    AchNewLandChart chartAch;

    private ScreenShotListenManager screenManager;
    private String menuId, menuName;
    /**
     * Stays -1 when no indicator bean arrives, and that value is still passed to setChartData.
     */
    private int styleType = -1;
    private int pageType;
    /**
     * Default warning text, replaced on each screenshot by a stored tip when one exists.
     */
    private String screenShotTip1 = "尊敬的星辰零售助手用户，您当前所在页面截屏请勿外传，遵守公司数据安全要求，截屏日志在后台记录。";

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added to the window, so both window
        // calls come before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // screenManager is only assigned in initView, so it can still be null here.
        if (screenManager != null) {
            screenManager.stopListen();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chart_land_new;
    }

    @Override
    protected void initView(Bundle extras) {
        // Assumes extras is non-null; a missing bean gives null and takes the fallback branch
        // below.
        AchNewBean.IndexResultDTOListBean indexBean = (AchNewBean.IndexResultDTOListBean) extras.getSerializable(AchNewBean.IndexResultDTOListBean.TAG);
        menuId = extras.getString("menuId");
        menuName = extras.getString("menuName");
        // getInt returns 0 when the key is absent; getData compares this with the detail page
        // type.
        pageType = extras.getInt("pageType");

        if (indexBean != null) {
            ChartDTOBean chartDTO = indexBean.chartDTO;
            styleType = indexBean.styleType;
            // Draws the chart that came with the extras right away, so something shows before the
            // request returns.
            chartAch.setChartData(chartDTO, styleType);
            if (chartDTO != null && chartDTO.title != null && !TextUtils.isEmpty(chartDTO.title.text)) {
                indexAppName.setText(chartDTO.title.text);
            } else {
                indexAppName.setText("全局趋势");
            }

            // The trend request is only sent when an indicator bean is present.
            getData(indexBean);
        } else {
            indexAppName.setText("全局趋势");
            chartAch.setChartData(null, styleType);
        }

        // Listening starts in both branches, but the onShot callback is only attached when
        // screenshots are not blocked.
        screenManager = ScreenShotListenManager.newInstance(this);
        screenManager.startListen();
        //判断是否需要屏蔽截图功能
        if (SharedUtil.instance(getContext()).getBoolean("rejectScreenShot", false)) {
            // FLAG_SECURE makes the system refuse to capture or show this window's contents.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            listenerScreenShot();
        }
    }

    @Override
    protected void initData(Bundle extras) {
    }

    // 获取全局趋势数据
    private void getData(AchNewBean.IndexResultDTOListBean indexBean) {
        Request request = GHttp.get("/performance/api/dataOverview/getTrendData");
        // Unset values stay null, dimensionType defaults to an empty string and type to 6.
        String indexId = null, deadLineDate = null, orgId = null, dimensionType = "";
        int type = 6;
        if (indexBean.chartDTO != null && !TextUtils.isEmpty(indexBean.chartDTO.indexId)) {
            indexId = indexBean.chartDTO.indexId;
        }
        //明细版本
        if (pageType == PageTypeEnum.achDetail.getTypeValue()) {
            HashMap<String, String> paramsMap = indexBean.excelDetailParamsMap;
            if (paramsMap != null && !paramsMap.isEmpty()) {
                for (Map.Entry<String, String> p : paramsMap.entrySet()) {
                    request.params(p.getKey(), TextUtils.isEmpty(p.getValue()) ? null : p.getValue());
                }
            }
            request.params("indexId", indexId);
        } else {
            AchNewParams params = indexBean.params; //查询条件
            if (params != null) {
                // With dateType 6, selectDate is always used. For any other dateType,
                // selectEndDate is used unless it is empty, in which case selectDate is the
                // fallback.
                deadLineDate = params.dateType == 6 || TextUtils.isEmpty(params.selectEndDate) ? params.selectDate : params.selectEndDate;
                // The org id is turned into text by concatenation; it stays null when orgListBean
                // is absent.
                if (params.orgListBean != null) orgId = params.orgListBean.orgId + "";
                // Once params exists, type always takes dateType, so the default 6 survives only
                // when params is null.
                type = params.dateType;
                if (!TextUtils.isEmpty(params.dimensionType)) {
                    dimensionType = params.dimensionType;
                }
            }
            request.params("deadLineDate", deadLineDate);
            request.params("orgId", orgId);
            request.params("type", type);
            request.params("indexId", indexId);
            request.params("dimensionType", dimensionType);
        }
        request.execute(new GJNewCallback<TrendDataBean>(this, false) {
            @Override
            public void onGSuccess(GResponse<TrendDataBean> gResponse) {
                // Both isOk and non-null data are needed. Otherwise the chart is cleared and the
                // server message is shown as a toast.
                if (gResponse.isOk() && gResponse.data != null) {
                    TrendDataBean dataBean = gResponse.data;
                    if (dataBean.chartDTO != null) {
                        // Replaces the chart drawn in initView while keeping the styleType read
                        // from the extras.
                        chartAch.setChartData(dataBean.chartDTO, styleType);
                        if (dataBean.chartDTO.title != null && !TextUtils.isEmpty(dataBean.chartDTO.title.text)) {
                            indexAppName.setText(dataBean.chartDTO.title.text);
                        } else {
                            indexAppName.setText("全局趋势");
                        }
                    } else {
                        indexAppName.setText("全局趋势");
                        chartAch.setChartData(null, styleType);
                    }
                } else {
                    chartAch.setChartData(null, styleType);
                    ToastUtils.showToast(AchievementLandChartNewActivity.this.getContext(), gResponse.msg);
                }
            }
        });

    }

    /**
     * 监听截屏
     */
    protected void listenerScreenShot() {
        screenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                // Reads the preference on every shot, so a tip stored later takes effect without
                // reopening the page.
                screenShotTip1 = !TextUtils.isEmpty(SharedUtil.instance(getContext()).getString("screenShotTip1")) ? SharedUtil.instance(getContext()).getString("screenShotTip1") :
                        "尊敬的星辰零售助手用户，您当前所在页面截屏请勿外传，遵守公司数据安全要求，截屏日志在后台记录。";

                SweetDialogUtils.showAlertOneButtonDialog(getContext(), null, screenShotTip1, null, "确定",
                        new SweetAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                // The event is logged only when both menu id and name are present;
                                // the dialog is dismissed either way.
                                if (!TextUtils.isEmpty(menuId) && !TextUtils.isEmpty(menuName)) {
                                    GUELog.logEvent("SCREEN_SHOT_CHART", "menu_id", menuId, "menu_name", menuName);
                                }
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    @OnClick({R.id.ll_back, R.id.tv_title_right})
    public void onViewClicked(View view) {
        // tv_title_right is bound to this handler too, but only the back view has a branch here.
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }
}
