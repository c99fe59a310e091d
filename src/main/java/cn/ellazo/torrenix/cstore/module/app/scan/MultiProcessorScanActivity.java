/*
 * A camera scanning screen that shows a SurfaceView preview, decodes barcodes through a
 * CommonHandler and hands the decoded strings to an OnScanResultCallback or returns them as the
 * activity result. initView creates the CameraOperation, sizes the preview and wires the buttons.
 * onResume then opens the camera at once if the surface already exists, or registers
 * SurfaceCallBack to open it when the surface is created; the shared isShow flag records which
 * case applies. Decoded frames arrive as message 0 and are drawn as boxes; the values are then
 * delivered directly or after the user taps a box. onPause tears down the handler, the camera and
 * the torch state, and picked photos are decoded on a worker thread.
 */
package cn.ellazo.torrenix.cstore.module.app.scan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.constant.CodeTypeEnum;
import cn.ellazo.torrenix.cstore.module.demo.CameraOperation;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.view.IconFontView;
import cn.ellazo.torrenix.cstore.view.ScanResultView;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.torrenix.library.utils.ArrayUtils;
import com.torrenix.library.utils.DeviceUtil;
import com.torrenix.library.utils.log.Logger;
import com.huawei.hms.ml.scan.HmsScan;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * The route path doubles as the log tag; the route opens MultiScannerCallbackActivity, which sets the result callback.
 */
public class MultiProcessorScanActivity<P extends BasePresenter> extends BaseActivity<P> {

    //图片扫码请求码
    public static final int REQUEST_CODE_PHOTO = 0x1113;

    /**
     * Zoom passed to the handler's restart whenever scanning resumes after a result or a notice.
     */
    protected static final double DEFAULT_ZOOM = 1.0;

    /**
     * Decides which handler branches run; both multiprocessor modes keep the activity open after a
     * decode instead of finishing.
     */
    private int mode = ScanHandler.MULTIPROCESSOR_ASYN_CODE;

    /**
     * Used as the tag for every Log call in this class.
     */
    public static final String TAG = "/multi/scan";

    /**
     * 扫码结果key
     */
    public final static String SCAN_RESULT = "scanResult";


    /**
     * Created in initView, opened in initCamera and closed in onPause; the torch buttons also act
     * on it.
     */
    protected CameraOperation cameraOperation;

    /**
     * Built lazily by initCamera only while null; onPause quits it and sets it to null so the next
     * resume builds a fresh one.
     */
    protected CommonHandler handler;

    /**
     * Must be set before a result can arrive, because every delivery path calls it without a null
     * check.
     */
    protected OnScanResultCallback onScanResultCallback;

    protected int from = 0;
    protected int choosePhoto = 0;

    @BindView(R.id.surfaceView)
    public SurfaceView cameraPreview;

    @BindView(R.id.icon_flash)
    public IconFontView iconFlash;

    @BindView(R.id.ll_flash_bg)
    public LinearLayout llFlashBg;

    @BindView(R.id.tv_open_bright)
    public TextView tvOpenBright;

    /**
     * Found by id in initView rather than bound; it draws one box per decoded code and reports
     * taps on a box.
     */
    public ScanResultView scanResultView;

    public TextView scanResultTip;

    public TextView scanResultCancel;
    public LinearLayout llScanResult;
    @BindView(R.id.img_btn)
    public ImageView imgBtn;

    @BindView(R.id.ll_search)
    public LinearLayout llSearch;

    @BindView(R.id.ll_member)
    public LinearLayout llMember;

    @BindView(R.id.ll_open_bright)
    public LinearLayout llOpenBright;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    /**
     * True while the preview surface exists; onResume reads it to choose between opening the
     * camera directly and waiting for surfaceCreated.
     */
    protected boolean isShow;

    /**
     * Holds the last delivered value; showNotice also prints it above the notice text.
     */
    public String mResult;
    /**
     * Single-result mode by default; with useMultiResult the handler sends every decoded value
     * through onCodeListResult instead of a single value through onResult.
     */
    public int codeType = CodeTypeEnum.useSingleResult.getValue();

    /**
     * 指定支持多码识别
     *
     * @param codeType
     */
    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setOnScanResultCallback(OnScanResultCallback onScanResultCallback) {
        this.onScanResultCallback = onScanResultCallback;
    }

    /**
     * onResult gets one value; onCodeListResult gets all values in the order the decoder returned
     * them.
     */
    public interface OnScanResultCallback {
        void onResult(String result);

        void onCodeListResult(String[] results);
    }

    class SurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The guard makes the camera open only once per surface lifetime, even if onResume has
            // already opened it.
            if (!isShow) {
                isShow = true;
                initCamera();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the flag lets the next surfaceCreated reopen the camera and makes onPause
            // unregister this callback.
            isShow = false;
        }
    }

    /**
     * Stretches the preview so it covers the full physical screen without distortion and centres
     * the overflow. It edits the existing layout params object in place and changes nothing if the
     * window service is missing.
     */
    private void adjustSurface(SurfaceView preview) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) preview.getLayoutParams();
        if (getSystemService(Context.WINDOW_SERVICE) != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            int width = DeviceUtil.getDeviceWidth(this);
            int height = DeviceUtil.getDeviceHeight(this);
            float widthRatio = point.x / (float) width;
            float heightRatio = point.y / (float) height;
            // Example: real size 1200x1920 against a device size of 1080x1920 gives ratios 1.111
            // and 1.0, so the height becomes 2133, the excess is 213 and the top margin is -106.
            // Real size 1080x2400 against 1080x2200 takes the other branch instead: the width
            // becomes 1178 and the left margin is -49.
            if (widthRatio > heightRatio) {
                // 手机屏幕长，拉伸高度
                height = (int) (height * widthRatio);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = height;
                int excessLength = height - point.y;
                int offset = (int) (-excessLength / 2f);
                // The offset is negative only when the stretched length exceeds the real screen;
                // otherwise the margin is left as it was.
                if (offset < 0) {
                    // 向上偏移
                    params.topMargin = offset;
                }
            } else {
                // 手机屏幕宽，拉伸宽度
                width = (int) (width * heightRatio);
                params.width = width;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                int excessLength = width - point.x;
                int offset = (int) (-excessLength / 2f);
                if (offset < 0) {
                    // 向左偏移
                    params.leftMargin = offset;
                }
            }
        }
    }

    /**
     * Opens the camera on the captured holder and then creates the decode handler. Any exception
     * is only logged, so a failed open leaves no handler and no scanning until the next resume.
     */
    protected void initCamera() {
        try {
            cameraOperation.open(surfaceHolder, cameraPreview);

            if (handler == null) {
                handler = new CommonHandler(MultiProcessorScanActivity.this,
                        cameraOperation, mode) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Every message first drops any queued message 1, which each processed
                        // decode schedules one second later; only message 0 does further work.
                        Log.e(TAG, String.valueOf(msg.what));
                        removeMessages(1);
                        // Message 0 carries the HmsScan array in obj and the camera frame size in
                        // arg1 and arg2, which setCameraInfo uses to map the boxes onto the
                        // preview.
                        if (msg.what == 0) {
                            // Clearing first keeps the boxes from the previous decode off the
                            // overlay.
                            scanResultView.clear();
                            Intent resultIntent = new Intent();
                            // The result intent is set on every decode, so a later finish returns
                            // the newest array unless a cancel path replaces it with
                            // RESULT_CANCELED.
                            resultIntent.putExtra(SCAN_RESULT, (HmsScan[]) msg.obj);
                            setResult(RESULT_OK, resultIntent);
                            if (mode != ScanHandler.MULTIPROCESSOR_ASYN_CODE && mode != ScanHandler.MULTIPROCESSOR_SYN_CODE) {
                                finish();
                            } else {
                                HmsScan[] resultsArr = (HmsScan[]) msg.obj;
                                // Each code gets its own graphic, and its index i identifies it
                                // within this frame.
                                for (int i = 0; i < resultsArr.length; i++) {
                                    ScanResultView.HmsScanGraphic graphic = new ScanResultView.HmsScanGraphic(scanResultView,
                                            resultsArr[i], 0, i);
                                    scanResultView.add(graphic);
                                }
                                scanResultView.setCameraInfo(msg.arg1, msg.arg2, cameraPreview);
                                scanResultView.invalidate();
                                // With more than one code the preview is frozen and the result
                                // panel shown; multi mode delivers every value at once, while
                                // single mode waits for a box tap or the cancel button.
                                if (!ArrayUtils.isEmpty(resultsArr) && resultsArr.length > 1) {
                                    cameraOperation.stopPreview();
                                    llScanResult.setVisibility(View.VISIBLE);
                                    if (codeType == CodeTypeEnum.useMultiResult.getValue()) {
                                        WritableMap params = Arguments.createMap();

                                        ArrayList<String> codeList = new ArrayList<>();
                                        String[] data = new String[resultsArr.length];
                                        for (int i = 0; i < resultsArr.length; i++) {
                                            codeList.add(resultsArr[i].originalValue);
                                            data[i] = resultsArr[i].originalValue;

                                        }
                                        params.putArray("codeList", Arguments.fromList(codeList));
                                        cameraOperation.stopPreview();
                                        // In multi mode mResult still keeps the first value, so
                                        // showNotice can print it.
                                        mResult = resultsArr[0].getOriginalValue();

                                        onScanResultCallback.onCodeListResult(data);

                                    } else {
                                        // The listener is attached on each multi-code decode in
                                        // single mode, and each attachment replaces the previous
                                        // one.
                                        scanResultCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View view) {
                                                cameraOperation.startPreview();
                                                // restart here is the handler's own method, because
                                                // this call sits inside the anonymous CommonHandler;
                                                // preview is started before decoding restarts.
                                                restart(DEFAULT_ZOOM);
                                                scanResultView.clear();
                                                llScanResult.setVisibility(View.GONE);
                                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                            }
                                        });

                                    }
                                } else {
                                    // Covers arrays of at most one element; the preview stops
                                    // before delivery, so the same frame is not decoded again
                                    // while the caller handles it.
                                    if (codeType == CodeTypeEnum.useMultiResult.getValue()) {
                                        String[] data = new String[resultsArr.length];
                                        for (int i = 0; i < resultsArr.length; i++) {
                                            data[i] = resultsArr[i].originalValue;

                                        }
                                        cameraOperation.stopPreview();

                                        // Multi mode still sends a list here, holding a single
                                        // value.
                                        onScanResultCallback.onCodeListResult(data);

                                    } else {
                                        cameraOperation.stopPreview();
                                        mResult = resultsArr[0].getOriginalValue();
                                        onScanResultCallback.onResult(mResult);
                                    }
                                }
                                // Queues the marker message that the next handleMessage call
                                // removes if it is still pending.
                                sendEmptyMessageDelayed(1, 1000L);
                            }
                        }
                    }
                };

            }
        } catch (Exception e) {
            // Only logged, so the screen stays open without an active camera.
            Log.w(TAG, e);
        }
    }

    private TextView mscanTips;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mscanTips = findViewById(R.id.scan_tip);
        // In multi modes the tip fades out over three seconds. It is then hidden at the end,
        // because an AlphaAnimation without fillAfter would snap the view back to full opacity.
        if (mode == ScanHandler.MULTIPROCESSOR_ASYN_CODE || mode == ScanHandler.MULTIPROCESSOR_SYN_CODE) {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mscanTips != null) {
                        mscanTips.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setDuration(3000L);
            mscanTips.startAnimation(anim);
        }
        // The camera object and surface callback must exist before onResume runs, since onResume
        // either uses them or registers the callback.
        cameraOperation = new CameraOperation(this);
        surfaceCallBack = new SurfaceCallBack();
        adjustSurface(cameraPreview);
        surfaceHolder = cameraPreview.getHolder();
        isShow = false;

        setBackOperation();
        setPictureScanOperation();
        scanResultView = findViewById(R.id.scan_result_view);
        // Tapping a drawn box delivers that single value and hides the panel; the preview stays
        // stopped until something restarts it.
        scanResultView.setOnResultViewListener(new ScanResultView.OnResultViewListener() {
            @Override
            public void onResultViewClick(String res) {//点击返回结果集处理
                Logger.t("扫码结果=").d(res);
                mResult = res;
                onScanResultCallback.onResult(mResult);
                scanResultView.clear();
                llScanResult.setVisibility(View.GONE);
            }
        });

        TextView tv_app_name = findViewById(R.id.index_app_name);
        ImageView img_back = findViewById(R.id.img_back);
        tv_app_name.setText("扫一扫");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The multi modes replace any RESULT_OK left by the handler with a cancel before
                // closing.
                if (mode == ScanHandler.MULTIPROCESSOR_ASYN_CODE || mode == ScanHandler.MULTIPROCESSOR_SYN_CODE) {
                    setResult(RESULT_CANCELED, null);
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        scanResultTip = findViewById(R.id.scan_result_tip);
        scanResultCancel = findViewById(R.id.scan_result_cancel);
        llScanResult = findViewById(R.id.ll_scan_result);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sacn_common;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 设置图片扫码操作
     */
    private void setPictureScanOperation() {
        // The picked image comes back to onActivityResult under REQUEST_CODE_PHOTO.
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, REQUEST_CODE_PHOTO);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private SurfaceCallBack surfaceCallBack;

    private SurfaceHolder surfaceHolder;

    /**
     * 设置返回操作
     */
    private void setBackOperation() {
        llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same cancel rule as the title bar back button.
                if (mode == ScanHandler.MULTIPROCESSOR_ASYN_CODE || mode == ScanHandler.MULTIPROCESSOR_SYN_CODE) {
                    setResult(RESULT_CANCELED, null);
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onPause() {
        // The handler is stopped before the camera closes, so no decode messages are handled
        // against a closed camera.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        cameraOperation.close();
        // While the surface still exists the callback stays registered and onResume calls
        // initCamera directly; otherwise it is removed here and added again in onResume, so it is
        // never registered twice.
        if (!isShow) {
            surfaceHolder.removeCallback(surfaceCallBack);
        }
        // The torch goes off with the camera, so the flag and the button look are reset to the off
        // state to match.
        isFlashLight = false;
        iconFlash.setText(getContext().getResources().getString(R.string.flash_close));
        iconFlash.setTextColor(getContext().getResources().getColor(R.color.white));
        llFlashBg.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_circle_gray));
        super.onPause();
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    private boolean isFlashLight;

    private LinearLayout llBack;

    private SweetAlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept before super.onCreate, because requestWindowFeature fails once content has been
        // set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the notice dialog is showing, the camera is left closed; the dialog's confirm
        // button drives the restart itself.
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            return;
        }
        scanResultView.clear();
        // isShow set means the surface survived the pause, so no surfaceCreated will come and the
        // camera has to be opened here.
        if (isShow) {
            initCamera();
        } else {
            surfaceHolder.addCallback(surfaceCallBack);
        }
    }

    /**
     * 显示未搜索到该信息，Alert
     */
    protected void showNotice() {
        showNotice("未搜索到该信息");
    }

    /**
     * 显示Alert
     */
    public void showNotice(String notice) {
        // The message is the last result on its own line followed by the notice, and an empty
        // notice falls back to the default not-found text.
        StringBuffer sbNotice = new StringBuffer();
        if (!TextUtils.isEmpty(mResult)) {
            sbNotice.append(mResult);
            sbNotice.append("\n");
        }

        sbNotice.append(TextUtils.isEmpty(notice) ? "未搜索到该信息" : notice);
        mDialog = new SweetAlertDialog.Builder(this)
                .setTitle(getString(R.string.string_popu_title))
                .setMessage(sbNotice.toString())
                .setCancelable(false)
                .setPositiveButton(getString(R.string.string_txt_confirm), new SweetAlertDialog.OnDialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, int optionPos) {//1.重新扫描
                        // Calls onResume to reopen the camera or re-register the surface callback,
                        // unless the dialog still reports showing, then restarts preview and
                        // decoding; each step is guarded against a missing camera or handler.
                        onResume();
                        if (cameraOperation != null) {
                            cameraOperation.startPreview();
                        }



                        if (handler != null) {
                            handler.restart(DEFAULT_ZOOM);
                        }
                        scanResultView.clear();
                        llScanResult.setVisibility(View.GONE);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick that carries a content URI is decoded.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                if(data.getData()==null)return;
                final android.net.Uri uri = data.getData();
                // Decoding runs on a worker thread. Results are posted back with runOnUiThread and
                // dropped if the activity is finishing or destroyed by then.
                new Thread(() -> { 
                    Bitmap bitmap = null;
                    // try-with-resources closes the decoder, and the finally block recycles the
                    // bitmap after decoding has finished.
                    try (HybridScanDecoder hybridDecoder = new HybridScanDecoder(MultiProcessorScanActivity.this)) {
                         
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        HmsScan[] results = hybridDecoder.decodeBitmap(bitmap); 
                        runOnUiThread(() -> {
                            if(isFinishing() || isDestroyed()) return;
                            // Any decoded code ends the screen with RESULT_OK and the whole array;
                            // this path never calls onScanResultCallback.
                            if (results.length > 0) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra(MultiProcessorScanActivity.SCAN_RESULT, results);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            } else { 
                                ToastUtils.showToast(MultiProcessorScanActivity.this, "未识别到条码，请对准码区重新拍摄");
                            }
                        });
                    }catch (Exception e){
                        Log.e(TAG, "图片扫码失败", e);
                        runOnUiThread(() -> { 
                            if(!isFinishing() && !isDestroyed()) {
                                ToastUtils.showToast(MultiProcessorScanActivity.this, "图片扫码失败，请重试");
                            }
                        });
                    } finally { 
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }, "ScanPhotoDecode").start();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The multi modes report cancellation before the default back handling runs.
        if (mode == ScanHandler.MULTIPROCESSOR_ASYN_CODE || mode == ScanHandler.MULTIPROCESSOR_SYN_CODE) {
            setResult(RESULT_CANCELED, null);
        }
        super.onBackPressed();
        finish();
    }

    @OnClick({R.id.ll_back, R.id.ll_open_bright, R.id.ll_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            // The icon is switched to the new state before the flag flips, and the camera torch
            // follows the flipped flag.
            case R.id.ll_open_bright:
                if (isFlashLight) {
                    iconFlash.setText(getContext().getResources().getString(R.string.flash_close));
                    iconFlash.setTextColor(getContext().getResources().getColor(R.color.white));
                    llFlashBg.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_circle_gray));
                } else {
                    iconFlash.setText(getContext().getResources().getString(R.string.flash_open));
                    iconFlash.setTextColor(getContext().getResources().getColor(R.color.color_FA534B));
                    llFlashBg.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_circle_white));
                }
                isFlashLight = !isFlashLight;
                if (isFlashLight) {
                    cameraOperation.openLight();
                } else {
                    cameraOperation.closeLight();
                }
                break;

            case R.id.ll_search:
                onSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook for subclasses, called when the search area is clicked.
     */
    protected void onSearch() {
    }
}
