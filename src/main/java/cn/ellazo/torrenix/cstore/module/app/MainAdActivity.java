/*
 * Shows a pop-up advert for a push item and records that it was read. onInitialization takes a
 * PopInfoBean from the bundle and closes at once if there is none. setADData then loads the image,
 * sizes it, wires the image tap, and decides when the close control appears. Tapping the image, or
 * the close control, reports the item as read before leaving. The "later" button leaves without
 * that report.
 */
package cn.ellazo.torrenix.cstore.module.app;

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
import cn.ellazo.torrenix.cstore.module.app.bean.MainAdBean.PopInfoBean;
import cn.ellazo.torrenix.cstore.module.main.bean.SkipInfoBean;
import cn.ellazo.torrenix.cstore.module.mine.AccountInfoRes;
import cn.ellazo.torrenix.cstore.utils.UtilBox;
import cn.ellazo.torrenix.cstore.view.IconFontView;
import cn.ellazo.torrenix.cstore.view.ResizableImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.utils.Convert;
import com.torrenix.library.utils.SharedUtil;

/**
 * 主页广告
 *
 */
@Route(path = MainAdActivity.TAG)
public class MainAdActivity extends BaseActivity {

    /**
     * Route path under which this screen is opened, and so the screen's address for the router.
     */
    public static final String TAG = "/main/ad";

    @BindView(R.id.iv_dialog_img)
    ResizableImageView ivDialogImg;
    @BindView(R.id.iv_close)
    IconFontView ivClose;
    @BindView(R.id.tv_later)
    TextView tvLater;

    @BindView(R.id.line)
    View line;

    /**
     * Set only in onInitialization; every later step reads it.
     */
    private PopInfoBean popInfoBean = null;

    private Handler handler = new Handler();

    private void setADData() {

        // Returns early when onInitialization found no bean. That screen is already finishing, so
        // nothing is drawn.
        if (null == popInfoBean) return;

        if (popInfoBean != null) {
            int screenWith = UtilBox.getWindowWith(this);
            ViewGroup.LayoutParams layoutParams = ivDialogImg.getLayoutParams();
            // 设置图片宽度为屏幕宽度的80%
            int imageWidth = screenWith * 4 / 5;
            layoutParams.width = imageWidth;
            ivDialogImg.setLayoutParams(layoutParams);

            Glide.with(getContext())
                    .asBitmap()  // 以静态图加载
                    .load(popInfoBean.indexImgUrl)
                    .placeholder(R.drawable.ic_main_share_default)
                    .error(R.drawable.ic_fail)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false in both callbacks lets Glide do its usual handling:
                            // it shows the error drawable on failure and the bitmap on success.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            return false;
                        }
                    })
                    .into(ivDialogImg);

            ivDialogImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no details URL the tap only records the read and closes the advert.
                    if (TextUtils.isEmpty(popInfoBean.detailsUrl)) {
                        updateStatus();
                        finish();
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PopInfoBean.TAG, popInfoBean);

                    if (popInfoBean.detailsUrl.contains("torrenix://cstore")) {
                        // A SkipInfoBean stored under "skinInfo" is passed on as JSON under
                        // "skipInfo". Without one, the link opens with no extra bundle.
                        SkipInfoBean item = SharedUtil.instance(getContext()).getObject("skinInfo", SkipInfoBean.class);

                        if (null != item) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("skipInfo", Convert.toJson(item));
                            getRouter().open(popInfoBean.detailsUrl, bundle2);
                        } else {
                            getRouter().open(popInfoBean.detailsUrl);
                        }

                    } else {
                        getRouter().showWebShare(popInfoBean.detailsUrl, popInfoBean);
                    }

                    // Every navigating tap records the read and closes the advert, so going back
                    // does not return to it.
                    updateStatus();
                    finish();
                }
            });

            // pushSetting 3 hides the close control for good. Every other value shows it at once,
            // with the line set INVISIBLE so its space is kept.
            if (popInfoBean.pushSetting == 3) {
                ivClose.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                ivClose.setVisibility(View.VISIBLE);
                line.setVisibility(View.INVISIBLE);
            }

            // pushSetting 2 overrides the choice above: the close control stays hidden for 3000 ms
            // and then appears.
            if (popInfoBean.pushSetting == 2) {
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

    private void updateStatus() {

        // Reports the item as read, using the bean's id as pushId and a fixed sourceId of 1. The
        // response is not acted on.
        GHttp.<AccountInfoRes>get("/digitalstore/api/push/read")
                .params("pushId", popInfoBean == null ? null : popInfoBean.id)
                .params("sourceId", 1)
                .execute(new GJCallback<AccountInfoRes>(this) {
                    @Override
                    public void onGSuccess(GResponse<AccountInfoRes> body) {
                        if (body.isOk()) {

                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setADData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the fade animation applies to the closing transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // The bean is read from the bundle the base class passes in, under PopInfoBean.TAG. A
        // missing bean ends the screen.
        popInfoBean = (PopInfoBean) savedInstanceState.getSerializable(PopInfoBean.TAG);

        if (popInfoBean == null) {
            finish();
        } else {
            // Only pushNumLimit 1 offers the "later" button.
            if (popInfoBean.pushNumLimit == 1) {
                tvLater.setVisibility(View.VISIBLE);
            } else {
                tvLater.setVisibility(View.GONE);
            }
        }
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

    @OnClick({R.id.iv_close, R.id.tv_later})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Closing counts as reading the item.
                updateStatus();
                onBackPressed();
                break;
            case R.id.tv_later:
                // "Later" leaves without reporting a read, so the item is not recorded as read.
                onBackPressed();
                break;
        }
    }
}
