/*
 * Shows a web page full screen, with no title bar and no progress bar, and adds share and receipt
 * buttons for a push item. After the base setup, initData reads a JSON object from the page URL's
 * RNRouterModule parameter into a PopInfoBean. Its flags decide which buttons show. The share
 * button opens one share dialog at a time. The draggable receipt button sends a receipt request
 * for the item. When that request succeeds, isCanClick switches off, the button is redrawn in its
 * received style, and later taps are ignored.
 */
package cn.ellazo.torrenix.cstore.module.app;

import android.graphics.Color;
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
import cn.ellazo.torrenix.cstore.module.app.bean.MainAdBean.PopInfoBean;
import cn.ellazo.torrenix.cstore.module.main.view.SharePopADDialog;
import cn.ellazo.torrenix.cstore.module.task.view.DragFloatActionLayout;
import cn.ellazo.torrenix.cstore.module.wechatshare.ShareParams;
import cn.ellazo.torrenix.cstore.utils.jsonutils.GsonUtil;
import cn.ellazo.torrenix.cstore.view.IconFontView;

import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.utils.Convert;

/**
 * 包装好的全屏 Web 容器
 *
 */
public class FullScreenWebViewActivity extends BaseWebViewActivity {

    /**
     * The share dialog currently on screen, if any; a new one is created only when this is null or
     * not showing.
     */
    private AlertDialog mDialog;
    @BindView(R.id.icon_want_use)
    IconFontView icWantUse;
    @BindView(R.id.tv_want_use)
    TextView tvWantUse;

    /**
     * True until a receipt request succeeds, and it never resets while this screen lives; it
     * selects the button style and gates the receipt click.
     */
    private Boolean isCanClick = true;
    @BindView(R.id.df_want_use)
    DragFloatActionLayout dfWantUse;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The base setup runs first, so the title bar and web container exist before they are
        // hidden and made transparent here.
        super.initView(savedInstanceState);

        isHideProgressBar = true;
        titlebar.setVisibility(View.GONE);
        rlWeb.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 设置领取按钮样式
     */
    private void setReceiptBtnStyle() {
        // The false branch means the receipt is done: a red background, the filled love icon and
        // white text.
        if (!isCanClick) {
            dfWantUse.setBackgroundResource(R.drawable.receipt_red_bg);
            icWantUse.setText(getString(R.string.love));
            icWantUse.setTextColor(getResources().getColor(R.color.white));
            tvWantUse.setTextColor(getResources().getColor(R.color.white));
        } else {
            dfWantUse.setBackgroundResource(R.drawable.receipt_white_bg);
            icWantUse.setText(getString(R.string.love_empty));
            icWantUse.setTextColor(getResources().getColor(R.color.color_333333));
            tvWantUse.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    private void setReceiptCount(long id) {

        // Sends the push id as pushId. Only a response that reports success marks the receipt as
        // taken; a failed response leaves the button tappable so the user can try again.
        GHttp.<Object>get("/digitalstore/api/push/receipt")
                .params("pushId", id)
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
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // With no URL there is nothing to parse, so the page shows without share or receipt
        // buttons.
        if (TextUtils.isEmpty(url)) return;

        String json = parseUrlForKey(url, "RNRouterModule");

        if (!TextUtils.isEmpty(json)) {
            // Both the empty check and the JSON check must pass before parsing. Any exception from
            // parsing or setup below is swallowed, which leaves the plain web page.
            if (GsonUtil.isGoodJson(json)) {
                try {
                    PopInfoBean bean = Convert.fromJson(json, PopInfoBean.class);
                    if (bean != null) {
                        tvTitleRight.setText("分享");
                        // Only shareFlag 1 shows the share button; any other value, 0 included,
                        // hides it.
                        if (bean.shareFlag == 1) {
                            tvTitleRight.setVisibility(View.VISIBLE);
                        } else {
                            tvTitleRight.setVisibility(View.GONE);
                        }

                        tvTitleRight.setOnClickListener(v -> {
                            ShareParams mShareBean = new ShareParams();
                            mShareBean.title = bean.imgTextTitle;
                            mShareBean.description = bean.shareText;
                            mShareBean.thumbImageURL = bean.shareImgUrl;
                            mShareBean.webpageUrl = bean.shareDetailsUrl;
                            mShareBean.pushId = bean.id;
                            // A tap while the dialog is still open does nothing, so share dialogs
                            // never stack.
                            if (mDialog == null || !mDialog.isShowing()) {
                                mDialog = SharePopADDialog.createShareDialog(getContext(), mShareBean);
                            }
                        });

                        // Only receiptFlag 1 shows the receipt button. Its label comes from
                        // receiptButtonTypeDesc, and its style is set from the current isCanClick.
                        if (bean.receiptFlag == 1) {
                            dfWantUse.setVisibility(View.VISIBLE);
                            tvWantUse.setText(bean.receiptButtonTypeDesc);
                            setReceiptBtnStyle();

                        } else {
                            dfWantUse.setVisibility(View.GONE);
                        }

                        dfWantUse.setOnClickListener(new DragFloatActionLayout.OnClickListener() {
                            @Override
                            public void onClick() {
                                // Once a receipt has succeeded, further taps send no request.
                                if (isCanClick) {
                                    setReceiptCount(bean != null ? bean.id : null);
                                }
                            }
                        });

                    }
                } catch (Exception e) {

                }
            }

        }
    }


}
