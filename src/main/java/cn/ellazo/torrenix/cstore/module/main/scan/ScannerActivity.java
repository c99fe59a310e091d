/*
 * Handles a camera scan on the "/QR/index" screen. onResult takes the first decoded value and does
 * one of four things with it: returns it to the caller, opens it as a web page, opens it as an
 * in-app link, or sends it to the presenter as a barcode search. Replies arrive in onResponse or
 * onFailure. onResponse switches on the type in the ResultModel, which it compares with the same
 * constants this class passes as the search type. It then turns the reply into a notice, a dialog,
 * a toast, or navigation to a member, drug-detail or search page. scanResult, stored in onResult,
 * is reused for the token retry and for the keyword search.
 */
package cn.ellazo.torrenix.cstore.module.main.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.ApiManager;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.manage.uelog.GUELog;
import cn.ellazo.torrenix.cstore.module.app.bean.ResultModel;
import cn.ellazo.torrenix.cstore.module.main.bean.MainSearchRes;
import cn.ellazo.torrenix.cstore.module.stock.bean.BarCodeValidRes;
import cn.ellazo.torrenix.cstore.utils.SweetDialogUtils;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.library.http.utils.Convert;
import com.torrenix.library.utils.ArrayUtils;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Route(path = "/QR/index")
public class ScannerActivity extends QRCodeActivity<ScanPresenter> implements ScanContract.View {


    /**
     * Caller mode, read only from saved state: 2 hands the code back to the caller, 1 runs the
     * validity search, and any other value runs the main search.
     */
    private int from = 0;
    /**
     * The last scanned text, reused for the login-token retry and as the keywords of the search
     * page.
     */
    private String scanResult;
    private static final int MAIN_SEARCH_TYPE = 0;
    private static final int VALID_SEARCH_TYPE = 1;
    /**
     * The type sent with a validity search when from is 1; onResponse switches on this value.
     */
    private int searchType = VALID_SEARCH_TYPE;
    private int searchPageType = 1;//0全集搜索，1 效期
    private boolean haveSearch = true;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (savedInstanceState != null) {
            from = savedInstanceState.getInt("from", 0);
        }
        llSearch.setVisibility(haveSearch ? View.VISIBLE : View.GONE);
        // Sets its own listener on llSearch: it opens the search page with an empty bundle and
        // closes the scanner.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                GRouter.getInstance().open("/home/search", bundle);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llMember.setVisibility(View.VISIBLE);
        llMember.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The route asks for a selected store, carries a prompt text, and appends the
                // member-search path to the web URL from ApiManager; the scanner closes after
                // opening it.
                String strUrl = "torrenix://cstore/hybrid/integral/integralExchange?needStoreId=true&needStoreMsg=请在左上角选择一家门店&url=" + ApiManager.getInstance().getWebURL() + "/app/Member/memberDevSearch";
                GRouter.getInstance().open(strUrl);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows the argument as the notice text; when it is null or empty, a fixed network message is
     * shown instead.
     */
    @Override
    public void onFailure(String currentMethodPath) {
        String message = currentMethodPath;
        if (TextUtils.isEmpty(message)) {
            message = "网络开小差，请稍后再试";
        }
        showNotice(message);
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        super.onInitialization(savedInstanceState);
    }

    @Override
    public void onResponse(ResultModel resultModel) {
        switch (resultModel.getType()) {

            case VALID_SEARCH_TYPE: {//效期扫描
                // Opens the validity detail for the first reminder in the list; a null reply, a
                // negative code, no data or an empty list each just show the default notice.
                BarCodeValidRes res = (BarCodeValidRes) resultModel.getObject();
                if (res == null) {
                    showNotice();
                } else {
                    if (res.getCode() < 0) {
                        showNotice();
                    } else {
                        if (res.getData() == null || ArrayUtils.isEmpty(res.getData().getMatureRemiderList())) {
                            showNotice();
                        } else if (res.getData().getMatureRemiderList().size() > 0) {
                            long matureId = res.getData().getMatureRemiderList().get(0).getId();
                            getRouter().showValidityDetail(matureId);
                        } else {
                            showNotice();
                        }
                    }
                }
                break;
            }
            case MAIN_SEARCH_TYPE: {//搜索
                MainSearchRes res = (MainSearchRes) resultModel.getObject();
                if (res != null) {
                    // The event is logged before any branch runs, with a default text when the
                    // server sent no message.
                    GUELog.logEvent("zdt_scan_res", "api_code", res.getCode(), "message", !TextUtils.isEmpty(res.getMessage()) ? res.getMessage() : "未搜索到该信息");

                    String msg = "";
                    if (!TextUtils.isEmpty(res.getMessage())) {
                        // Turns a literal backslash followed by n in the server text into a real
                        // line break, so a message written as one line, backslash-n, another line
                        // is shown on two lines.
                        if (res.getMessage().contains("\\n")) {
                            msg = res.getMessage().replace("\\n", "\n");
                        } else {
                            msg = res.getMessage();
                        }
                    }
                    // Codes are checked in order: a negative code shows a notice, 666 or 102 a
                    // confirm dialog, 101 a login prompt, and 103 a toast before closing; any
                    // other code falls through to the content list.
                    if (res.getCode() < 0) {
                        showNotice();
                    } else if (res.getCode() == 666 || res.getCode() == 102) {
                        new SweetAlertDialog.Builder(this).setTitleHide(true).setMessage(msg).setCancelable(false)
                                .setPositiveButton(getString(R.string.string_txt_confirm), (dialog1, which) -> {
                                    dialog1.dismiss();
                                    // The activity stays open, and onResume is called directly
                                    // once the dialog is dismissed.
                                    onResume();
                                }).show();
                    } else if (res.getCode() == 101) {//拿去会员令牌去请求
                        SweetDialogUtils.showCustomStyleAlertDialog(this, "温馨提示", msg, "#FE6058", "确认登录", "取消登录", "#333333", (dialog, which) -> {
                            // On confirm, repeats the main search for the same scanResult with the
                            // token from this reply; if the token is empty, nothing is sent.
                            String token = res.getSsoAccessToken();
                            if (!TextUtils.isEmpty(token)) {
                                getPresenter().getSearchByBarCodeMain(UserManager.getInstance().getBusinessInfo().getCurStoreId(), MAIN_SEARCH_TYPE, scanResult, 0, token);
                            }
                        }, (dialog, which) -> {
                            dialog.dismiss();
                            onResume();
                        });
                    } else if (res.getCode() == 103) {//吐司提示返回上个界面
                        showToast(msg);
                        finish();
                    } else if (res.getData() != null && !ArrayUtils.isEmpty(res.getData().getContent())) {
                        // Only the first item decides the route: a member barcode opens member
                        // detail and keeps the scanner open; a single item opens drug detail with
                        // the item as JSON; more items open the search page with the scanned text
                        // as keywords.
                        MainSearchRes.DataBean.ContentBean bean = res.getData().getContent().get(0);
                        if (bean != null && bean.memberBarCodeDTO != null) {
                            Bundle bundle = new Bundle();
                            // Any exception while filling the bundle is ignored, and the member
                            // page still opens with whatever was put in.
                            try {
                                bundle.putString("memberId", bean.memberBarCodeDTO.memberId);
                                bundle.putBoolean("showGoShop", true);
                                bundle.putSerializable(MainSearchRes.DataBean.MemberBarCodeDTOBean.TAG, bean.memberBarCodeDTO);
                            } catch (Exception e) {
                            }
                            GRouter.getInstance().open("/member/mymemberDetail", bundle);
                        } else if (res.getData().getContent().size() == 1) {
                            String drugModelJsonStr = Convert.toJson(bean);
                            Bundle bundle = new Bundle();
                            bundle.putString("model", drugModelJsonStr);
                            bundle.putBoolean("fromSearch", true);
                            GRouter.getInstance().openRN("DrugDetail", bundle);
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("keyWords", scanResult);
                            GRouter.getInstance().open("/home/search", bundle);
                            finish();
                        }
                    } else {
                        showNotice();
                    }
                } else {
                    showNotice();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResult(HmsScan[] hmsScans) {
        // The superclass sees the result first; after that, an empty array or an empty first value
        // only shows a notice.
        super.onResult(hmsScans);
        if (hmsScans == null || hmsScans.length <= 0) {
            showNotice();
            return;
        }
        HmsScanBase first = hmsScans[0];
        if (first == null || TextUtils.isEmpty(first.getOriginalValue())) {
            showNotice();
            return;
        }
        scanResult = hmsScans[0].getOriginalValue();
        // Order matters: caller mode 2 wins even for a web address; the "http" prefix also matches
        // values starting with https, which open in a web view; values starting with the app
        // scheme open as an in-app route, and each of these closes the scanner.
        if (from == 2) {// 为调用方扫码，结果以扫码结果码交回调用方
            setResult(com.torrenix.react.RNRouterModule.SCANCODE, new Intent().putExtra("code", scanResult));
            finish();
        } else if (hmsScans[0].getOriginalValue().startsWith("http")) {
            getRouter().showWebviewWithUrl(hmsScans[0].getOriginalValue());
            finish();
        } else if (hmsScans[0].getOriginalValue().startsWith("torrenix://cstore")) {
            getRouter().open(hmsScans[0].getOriginalValue());
            finish();
        } else {
            // Any other code, such as a numeric barcode, goes to the presenter with the current
            // store id. Mode 1 uses the validity search with a fourth argument of 1; other modes
            // use the main search with 0 and no token. The scanner stays open to receive
            // onResponse.
            if (from == 1) {
                getPresenter().getSearchByBarCode(UserManager.getInstance().getBusinessInfo().getCurStoreId(), searchType, hmsScans[0].getOriginalValue(), 1, null);
            } else {
                getPresenter().getSearchByBarCodeMain(UserManager.getInstance().getBusinessInfo().getCurStoreId(), MAIN_SEARCH_TYPE, hmsScans[0].getOriginalValue(), 0, null);
            }
        }

    }
}
