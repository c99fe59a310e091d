/*
 * Handles decoded scan text by running one of two lookups and then routing the user based on the
 * reply. onResult sends web links and in-app scheme links straight to the router. Other text goes
 * to the presenter as either a validity lookup (when from is 1) or a main search, using the
 * current store id. The presenter's answer arrives in onResponse, where the ResultModel type picks
 * the branch and the reply code chooses between a dialog, a login prompt, a toast or navigation.
 * scanResult keeps the last decoded text so the login re-query and the fallback search can reuse
 * it, and continueScan restarts the inherited camera pipeline after a dialog closes.
 */
package cn.ellazo.torrenix.cstore.module.main.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.ApiManager;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.manage.uelog.GUELog;
import cn.ellazo.torrenix.cstore.module.app.bean.ResultModel;
import cn.ellazo.torrenix.cstore.module.app.scan.MultiProcessorScanActivity;
import cn.ellazo.torrenix.cstore.module.main.bean.MainSearchRes;
import cn.ellazo.torrenix.cstore.module.stock.bean.BarCodeValidRes;
import cn.ellazo.torrenix.cstore.utils.SweetDialogUtils;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.library.http.utils.Convert;
import com.torrenix.library.utils.ArrayUtils;

@Route(path = "/multiQR/index")
public class MultiScannerActivity extends MultiProcessorScanActivity<ScanPresenter> implements ScanContract.View,
        MultiProcessorScanActivity.OnScanResultCallback {

    /**
     * Passed unchanged as the type argument of the validity lookup; nothing in this class
     * reassigns it.
     */
    private int searchType = VALID_SEARCH_TYPE;

    /**
     * Page type sent with the validity lookup; it stays at 1 in this class.
     */
    private int searchPageType = 1;

    /**
     * Decides whether the search entry is shown; it is never changed here, so llSearch is visible.
     */
    private boolean haveSearch = true;

    /**
     * Value of ResultModel.getType() that onResponse treats as a main-search reply carrying a
     * MainSearchRes.
     */
    private static final int MAIN_SEARCH_TYPE = 0;

    /**
     * Value of ResultModel.getType() that onResponse treats as a validity reply carrying a
     * BarCodeValidRes.
     */
    private static final int VALID_SEARCH_TYPE = 1;


    /**
     * Last non-empty decoded text, set in onResult before any routing; reused for the login
     * re-query and as the keyWords of the fallback search.
     */
    private String scanResult;


    /**
     * Resumes scanning after a dialog without leaving the screen: it calls onResume directly, then
     * restarts the preview, clears the result view and restarts the handler, skipping each step
     * whose object is null.
     */
    private void continueScan() {
        onResume();

        if (cameraOperation != null) {
            cameraOperation.startPreview();
        }
        if (scanResultView != null) {
            scanResultView.clear();
        }
        if (handler != null) {
            handler.restart(1.0);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // On recreation the saved state overrides from and choosePhoto; choosePhoto is stored as a
        // string, so a non-numeric value makes Integer.parseInt throw.
        if (savedInstanceState != null) {
            this.from = savedInstanceState.getInt("from", 0);
            this.choosePhoto = Integer.parseInt(savedInstanceState.getString("choosePhoto", "0"));
        }
        //相册入口
        imgBtn.setVisibility(choosePhoto == 1 ? View.VISIBLE : View.GONE);
        llSearch.setVisibility(haveSearch ? View.VISIBLE : View.GONE);
        // Opens search with an empty bundle and finishes, so going back from search does not
        // return to this scanner.
        llSearch.setOnClickListener(v -> {

            Bundle bundle = new Bundle();
            GRouter.getInstance().open("/home/search", bundle);

            finish();
        });
        llMember.setVisibility(View.VISIBLE);
        // Opens the member lookup page as a hybrid route whose url parameter is built from the
        // current web base URL, then closes the scanner.
        llMember.setOnClickListener(v -> {
            String url = "torrenix://cstore/hybrid/integral/integralExchange?needStoreId=true&needStoreMsg=请在左上角选择一家门店&url="
                    + ApiManager.getInstance().getWebURL() + "/app/Member/memberDevSearch";
            GRouter.getInstance().open(url);

            finish();
        });

        // Registers this activity so decoded results arrive in onResult and onCodeListResult.
        setOnScanResultCallback(this);

    }

    @Override
    public void onFailure(String s) {
        // An empty failure message is replaced by a generic network notice.
        showNotice(TextUtils.isEmpty(s) ? "网络开小差，请稍后再试" : s);
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        super.onInitialization(savedInstanceState);
    }

    @Override
    public void onResponse(ResultModel resultModel) {
        // Types other than the two constants fall through with no action.
        switch (resultModel.getType()) {
            case MAIN_SEARCH_TYPE:
                MainSearchRes mainSearchRes = (MainSearchRes) resultModel.getObject();
                if (mainSearchRes != null) {
                    GUELog.logEvent("zdt_scan_res", "api_code",
                            mainSearchRes.getCode(), "message",
                            !TextUtils.isEmpty(mainSearchRes.getMessage()) ? mainSearchRes.getMessage() : "未搜索到该信息");

                    String hint = "";
                    // Replies may contain the two-character sequence backslash plus n; it is
                    // turned into a real line break, so first\nsecond shows on two lines. An empty
                    // message leaves the hint empty.
                    if (!TextUtils.isEmpty(mainSearchRes.getMessage())) {
                        if (mainSearchRes.getMessage().contains("\\n")) {
                            hint = mainSearchRes.getMessage().replace("\\n", "\n");
                        } else {
                            hint = mainSearchRes.getMessage();
                        }
                    }
                    // Negative codes show the generic notice; the other branches are tested in
                    // order: 666 or 102, then 101, then 103, and every remaining code is read as a
                    // result list.
                    if (mainSearchRes.getCode() < 0) {
                        showNotice();
                    } else if (mainSearchRes.getCode() == 666 || mainSearchRes.getCode() == 102) {
                        // The dialog cannot be cancelled, so the user must confirm, and confirming
                        // resumes scanning on the same screen.
                        new SweetAlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage(hint)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.string_txt_confirm), (dialog, which) -> {
                                    dialog.dismiss();
                                    continueScan();
                                })
                                .show();
                    } else if (mainSearchRes.getCode() == 101) {
                        //确认登录后带上ssoAccessToken重新查询
                        SweetDialogUtils.showCustomStyleAlertDialog(
                                this, "温馨提示",
                                hint,
                                "#FE6058",
                                "确认登录", "取消登录", "#333333",
                                (dialog, which) -> {
                                    // Confirming re-runs the main search for the same scanResult
                                    // with the returned token; if the reply has no token,
                                    // confirming does nothing further here.
                                    String ssoAccessToken = mainSearchRes.getSsoAccessToken();
                                    if (!TextUtils.isEmpty(ssoAccessToken)) {
                                        getPresenter().getSearchByBarCodeMain(UserManager.getInstance().getBusinessInfo().getCurStoreId(), 0, scanResult, 0, ssoAccessToken);
                                    }
                                },
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    //继续扫描
                                    continueScan();
                                });
                    } else if (mainSearchRes.getCode() == 103) {
                        // Code 103 shows the hint as a toast and leaves the scanner.
                        showToast(hint);
                        finish();
                    } else {
                        // Only the first content item is inspected. If it carries a member bar
                        // code DTO, the member detail opens; otherwise the item count decides
                        // between drug detail (exactly one) and the search screen (several).
                        if (mainSearchRes.getData() != null && !ArrayUtils.isEmpty(mainSearchRes.getData().getContent())) {
                            //会员码
                            MainSearchRes.DataBean.ContentBean contentBean = mainSearchRes.getData().getContent().get(0);
                            if (contentBean != null && contentBean.memberBarCodeDTO != null) {
                                Bundle bundle = new Bundle();
                                // The member detail opens with whatever entries were added; unlike
                                // the other branches, this one does not finish the scanner.
                                try {
                                    bundle.putString("memberId", contentBean.memberBarCodeDTO.memberId);
                                    bundle.putBoolean("showGoShop", true);
                                    bundle.putSerializable(MainSearchRes.DataBean.MemberBarCodeDTOBean.TAG, contentBean.memberBarCodeDTO);
                                } catch (Exception ex) {

                                }
                                GRouter.getInstance().open("/member/mymemberDetail", bundle);
                            } else if (mainSearchRes.getData().getContent().size() == 1) {
                                // The single item is serialized to JSON and passed as model to the
                                // DrugDetail screen.
                                String json = Convert.toJson(contentBean);
                                Bundle bundle = new Bundle();
                                bundle.putString("model", json);
                                bundle.putBoolean("fromSearch", true);
                                GRouter.getInstance().openRN("DrugDetail", bundle);
                                finish();
                            } else {
                                //跳转到search界面
                                Bundle bundle = new Bundle();
                                // With several matches, the raw scanned text becomes the search
                                // keywords.
                                bundle.putString("keyWords", scanResult);
                                GRouter.getInstance().open("/home/search", bundle);
                                finish();
                            }
                        } else {
                            showNotice();
                        }
                    }
                } else {
                    showNotice();
                }
                break;

            case VALID_SEARCH_TYPE:
                //有效期
                BarCodeValidRes barCodeValidRes = (BarCodeValidRes) resultModel.getObject();
                if (barCodeValidRes != null) {
                    if (barCodeValidRes.getCode() < 0) {
                        showNotice();
                    } else {
                        // Opens the validity detail of the first reminder only; a missing or empty
                        // reminder list shows the generic notice.
                        if (barCodeValidRes.getData() != null && !ArrayUtils.isEmpty(barCodeValidRes.getData().getMatureRemiderList()) && barCodeValidRes.getData().getMatureRemiderList().size() > 0) {
                            //跳转到效期详情
                            long remiderId = barCodeValidRes.getData().getMatureRemiderList().get(0).getId();
                            getRouter().showValidityDetail(remiderId);

                        } else {
                            showNotice();
                        }
                    }
                } else {
                    showNotice();
                }
                break;
        }
    }

    @Override
    public void onResult(String result) {
        // Empty text shows the generic notice instead of querying.
        if (!TextUtils.isEmpty(result)) {
            scanResult = result;
            // Prefix checks run before any lookup. Text starting with http, which includes https
            // addresses, opens in the web view, and in-app scheme links go to the router; both
            // close the scanner.
            if (result.startsWith("http")) {
                getRouter().showWebviewWithUrl(result);
                finish();
                return;
            } else if (result.startsWith("torrenix://cstore")) {
                getRouter().open(result);
                finish();
                return;
            }
            // from is 1 for a validity scan; any other value runs the main search with type 0,
            // page 0 and no token.
            if (from == 1) {
                //有效期扫码
                getPresenter().getSearchByBarCode(UserManager.getInstance().getBusinessInfo().getCurStoreId(),
                        searchType,
                        result,
                        searchPageType,
                        null);
            } else {
                //主页扫码
                getPresenter().getSearchByBarCodeMain(UserManager.getInstance().getBusinessInfo().getCurStoreId(),
                        0,
                        result,
                        0,
                        null);
            }
        } else {
            showNotice();
        }
    }

    /**
     * Code lists are ignored here.
     */
    @Override
    public void onCodeListResult(String[] codes) {

    }


}
