/*
 * Shows a hybrid web page and configures two native controls from a MainAdBean.PopInfoBean: a
 * share button in the title bar and a draggable receipt button. The bean comes from one of two
 * places: initData parses the URL's RNRouterModule parameter as JSON, and initView reads the
 * Bundle under PopInfoBean.TAG. Both paths set the controls the same way. A tap on the receipt
 * button sends the bean id to the push receipt endpoint. Success sets isCanClick to false, which
 * restyles the button and stops further requests. mDialog keeps a single share dialog at a time,
 * and onDestroy dismisses it.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseNativeWebActivity;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.app.bean.MainAdBean;
import cn.ellazo.torrenix.cstore.module.main.view.SharePopADDialog;
import cn.ellazo.torrenix.cstore.module.task.view.DragFloatActionLayout;
import cn.ellazo.torrenix.cstore.module.wechatshare.ShareParams;
import cn.ellazo.torrenix.cstore.utils.jsonutils.GsonUtil;
import cn.ellazo.torrenix.cstore.view.IconFontView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.utils.Convert;

/**
* @fileName: NativeHybirdWebActivity
* @desc: 通用本地混合h5
*/
@Route(path = "/hybrid/nativeIndex")
public class NativeHybirdWebActivity extends BaseNativeWebActivity {


    @BindView(R.id.df_want_use)
    DragFloatActionLayout dfWantUse;
    @BindView(R.id.icon_want_use)
    IconFontView icWantUse;
    @BindView(R.id.tv_want_use)
    TextView tvWantUse;

    /**
     * Holds the last share dialog created. It stops a second dialog from opening while one is
     * showing, and onDestroy dismisses it.
     */
    private AlertDialog mDialog;
    /**
     * Controls both the receipt button style and whether a tap sends a request. Only a successful
     * response in setReceiptCount sets it to false, and nothing here sets it back to true.
     */
    private Boolean isCanClick = true;

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        super.onInitialization(savedInstanceState);
    }

    @Override
    protected void initData(Bundle extras) {
        super.initData(extras);
        // With no URL, or no RNRouterModule value in it, nothing is configured and the controls
        // keep their layout state.
        if (TextUtils.isEmpty(url)){
            return;
        }
        String str = parseUrlForKey(url, "RNRouterModule");
        if (TextUtils.isEmpty(str)){
            return;
        }
        // Only a value that GsonUtil accepts as JSON is parsed. If conversion or setup throws, the
        // method stops, and any control changed before the exception stays changed.
        boolean isJson = GsonUtil.isGoodJson(str);
        if (isJson){
            try {
                MainAdBean.PopInfoBean bean = Convert.fromJson(str, MainAdBean.PopInfoBean.class);
                if (bean == null){
                    return;
                }
                // The label is set even when the button ends up hidden. Only shareFlag 1 shows it,
                // and any other value hides it.
                tvTitleRight.setText("分享");
                if (bean.shareFlag == 1) {
                    tvTitleRight.setVisibility(View.VISIBLE);
                } else {
                    tvTitleRight.setVisibility(View.GONE);
                }
                // Share fields are read from the bean when the button is clicked. The share text
                // becomes the description, shareDetailsUrl becomes the page link, and the bean id
                // becomes pushId.
                tvTitleRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareParams shareParams = new ShareParams();
                        shareParams.title = bean.imgTextTitle;
                        shareParams.description = bean.shareText;
                        shareParams.thumbImageURL = bean.shareImgUrl;
                        shareParams.webpageUrl = bean.shareDetailsUrl;
                        shareParams.pushId = bean.id;
                        // A second tap while the dialog is showing is ignored, so it cannot stack
                        // dialogs.
                        if (mDialog != null && mDialog.isShowing()) {
                            return;
                        }
                        mDialog = SharePopADDialog.createShareDialog(NativeHybirdWebActivity.this.getContext(), shareParams);
                    }
                });
                // Only receiptFlag 1 shows the button, with the bean's label and the style for the
                // current isCanClick. The click listener is attached whether or not the button is
                // visible.
                if (bean.receiptFlag == 1){
                    dfWantUse.setVisibility(View.VISIBLE);
                    tvWantUse.setText(bean.receiptButtonTypeDesc);
                    setReceiptBtnStyle();
                }else {
                    dfWantUse.setVisibility(View.GONE);
                }
                dfWantUse.setOnClickListener(new DragFloatActionLayout.OnClickListener() {
                    @Override
                    public void onClick() {
                        // After a successful receipt, isCanClick is false and further taps do
                        // nothing.
                        if (isCanClick){
                            setReceiptCount(bean != null ? bean.id : null);
                        }
                    }
                });
            } catch (Exception e) {
                return;
            }
        }else{
            return;
        }
    }

    /**
     * Two styles follow isCanClick. When false, the button has a red background, the filled love
     * icon and white text. When true, it has a white background, the empty icon and dark text. It
     * is called at setup and again after a successful receipt.
     */
    private void setReceiptBtnStyle() {
        if (!isCanClick){
            dfWantUse.setBackgroundResource(R.drawable.receipt_red_bg);
            icWantUse.setText(getString(R.string.love));
            icWantUse.setTextColor(getResources().getColor(R.color.white));
            tvWantUse.setTextColor(getResources().getColor(R.color.white));
        }else{
            dfWantUse.setBackgroundResource(R.drawable.receipt_white_bg);
            icWantUse.setText(getString(R.string.love_empty));
            icWantUse.setTextColor(getResources().getColor(R.color.color_333333));
            tvWantUse.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    @Override
    protected void initView( Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle bundle = savedInstanceState;
        // Reads the same bean type from the Bundle under PopInfoBean.TAG. If none is stored, the
        // controls are left unchanged.
        MainAdBean.PopInfoBean bean = (MainAdBean.PopInfoBean) bundle.getSerializable(MainAdBean.PopInfoBean.TAG);
        if (bean == null){
            return;
        }
        tvTitleRight.setText("分享");
        if (bean.shareFlag == 1) {
            tvTitleRight.setVisibility(View.VISIBLE);
        } else {
            tvTitleRight.setVisibility(View.GONE);
        }
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParams shareParams = new ShareParams();
                shareParams.title = bean.imgTextTitle;
                shareParams.description = bean.shareText;
                shareParams.thumbImageURL = bean.shareImgUrl;
                shareParams.webpageUrl = bean.shareDetailsUrl;
                shareParams.pushId = bean.id;
                if (mDialog != null && mDialog.isShowing()) {
                    return;
                }
                mDialog = SharePopADDialog.createShareDialog(NativeHybirdWebActivity.this.getContext(), shareParams);
            }
        });
        if (bean.receiptFlag == 1){
            dfWantUse.setVisibility(View.VISIBLE);
            tvWantUse.setText(bean.receiptButtonTypeDesc);
            setReceiptBtnStyle();
        }else {
            dfWantUse.setVisibility(View.GONE);
        }
        dfWantUse.setOnClickListener(new DragFloatActionLayout.OnClickListener() {
            @Override
            public void onClick() {
                if (isCanClick){
                    setReceiptCount(bean != null ? bean.id : null);
                }
            }
        });
    }

    /**
     * Sends a GET with the bean id as pushId. Only a response whose isOk is true marks the receipt
     * as done. Any other outcome leaves isCanClick true, so the user can tap again.
     */
    private void setReceiptCount(long pushId) {
        GHttp.get("/digitalstore/api/push/receipt")
                .params("pushId",pushId)
                .execute(new GJCallback<Object>(NativeHybirdWebActivity.this) {
                    @Override
                    public void onGSuccess(GResponse<Object> response) {
                        if (response.isOk()){
                            isCanClick = false;
                            setReceiptBtnStyle();
                        }
                    }
                });
    }


    @Override
    protected String initPageName() {
        return super.initPageName();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dismisses the share dialog so it does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
