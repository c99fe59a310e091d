/*
 * Shows a pop-up ad image for one push item and sends the user on to its detail page. setADData
 * builds the screen from popInfoBean, which onInitialization must have read from the launch bundle
 * first; if it is still null, nothing is shown. Tapping the image opens the detail URL, either as
 * an in-app route or as a shareable web page, then reports the push as read and closes. The close
 * icon also reports the push as read before backing out, while "later" backs out without
 * reporting. pushSetting decides whether the close icon is hidden, shown after three seconds, or
 * shown at once.
 */
package cn.ellazo.torrenix.cstore.module.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.view.CustomWebViewView;
import cn.ellazo.torrenix.cstore.module.app.bean.MainAdBean;
import cn.ellazo.torrenix.cstore.module.main.bean.SkipInfoBean;
import cn.ellazo.torrenix.cstore.module.mine.AccountInfoRes;
import cn.ellazo.torrenix.cstore.utils.UtilBox;
import cn.ellazo.torrenix.cstore.view.IconFontView;
import cn.ellazo.torrenix.cstore.view.ResizableImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.utils.Convert;
import com.torrenix.library.utils.SharedUtil;

@Route(path = MainWebAdActivity.TAG)
public class MainWebAdActivity extends BaseActivity {
    public static final String TAG = "/main/adWeb";
    @BindView(R.id.iv_dialog_img)
    ResizableImageView ivDialogImg;
    @BindView(R.id.iv_close)
    IconFontView ivClose;
    @BindView(R.id.tv_later)
    TextView tvLater;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.cw_view)
    CustomWebViewView cwView;
    /**
     * Uses the looper of the thread that builds the activity, so the delayed close-icon reveal
     * runs on that same thread.
     */
    private Handler handler = new Handler();
    /**
     * Push item being shown; onInitialization fills it from the launch bundle, and it stays null
     * if none was passed.
     */
    private MainAdBean.PopInfoBean popInfoBean = null;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setADData();
    }

    /** The page's kept callbacks (pictures, address, scan) are answered from here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cwView.onActivityResult(requestCode, resultCode, data);
    }

    private void setADData() {
        // Without a bean there is nothing to show, and the views keep their layout defaults.
        if (null == popInfoBean) {
            return;
        }
        if (null != popInfoBean) {
            int winWidth = UtilBox.getWindowWith(this);
            ViewGroup.LayoutParams params = ivDialogImg.getLayoutParams();
            // The image takes four fifths of the window width; integer math multiplies first, so a
            // 1081 px window gives 4324 / 5 = 864 px.
            params.width = winWidth * 4 / 5;
            ivDialogImg.setLayoutParams(params);

            // The placeholder shows while indexImgUrl loads and the error drawable on failure;
            // both listener callbacks return false, so Glide still puts the result or error image
            // into the view itself.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(getContext()).asBitmap()
                    .load(popInfoBean.indexImgUrl)
                    .placeholder(R.drawable.ic_main_share_default)
                    .error(R.drawable.ic_fail)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
            requestBuilder.into(ivDialogImg);

            ivDialogImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With a null or empty detailsUrl, a tap only marks the push read and closes.
                    String detailsUrl = popInfoBean.detailsUrl;
                    if (TextUtils.isEmpty(detailsUrl)) {
                        updateStatus();
                        finish();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(MainAdBean.PopInfoBean.TAG, popInfoBean);

                    // URLs with the app's own scheme open in-app. When an object is stored under
                    // "skinInfo", it is passed as JSON under the "skipInfo" key.
                    if (popInfoBean.detailsUrl.contains("torrenix://cstore")) {
                        SkipInfoBean skipBean = SharedUtil.instance(getContext()).getObject("skinInfo", SkipInfoBean.class);
                        if (skipBean != null) {
                            Bundle data = new Bundle();
                            data.putString("skipInfo", Convert.toJson(skipBean));
                            getRouter().open(popInfoBean.detailsUrl, data);
                        } else
                            getRouter().open(popInfoBean.detailsUrl);
                    } else {
                        // Any other URL opens as a web page that can be shared, together with the
                        // bean.
                        getRouter().showWebShare(popInfoBean.detailsUrl, popInfoBean);
                    }
                    // The read report is sent before finish in every branch of the tap.
                    updateStatus();
                    finish();
                }
            });

            // pushSetting 3 gives no close icon, so the user leaves by tapping "later" or the
            // image.
            if (popInfoBean.pushSetting == 3) {
                ivClose.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                ivClose.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the line's space in the layout.
                line.setVisibility(View.INVISIBLE);
            }


            // pushSetting 2 first hides the close icon, then shows it 3000 ms later through
            // handler.
            if (popInfoBean.pushSetting == 2) {//3秒后才显示关闭按钮
                ivClose.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivClose.setVisibility(View.VISIBLE);
                        line.setVisibility(View.INVISIBLE);
                    }
                }, 3000);
            }

        }
    }

    /**
     * Reports the push as read with a GET carrying pushId (null if there is no bean) and sourceId
     * 1. Nothing is done with the response.
     */
    private void updateStatus() {
        GHttp.<AccountInfoRes>get("/digitalstore/api/push/read").params("pushId", popInfoBean != null ? popInfoBean.id : null).
                params("sourceId", 1).
                execute(new GJCallback<AccountInfoRes>(this) {
                    @Override
                    public void onGSuccess(GResponse<AccountInfoRes> response) {
                        if (response.isOk()) {
                        }
                    }
                });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A fade animation plays on the way out after the normal back handling.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_web_splash;
    }

    @Override
    protected void onInitialization(Bundle bundle) {
        // getSerializable is called on the bundle directly, so a non-null bundle is needed here.
        popInfoBean = (MainAdBean.PopInfoBean) bundle.getSerializable(MainAdBean.PopInfoBean.TAG);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * "later" leaves without reporting the push, while the close icon reports it as read first.
     */
    @OnClick({R.id.iv_close, R.id.tv_later})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_later:
                onBackPressed();
                break;
            case R.id.iv_close:
                updateStatus();
                onBackPressed();
                break;
        }
    }
}
