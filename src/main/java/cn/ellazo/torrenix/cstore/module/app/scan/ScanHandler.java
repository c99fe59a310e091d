/*
 * Decodes camera frames on a background thread and sends any decode result back to this
 * main-thread handler. A frame request asks the camera for one preview frame, which is delivered
 * to the same background handler. That frame is decoded, and a miss schedules the next request so
 * that each request starts at least 100 ms after the previous decode began. The volatile closed
 * flag, set by quit, makes both handlers drop later work.
 */
package cn.ellazo.torrenix.cstore.module.app.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import cn.ellazo.torrenix.cstore.module.demo.CameraOperation;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * 扫码消息线程处理器
 */
public class ScanHandler extends Handler {
    public static final int DECODE = 1;
    public static final int GENERATE = 2;
    public static final int CAMERA_REQ_CODE = 111;
    public static final int DEFINED_CODE = 222;
    public static final int BITMAP_CODE = 333;
    public static final int MULTIPROCESSOR_SYN_CODE = 444;
    public static final int MULTIPROCESSOR_ASYN_CODE = 555;
    public static final int GENERATE_CODE = 666;
    public static final double DEFAULT_ZOOM = 1.0;
    public static final String RESULT = "SCAN_RESULT";
    public static final String DECODE_MODE = "decode_mode";
    private static final String TAG = "ScanHandler";
    /**
     * 默认抽帧间隔，单位：毫秒
     */
    private static final long FRAME_INTERVAL_MS = 100;
    /**
     * 抽帧：识别下一帧
     */
    private static final int REQUEST_FRAME = 1;

    private final HandlerThread decodeThread;
    private final Handler decodeHandle;
    private final HybridScanDecoder decoder;
    private final CameraOperation cameraOperation;
    /**
     * Read on both threads; every message path checks it first.
     */
    private volatile boolean closed;
    private volatile long lastFrameAt;

    public ScanHandler(Activity activity, CameraOperation cameraOperation) {
        this(activity, cameraOperation, false);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Drops messages still queued after quit, including results the decode thread already
        // sent.
        if (closed) return;
        super.dispatchMessage(msg);
    }

    public void quit() {
        if (closed) return;
        closed = true;
        cameraOperation.stopPreview();
        removeCallbacksAndMessages(null);
        decodeHandle.removeCallbacksAndMessages(null);
        // A posted Runnable skips handleMessage and its closed check, so the decoder is closed on
        // the decode thread after any frame in progress; quitSafely still runs this already queued
        // task.
        decodeHandle.post(decoder::close);
        decodeThread.quitSafely();
    }

    public void restart(double scale) {
        if (closed) return;
        // Keeps at most one frame request pending from this path.
        decodeHandle.removeMessages(REQUEST_FRAME);
        // Waits out the rest of the interval: a decode that began 30 ms ago gives a 70 ms delay,
        // and one that began 250 ms ago gives 0.
        long nextIn = Math.max(0, FRAME_INTERVAL_MS - (SystemClock.uptimeMillis() - lastFrameAt));
        decodeHandle.sendMessageDelayed(decodeHandle.obtainMessage(REQUEST_FRAME, scale), nextIn);
    }

    public ScanHandler(Activity activity, CameraOperation cameraOperation, boolean limited) {
        super(Looper.getMainLooper());
        this.cameraOperation = cameraOperation;
        this.decoder = new HybridScanDecoder(activity);
        decodeThread = new HandlerThread("ScanDecode");
        decodeThread.start();
        decodeHandle = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (closed) return;
                if (msg.what == REQUEST_FRAME) {
                    // Asks the camera to hand one frame to this same handler; the scale travels in
                    // obj.
                    cameraOperation.callbackFrame(this, (Double) msg.obj);
                    return;
                }
                // Stamped before decoding, so decode time counts toward the interval.
                lastFrameAt = SystemClock.uptimeMillis();
                try {
                    HmsScan[] results = decoder.decodeFrame(
                            (byte[]) msg.obj, msg.arg1, msg.arg2, limited);
                    // Checked again because quit may have run while this frame was decoding.
                    if (closed) return;
                    if (results.length > 0) {
                        // After a hit no new frame is requested, so scanning pauses until restart
                        // is called.
                        ScanHandler.this.obtainMessage(0, msg.arg1, msg.arg2, results).sendToTarget();
                        return;
                    }
                } catch (RuntimeException e) {
                    Log.w("ScanHandler", "扫码帧处理失败", e);
                }
                // Both an empty result and a caught exception lead here and schedule the next
                // frame.
                restart(DEFAULT_ZOOM);
            }
        };
        cameraOperation.startPreview();
        // lastFrameAt is still 0, so the first request goes out with no delay.
        restart(DEFAULT_ZOOM);
    }
}
