/*
 * A full-screen, transparent form of the base native web activity. If its URL carries a JSON push
 * item in the RNRouterModule parameter, it adds a share button and a floating "want to use"
 * receipt button. initView hides the title bar and clears the page background. initData reads the
 * inherited url, parses the parameter into a PopInfoBean, and wires both buttons from it. The
 * receipt button sends one server report; once that succeeds, isCanClick (shared by the click
 * handler and setReceiptBtnStyle) switches the button to its filled style and stops further
 * requests.
 */
package cn.ellazo.torrenix.cstore.module.app;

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
 * 全屏的 Native-WebView
 */
@Route(path = "/hybrid/FullScreenWeb")
public class NativeFullScreenWebViewActivity extends BaseNativeWebActivity {

    @BindView(R.id.icon_want_use)
    IconFontView icWantUse;
    @BindView(R.id.tv_want_use)
    TextView tvWantUse;
    @BindView(R.id.df_want_use)
    DragFloatActionLayout dfWantUse;

    /**
     * Share dialog last created, kept so that taps while it is showing don't open a second one.
     */
    private AlertDialog mDialog;

    /**
     * True until a receipt request succeeds; after that, taps are ignored and the button is drawn
     * in its filled style.
     */
    private Boolean isCanClick = true;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without a URL there is no push item, and both extra buttons keep their layout state.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //获取RNRouterModule参数
        String rnRouterSearchValue = parseUrlForKey(url, "RNRouterModule");
        // Only a value that GsonUtil reports as well-formed JSON is parsed into a bean.
        if (!TextUtils.isEmpty(rnRouterSearchValue) && GsonUtil.isGoodJson(rnRouterSearchValue)) {
            // Any exception thrown while parsing or wiring the buttons is caught and ignored, and
            // the page still shows.
            try {
                MainAdBean.PopInfoBean bean = Convert.fromJson(rnRouterSearchValue, MainAdBean.PopInfoBean.class);

                if (bean != null) {
                    tvTitleRight.setText("分享");
                    // shareFlag 1 shows the share text. Other values hide it, but the click
                    // listener below is attached either way.
                    if (bean.shareFlag == 1) {
                        tvTitleRight.setVisibility(View.VISIBLE);
                    } else {
                        tvTitleRight.setVisibility(View.GONE);
                    }

                    tvTitleRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The share parameters are read from the bean when tapped, and the
                            // bean id goes along as pushId.
                            ShareParams params = new ShareParams();
                            params.title = bean.imgTextTitle;
                            params.description = bean.shareText;
                            params.thumbImageURL = bean.shareImgUrl;
                            params.webpageUrl = bean.shareDetailsUrl;
                            params.pushId = bean.id;

                            if (mDialog != null && mDialog.isShowing()) {
                                return;
                            }

                            mDialog = SharePopADDialog.createShareDialog(getContext(), params);
                        }
                    });

                    // receiptFlag 1 shows the floating button with the bean's label, drawn for the
                    // current isCanClick state, which starts true.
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
                            // The server is called only while isCanClick is still true.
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

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        isHideProgressBar = true;
        //标题栏不可见
        titlebar.setVisibility(View.GONE);
        //设置背景色为透明色
        rlWeb.setBackgroundColor(0);
    }

    /**
     * After a successful receipt the button gets a red background, the "love" glyph and white
     * text. Before that it gets a white background, the "love_empty" glyph and dark text.
     */
    private void setReceiptBtnStyle() {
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

    /**
     * A GET to the receipt endpoint with pushId. Only an OK response clears isCanClick and
     * restyles the button, so after a failure the button can still be tapped again.
     */
    private void setReceiptCount(long pushId) {
        GHttp.get("/digitalstore/api/push/receipt").params("pushId", pushId).
                execute(new GJCallback<Object>(this) {
                    @Override
                    public void onGSuccess(GResponse<Object> response) {
                        if (response.isOk()) {
                            isCanClick = false;
                            setReceiptBtnStyle();
                        }
                    }
                });
    }

}
