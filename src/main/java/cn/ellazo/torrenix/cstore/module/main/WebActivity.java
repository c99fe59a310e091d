/*
 * Shows a web page and, when promotion data comes with it, adds a share action in the title bar
 * and a draggable "want to use" button that records a receipt with the server. The promotion data
 * arrives either as a serialized PopInfoBean in the launch bundle, handled in initView, or as JSON
 * in the URL's RNRouterModule parameter, handled in initData; both paths run the same setup. The
 * two paths share isCanClick, which starts true and turns false after a successful receipt call.
 * They also share mDialog, which holds the latest share dialog until the activity is destroyed.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseWebViewActivity;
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

@Route(path = "/hybrid/index")
public class WebActivity extends BaseWebViewActivity {
    @BindView(R.id.df_want_use)
    DragFloatActionLayout dfWantUse;
    @BindView(R.id.tv_want_use)
    TextView tvWantUse;
    @BindView(R.id.icon_want_use)
    IconFontView icWantUse;
    /**
     * Starts true and is set false only by a successful receipt request; after that, taps on the
     * button are ignored and it keeps the receipted style for the rest of the activity's life.
     */
    private Boolean isCanClick = true;//是否可以点击我要使用
    private AlertDialog mDialog;

    @Override
    protected void onInitialization(Bundle bundle) {
        super.onInitialization(bundle);

    }

    @Override
    protected String initPageName() {
        return super.initPageName();
    }


    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        // The bean is read under the same TAG key it was stored with; a bundle without it skips
        // all promotion setup.
        MainAdBean.PopInfoBean  bean = (MainAdBean.PopInfoBean) bundle.getSerializable(MainAdBean.PopInfoBean.TAG);
        if(bean != null) {
            tvTitleRight.setText("分享");
            // A shareFlag of 1 shows the share action; any other value hides it, though the click
            // listener is still attached.
            if(bean.shareFlag == 1) {
                tvTitleRight.setVisibility(View.VISIBLE);
            }else{
                tvTitleRight.setVisibility(View.GONE);
            }
            tvTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareParams shareParams = new ShareParams();
                    shareParams.title = bean.imgTextTitle;
                    shareParams.description = bean.shareText;
                    shareParams.thumbImageURL = bean.shareImgUrl;
                    shareParams.webpageUrl = bean.shareDetailsUrl;
                    shareParams.pushId = bean.id;

                    // A dialog that is already showing is left alone, so repeated taps do not
                    // stack share dialogs; otherwise a new dialog replaces the stored reference.
                    if(mDialog != null && mDialog.isShowing()){

                    }else{
                        mDialog = SharePopADDialog.createShareDialog(getContext(),shareParams);
                    }

                }
            });
            // A receiptFlag of 1 shows the button with the server-supplied label and styles it
            // from isCanClick; any other value hides it.
            if(bean.receiptFlag == 1) {
                dfWantUse.setVisibility(View.VISIBLE);
                tvWantUse.setText(bean.receiptButtonTypeDesc);
                setReceiptBtnStyle();
            }else{
                dfWantUse.setVisibility(View.GONE);
            }
            dfWantUse.setOnClickListener(new DragFloatActionLayout.OnClickListener() {
                @Override
                public void onClick() {
                    if(isCanClick){
                        Long receiptId = bean != null ? bean.id : null;
                        setReceiptCount(receiptId);
                    }
                }
            });


        }
    }
    /**
     * Chooses one of two looks from isCanClick. Not clickable means already receipted, which gives
     * the red background, the love icon and white text. Clickable gives the white background, the
     * love_empty icon and dark grey text.
     */
    private void setReceiptBtnStyle(){
        if(!isCanClick ){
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
    /**
     * Sends a GET with pushId to the receipt endpoint. Only a response whose isOk is true flips
     * isCanClick and restyles the button, so a failed call leaves the button tappable for another
     * try.
     */
    private void setReceiptCount(long id){
        GHttp.<Object>get("/digitalstore/api/push/receipt")
                .params("pushId",id)
                .execute(new GJCallback<Object>(this) {
                    @Override
                    public void onGSuccess(GResponse<Object> response) {
                        if (response.isOk()) {
                            isCanClick = false;
                            setReceiptBtnStyle();
                        }
                    }
                });
    }
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        if(TextUtils.isEmpty(url)){
            return;
        }
        // Promotion data can also come in the page URL as a JSON value under the RNRouterModule
        // key; this path repeats the same share and receipt setup that initView does for the
        // bundle.
        String rnJson = parseUrlForKey(url, "RNRouterModule");
        if(!TextUtils.isEmpty(rnJson)){

            // Any exception from parsing or conversion is caught and ignored, so malformed JSON
            // leaves the page without promotion controls.
            try{
                // A JSON object with no entries, such as {}, returns here before conversion, so
                // the share and receipt controls stay as the layout set them.
                if(GsonUtil.getRootJsonObject(rnJson).entrySet().isEmpty()){
                    return;
                }
                MainAdBean.PopInfoBean bean = Convert.fromJson(rnJson,MainAdBean.PopInfoBean.class);
                if(bean != null) {
                    tvTitleRight.setText("分享");
                    if(bean.shareFlag == 1) {
                        tvTitleRight.setVisibility(View.VISIBLE);
                    }else{
                        tvTitleRight.setVisibility(View.GONE);
                    }
                    tvTitleRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareParams shareParams = new ShareParams();
                            shareParams.title = bean.imgTextTitle;
                            shareParams.description = bean.shareText;
                            shareParams.thumbImageURL = bean.shareImgUrl;
                            shareParams.webpageUrl = bean.shareDetailsUrl;
                            shareParams.pushId = bean.id;


                            if(mDialog != null && mDialog.isShowing()){

                            }else{
                                mDialog = SharePopADDialog.createShareDialog(getContext(),shareParams);
                            }

                        }
                    });
                    if(bean.receiptFlag == 1) {
                        dfWantUse.setVisibility(View.VISIBLE);
                        tvWantUse.setText(bean.receiptButtonTypeDesc);
                        setReceiptBtnStyle();
                    }else{
                        dfWantUse.setVisibility(View.GONE);
                    }
                    dfWantUse.setOnClickListener(new DragFloatActionLayout.OnClickListener() {
                        @Override
                        public void onClick() {
                            if(isCanClick){
                                Long receiptId = bean != null ? bean.id : null;
                                setReceiptCount(receiptId);
                            }
                        }
                    });


                }
            }catch ( Exception e){

            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the share dialog on destroy keeps it from outliving the activity's window.
        if(mDialog!=null) mDialog.dismiss();
    }
}
