/*
 * Runs a live camera preview and passes decoded HMS scan results back into the activity, alongside
 * shared controls for search, flash and notices. Three flags gate the camera: hostResumed (between
 * onResume and onPause), surfaceReady (between the surface callbacks) and scanRequested (set by
 * startSpot, cleared by stopSpot and onDestroy). startCamera opens the camera and creates the
 * ScanHandler only when all three are true and no handler exists, and stopCamera undoes both. The
 * preview surface is added only once camera permission is held, which may follow an explanation
 * dialog and a runtime request. A decoded value stops scanning and is kept for showNotice, whose
 * confirm button starts scanning again.
 */
package cn.ellazo.torrenix.cstore.module.main.scan;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.module.app.scan.ScanHandler;
import cn.ellazo.torrenix.cstore.module.demo.CameraOperation;
import cn.ellazo.torrenix.cstore.plugin.permissions.EsayPermissions;
import cn.ellazo.torrenix.cstore.plugin.permissions.OnPermission;
import cn.ellazo.torrenix.cstore.utils.SweetDialogUtils;
import cn.ellazo.torrenix.cstore.view.IconFontView;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;
import cn.ellazo.torrenix.cstore.view.widget.ViewfinderView;

import com.torrenix.library.utils.SharedUtil;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.List;

public class QRCodeActivity<P extends BasePresenter> extends BaseActivity<P> implements OnResultCallback, SurfaceHolder.Callback {

    @BindView(R.id.rim)
    public FrameLayout frameLayout;
    @BindView(R.id.view_finder)
    public ViewfinderView viewFinder;
    @BindView(R.id.ll_search)
    public LinearLayout llSearch;
    @BindView(R.id.ll_flash_bg)
    public LinearLayout llFlashBg;
    @BindView(R.id.icon_flash)
    public IconFontView iconFlash;
    @BindView(R.id.tv_open_bright)
    public TextView tvOpenBright;
    @BindView(R.id.ll_open_bright)
    public LinearLayout llOpenBright;
    @BindView(R.id.ll_member)
    public LinearLayout llMember;

    @BindView(R.id.img_choose_btn)
    ImageView imgChooseBtn;

    /**
     * Starts true, so the camera opens as soon as the activity is resumed and the surface exists,
     * without a prior startSpot call.
     */
    private boolean scanRequested = true;
    /**
     * True only between onResume and onPause; both startCamera and the scan handler check it.
     */
    private boolean hostResumed;
    /**
     * Tracks whether the preview surface exists, from surfaceCreated until surfaceDestroyed.
     */
    private boolean surfaceReady;
    private CameraOperation cameraOperation;
    private SurfaceView cameraPreview;
    /**
     * Non-null while a scan session runs; startCamera uses it to avoid opening twice, and
     * stopCamera sets it back to null.
     */
    private ScanHandler scanHandler;
    /**
     * Desired flash state; it is reapplied when the camera restarts and reset to off in onPause.
     */
    private boolean isFlashLight;

    /**
     * Most recent notice dialog; onResume checks it so scanning stays paused while the dialog is
     * shown.
     */
    private SweetAlertDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedUtil.instance(getContext()).getBoolean("showQrModal", false);
        String[] perms = new String[]{Manifest.permission.CAMERA};
        // Without camera permission an explanation dialog comes first; the preview is set up only
        // once permission is held.
        if (!EsayPermissions.isHasPermission(this, perms)) {
            SweetDialogUtils.showAlertDialog(this, null,
                    "将申请您的相机权限，用于扫码、拍照、上传图片功能。如您拒绝开启权限，您将不能使用上述功能，但不影响您使用平台其他功能。",
                    null,
                    "确认",
                    (dialog, which) -> {
                        SharedUtil.instance(getContext()).saveBoolean("showQrModal", true);
                        // Permission may have been granted while the dialog was open, so it is
                        // checked again before requesting.
                        if (EsayPermissions.isHasPermission(this, perms)) {
                            initScanView(savedInstanceState);
                        } else {
                            EsayPermissions.with(this)
                                    .permission(perms)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean all) {
                                            //通过授权，配置扫码
                                            initScanView(savedInstanceState);
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean never) {
                                            //没有授权
                                            if (never) {
                                                new SweetAlertDialog.Builder(QRCodeActivity.this)
                                                        .setTitle("提示")
                                                        .setMessage("获取相机权限失败，请手动授予权限")
                                                        .setCancelable(true)
                                                        .setNegativeButton("取消", new SweetAlertDialog.OnDialogClickListener() {
                                                            @Override
                                                            public void onClick(Dialog dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .setPositiveButton("设置", new SweetAlertDialog.OnDialogClickListener() {
                                                            @Override
                                                            public void onClick(Dialog dialog, int which) {
                                                                EsayPermissions.openPermissionSettings(getContext());
                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                showToast("获取相机权限失败");
                                            }
                                        }
                                    });
                        }
                        dialog.dismiss();
                    },
                    (dialog, which) -> {
                        // Declining the explanation closes the scanner.
                        finish();
                        SharedUtil.instance(getContext()).saveBoolean("showQrModal", true);
                        dialog.dismiss();
                    });
        } else {
            initScanView(savedInstanceState);
        }
    }

    /**
     * Adding the SurfaceView registers this activity as its holder callback, so scanning really
     * begins in surfaceCreated. The null check stops repeated calls from adding a second preview,
     * and nothing happens while frameLayout is unbound.
     */
    private void initScanView(@Nullable Bundle savedInstanceState) {
        if (cameraPreview == null && frameLayout != null) {
            cameraOperation = new CameraOperation(this);
            // Camera errors are shown as toasts.
            cameraOperation.setErrorCallback(message -> showToast(message));
            cameraPreview = new SurfaceView(this);
            cameraPreview.getHolder().addCallback(this);
            frameLayout.addView(cameraPreview, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only marks scanning as requested; startCamera returns early until the activity is
        // resumed and the surface exists.
        startSpot();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Cleared first, so any message the handler still delivers is dropped by its
        // isScanRequested check.
        scanRequested = false;
        if (cameraPreview != null) {
            // Detaching the callback stops later surface events from reaching this activity.
            cameraPreview.getHolder().removeCallback(this);
        }
        stopCamera();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared before stopCamera, so a late handler message is ignored and startCamera cannot
        // reopen the camera while paused.
        hostResumed = false;
        stopCamera();
        // Flash is reset to off, along with its icon text, colour and background, so a later
        // startCamera does not turn the light back on.
        isFlashLight = false;
        iconFlash.setText(getContext().getResources().getString(R.string.flash_close));
        iconFlash.setTextColor(getContext().getResources().getColor(R.color.white));
        llFlashBg.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_circle_gray));
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }



    @Override
    public void onResult(HmsScan[] hmsScans) {
        // Only the first result is used, and only if its original value is non-empty; otherwise
        // scanning continues.
        if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
            vibrate();
            // stopSpot clears scanRequested, so no further result is taken until startSpot runs
            // again, for example from the notice dialog's confirm button.
            stopSpot();
            mScanResult = hmsScans[0].originalValue;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hostResumed = true;

        // While a notice dialog is showing, scanning stays stopped; the dialog's confirm button
        // restarts it instead.
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            return;
        }

        startSpot();

    }

    protected void showNotice() {
        showNotice("未搜索到该信息");
    }


    protected void showSearch() {
        llSearch.setVisibility(View.VISIBLE);
    }

    /**
     * The text is the last scanned value, a line break, then the given message or the default. For
     * value 690123 and message x, the dialog shows 690123 with x on the next line; before any
     * scan, only the message appears.
     */
    public void showNotice(String message) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(mScanResult)) {
            buffer.append(mScanResult).append("\n");
        }
        buffer.append(TextUtils.isEmpty(message) ? "未搜索到该信息" : message);
        // The dialog cannot be cancelled and is kept in mDialog, so onResume can tell that it is
        // open.
        mDialog = new SweetAlertDialog.Builder(this)
                .setTitle(getString(R.string.string_popu_title))
                .setMessage(buffer.toString())
                .setCancelable(false)
                .setPositiveButton(getString(R.string.string_txt_confirm), new SweetAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Confirming restarts scanning through the same flag-gated startCamera
                        // path.
                        startSpot();
                    }
                })
                .show();
    }

    protected void startSpot() {

        scanRequested = true;
        startCamera();
    }

    protected void stopSpot() {
        scanRequested = false;
        stopCamera();
    }

    private String mScanResult;

    /**
     * 初始化照相机，并且绑定到holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera needs the surface before it can bind to the holder; startCamera still checks
        // the other two flags.
        surfaceReady = true;
        startCamera();
    }

    /**
     * 当surface尺寸发生变化的时候会被执行
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the surface goes away; surfaceCreated reopens it.
        surfaceReady = false;
        stopCamera();
    }

    private void startCamera() {
        // All three flags must be true, no session may be running and a camera object must exist.
        // Any failed condition leaves the state unchanged, so a later call can retry.
        if (!hostResumed || !surfaceReady || !scanRequested || scanHandler != null || cameraOperation == null) {
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (cameraOperation != null) {
            // If opening fails, no handler is created, so scanHandler stays null and the next
            // trigger tries again.
            if (!cameraOperation.open(cameraPreview.getHolder(), cameraPreview)) {
                return;
            }
        } else {
            return;
        }
        // Results arrive as HmsScan arrays in message.obj; messages that come after pause,
        // stopSpot or finish are dropped instead of reaching onResult.
        scanHandler = new ScanHandler(this, cameraOperation, true) {
            @Override
            public void handleMessage(Message message) {
                if (!isHostResumed() || !isScanRequested() || isFinishing() || isDestroyed()) {
                    return;
                }
                QRCodeActivity.this.onResult((HmsScan[]) message.obj);
            }
        };
        // A flash state chosen before a restart is applied to the newly opened camera.
        if (isFlashLight) {
            cameraOperation.openLight();
        }
    }

    private void stopCamera() {
        if (scanHandler != null) {
            // Setting the handler to null is what lets startCamera begin a new session later.
            scanHandler.quit();
            scanHandler = null;
        }
        if (cameraOperation != null) {
            cameraOperation.close();
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for a decoded scan.
        vibrator.vibrate(200);
    }

    private boolean isHostResumed() {
        return hostResumed;
    }

    private boolean isScanRequested() {
        return scanRequested;
    }

    /**
     * Does nothing in this class.
     */
    protected void onSearch() {

    }

    @OnClick({R.id.ll_search, R.id.ll_open_bright, R.id.ll_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                onSearch();
                break;
            case R.id.ll_open_bright:
                // The UI is updated from the old state before the flag flips, so when the flag was
                // on, the off look is shown.
                if (isFlashLight) {
                    //非开灯状态
                    iconFlash.setText(getContext().getResources().getString(R.string.flash_close));
                    iconFlash.setTextColor(getContext().getResources().getColor(R.color.white));
                    llFlashBg.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_circle_gray));
                } else {
                    iconFlash.setText(getContext().getResources().getString(R.string.flash_open));
                    iconFlash.setTextColor(getContext().getResources().getColor(R.color.color_FA534B));
                    llFlashBg.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_circle_white));
                }
                isFlashLight = !isFlashLight;
                // Without a camera the flag still flips, and startCamera applies it when the
                // camera next opens.
                if (cameraOperation != null) {
                    if (isFlashLight) {
                        cameraOperation.openLight();
                    } else {
                        cameraOperation.closeLight();
                    }
                }
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }
}
