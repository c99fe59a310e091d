/*
 * Wraps the android.hardware.Camera API to show a preview on a SurfaceView rotated by 90 degrees
 * and to hand single NV21 frames to a caller's Handler, with optional torch and zoom. The expected
 * order is open, then startPreview, then one callbackFrame per wanted frame, then close. Each
 * callbackFrame arms a one-shot preview callback; FrameCallback forwards a copy of that frame and
 * then drops its handler. Camera state is guarded by cameraLock, including inside FrameCallback.
 * Failures are logged and reported through notifyError, which delivers them on the main thread.
 */
package cn.ellazo.torrenix.cstore.module.demo;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 相机操作类
 */
public class CameraOperation {
    private static final String TAG = "CameraOperation";
    private final Context mContext;
    /**
     * Null whenever no camera is held. closeAndCleanup restores this field and the flags below
     * together.
     */
    private Camera camera = null;
    private Camera.Parameters parameters = null;
    /**
     * Set by startPreview and cleared by stopPreview or cleanup. callbackFrame refuses to arm a
     * frame while it is false.
     */
    private boolean isPreview = false;
    private final FrameCallback frameCallback = new FrameCallback();
    private final Object cameraLock = new Object(); // 相机操作锁
    private boolean isCameraOpen = false;
    /**
     * Fallback view size used by getOptimalPreviewSize when the SurfaceView has not been measured
     * yet and reports 0.
     */
    private int width = 1920;
    private int height = 1080;
    /**
     * A zoom request equal to this value makes callbackFrame leave the zoom setting untouched.
     */
    private double defaultZoom = 1.0;
    private boolean isOpenLight = false;
    private CameraErrorCallback errorCallback; // 错误回调

    public CameraOperation(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 相机关闭与资源清理（线程安全）
     */
    private void closeAndCleanup() {
        // A failed release is only logged, so the fields below are still reset and open can run
        // again afterwards.
        synchronized (cameraLock) {
            if (camera != null) {
                try {
                    camera.release();
                } catch (RuntimeException e) {
                    Log.e(TAG, "相机释放异常", e);
                }
                camera = null;
                parameters = null;
                isCameraOpen = false;
                isPreview = false;
                isOpenLight = false;
            }
        }
    }

    /**
     * 配置相机参数（包含异常处理）
     */
    private boolean configureCameraParameters(SurfaceHolder holder, SurfaceView surfaceView) {
        try {
            // Because the format is set here, the byte arrays that FrameCallback delivers are in
            // NV21 layout.
            parameters.setPreviewFormat(ImageFormat.NV21);
            
            // 支持时使用连续对焦
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // 获取最佳预览尺寸
            Camera.Size optimalSize = getOptimalPreviewSize(
                parameters.getSupportedPreviewSizes(), 
                surfaceView.getHeight(), 
                surfaceView.getWidth()
            );
            
            // The view's height and width are passed in swapped order to match the 90 degree
            // display rotation, so a portrait view 1080 wide and 1920 high is matched as
            // 1920x1080. When no size is found, the camera keeps its current preview size.
            if (optimalSize != null) {
                parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            }
            
            // A parameter value the camera rejects throws RuntimeException here and ends in the
            // false branch below.
            camera.setParameters(parameters);
            Camera.Size size = parameters.getPreviewSize();
            Log.i(TAG, "扫码预览: " + size.width + "x" + size.height +
                    ", surface: " + surfaceView.getWidth() + "x" + surfaceView.getHeight() +
                    ", focus: " + parameters.getFocusMode());
            // 设置预览显示
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview; frame bytes sent to the handler keep the sensor
            // orientation.
            camera.setDisplayOrientation(90);
            // 设置错误回调
            camera.setErrorCallback((error, camera) -> {
                String errorMsg;
                switch (error) {
                    case Camera.CAMERA_ERROR_EVICTED:
                        errorMsg = "相机已被其他高优先级应用占用";
                        break;
                    case Camera.CAMERA_ERROR_SERVER_DIED:
                        errorMsg = "相机服务已停止";
                        break;
                    default:
                        errorMsg = "相机发生错误: " + error;
                }
                notifyError(errorMsg);
            });
            
            return true;
        } catch (IOException e) {
            Log.e(TAG, "相机预览设置失败", e);
            notifyError("相机预览设置失败");
            return false;
        } catch (RuntimeException e) {
            Log.e(TAG, "相机参数配置失败", e);
            notifyError("相机参数配置失败");
            return false;
        }
    }

    /**
     * 转换缩放值（包含边界检查）
     */
    private int convertZoomInt(double zoomValue) {
        // Returns the index into the ascending zoom ratio list, given in percent, for the
        // requested factor, or -1. With ratios [100, 150, 200, 300] and a factor of 1.6, the top
        // check compares 1.6 against 300/100=3 and fails; the loop then returns i=2, since
        // 150 <= 160 <= 200. A factor of 3.0 or more returns the last index, and a factor below
        // 1.0 matches nothing and gives -1.
        try {
            parameters = camera.getParameters();
            List<Integer> rates = parameters.getZoomRatios();
            
            // 边界检查
            if (zoomValue >= rates.get(rates.size() - 1) / 100f) {
                return rates.size() - 1;
            }
            
            for (int i = 1; i < rates.size(); i++) {
                if (rates.get(i) >= 100 * zoomValue && rates.get(i - 1) <= 100 * zoomValue) {
                    return i;
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "计算缩放值失败", e);
        }
        return -1;
    }

    /**
     * 获取最佳预览尺寸
     */

    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // A null or empty size list gives null, and the caller then keeps the current size.
        if (sizes == null || sizes.isEmpty()) return null;
        final double ASPECT_TOLERANCE = 0.10; // 10%容差
        // 视图尺寸无效时使用默认尺寸
        if (w <= 0 || h <= 0) {
            w = width;
            h = height;
        }

        // 1. 找最大支持分辨率
        int maxSupport = 0;
        for (Camera.Size size : sizes) {
            maxSupport = Math.max(maxSupport, size.width * size.height);
        }
        // 2. 最低门槛：720P，但不超过最大支持分辨率
        int minimumWorkablePixels = Math.min(1280 * 720, maxSupport);
        double aspectRatio = (double) w / h;

        // 3. 第一轮：严格匹配 比例 + 达标分辨率
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // The first pass needs both the pixel floor and an aspect ratio within 0.10 of the view's,
        // and prefers the height closest to h. For a 1920x1080 view, 1920x1080 and 1280x720 both
        // pass with height gaps of 0 and 360, so 1920x1080 wins.
        for (Camera.Size size : sizes) {
            double currentAspect = (double) size.width / size.height;
            // 条件：必须达到最低门槛 且 比例匹配
            if (size.width * size.height >= minimumWorkablePixels &&
                    Math.abs(currentAspect - aspectRatio) <= ASPECT_TOLERANCE) {
                // 找高度最接近的
                double diff = Math.abs(size.height - h);
                if (diff < minDiff) {
                    minDiff = diff;
                    optimalSize = size;
                }
            }
        }
        // 4. 第二轮：比例不够，允许达到分辨率即可
        if (optimalSize == null) {
            double minAspectDiff = Double.MAX_VALUE;
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double currentAspect = (double) size.width / size.height;
                // 分辨率达到门槛即可
                if (size.width * size.height >= minimumWorkablePixels) {
                    double aspectDiff = Math.abs(currentAspect - aspectRatio);
                    double sizeDiff = Math.abs(size.height - h);
                    // 比例更接近 或者 比例相同且高度更接近
                    if (aspectDiff < minAspectDiff || (Math.abs(aspectDiff - minAspectDiff) < 1e-6 && sizeDiff < minDiff)) {
                        optimalSize = size;
                        minAspectDiff = aspectDiff;
                        minDiff = sizeDiff;
                    }
                }
            }
        }
        return optimalSize;
    }



    /**
     * 通知错误回调
     */
    private void notifyError(String message) {
        Log.e(TAG, message);
        if (errorCallback != null) {
            // Posting to the main looper runs onCameraError on the main thread even when the error
            // arises on a camera or worker thread.
            new android.os.Handler(mContext.getMainLooper()).post(() -> errorCallback.onCameraError(message));
        }
    }

    /**
     * 启动预览回调
     *
     * @param handler 处理器
     * @param zoom    缩放值
     */
    public boolean callbackFrame(Handler handler, double zoom) {
        // Arms exactly one future preview frame for handler, after an optional zoom change. The
        // callback is one-shot, so the caller must call this again for every frame it wants.
        synchronized (cameraLock) {
            if (camera == null || !isPreview) {
                return false;
            }
            
            try {
                frameCallback.setProperties(handler);
                // Zoom changes only when it is supported and differs from defaultZoom; an index of
                // -1 leaves the zoom as it was. A null parameters object skips zoom but still arms
                // the frame.
                if (parameters != null) {
                    parameters = camera.getParameters();
                    
                    if (parameters.isZoomSupported() && zoom != defaultZoom) {
                        int zoomInt = convertZoomInt(zoom);
                        if (zoomInt != -1) {
                            parameters.setZoom(zoomInt);
                            camera.setParameters(parameters);
                        }
                    }
                }
                camera.setOneShotPreviewCallback(frameCallback);
            } catch (RuntimeException e) {
                Log.e(TAG, "设置预览回调失败", e);
                notifyError("设置预览回调失败");
                return false;
            }
        }
        return true;
    }


    /**
     * 关闭相机（线程安全）
     */
    public void close() {
        // stopPreview takes cameraLock again, which a Java monitor allows from the same thread.
        // The finally block releases the camera even if stopping throws.
        synchronized (cameraLock) {
            if (camera != null) {
                try {
                    stopPreview();
                } catch (Exception e) {
                    Log.e(TAG, "停止预览失败", e);
                } finally {
                    closeAndCleanup();
                }
            }
        }
    }

    /**
     * 关闭闪光灯
     */
    public boolean closeLight() {
        synchronized (cameraLock) {
            if (camera == null || parameters == null) {
                return false;
            }
            
            // Parameters are read fresh so that settings applied since open are kept. isOpenLight
            // changes only after setParameters succeeds.
            try {
                parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                isOpenLight = false;
                return true;
            } catch (RuntimeException e) {
                Log.e(TAG, "关闭闪光灯失败", e);
                notifyError("关闭闪光灯失败");
                return false;
            }
        }
    }

    /**
     * 确认相机是否已成功打开并可用（线程安全）
     */
    public boolean isCameraOpened() {
        synchronized (cameraLock) {
            // stopPreview also clears this flag, so it reads false while a camera is held but not
            // previewing.
            return isCameraOpen;
        }
    }

    /**
     * 确认闪光灯是否打开（线程安全）
     */
    public boolean isLightOpened() {
        synchronized (cameraLock) {
            return isOpenLight;
        }
    }

    /**
     * 打开相机
     */
    public boolean open(SurfaceHolder surfaceHolder, SurfaceView surfaceView) {
        // Any camera already held is released first. Camera.open() gives null when the device has
        // no back-facing camera, hence the separate null check below. The preview is not started
        // here.
        synchronized (cameraLock) {
            try {
                // 清理已有相机
                if (camera != null) {
                    closeAndCleanup();
                }

                // 打开相机
                try {
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    Log.e(TAG, "相机打开失败，请检查是否被其他应用占用", e);
                    notifyError("相机打开失败，请检查是否被其他应用占用");
                    return false;
                }

                if (camera == null) {
                    notifyError("相机不可用，请检查设备是否支持");
                    return false;
                }

                // 初始化相机参数
                try {
                    parameters = camera.getParameters();
                } catch (RuntimeException e) {
                    Log.e(TAG, "相机初始化失败，请重试", e);
                    notifyError("相机初始化失败，请重试");
                    closeAndCleanup();
                    return false;
                }

                if (parameters == null) {
                    notifyError("相机参数获取失败");
                    closeAndCleanup();
                    return false;
                }

                // 配置相机参数
                if (!configureCameraParameters(surfaceHolder, surfaceView)) {
                    closeAndCleanup();
                    return false;
                }

                isCameraOpen = true;
                return true;

            } catch (Exception e) { // 兜底异常捕获
                Log.e(TAG, "相机初始化过程出现异常", e);
                notifyError("相机初始化过程出现异常");
                closeAndCleanup();
                return false;
            }
        }
    }

    /**
     * 打开闪光灯
     */
    public boolean openLight() {
        synchronized (cameraLock) {
            if (camera == null || parameters == null) {
                return false;
            }
            
            try {
                parameters = camera.getParameters();
                // Torch mode keeps the flash lit continuously. The preconditions and the fresh
                // read are the same as in closeLight.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                isOpenLight = true;
                return true;
            } catch (RuntimeException e) {
                Log.e(TAG, "打开闪光灯失败", e);
                notifyError("打开闪光灯失败");
                return false;
            }
        }
    }

    /**
     * 设置错误回调
     */
    public void setErrorCallback(CameraErrorCallback callback) {
        // Errors raised while no callback is set are only logged.
        this.errorCallback = callback;
    }

    /**
     * 启动预览
     */
    public boolean startPreview() {
        synchronized (cameraLock) {
            // A second start while already previewing is refused. A failed start releases the
            // camera, so open must run again before a retry.
            if (camera == null || isPreview) {
                return false;
            }
            
            try {
                camera.startPreview();
                isPreview = true;
                isCameraOpen = true;
                return true;
            } catch (RuntimeException e) {
                Log.e(TAG, "启动预览失败", e);
                notifyError("启动预览失败");
                // 预览启动失败时，释放资源
                closeAndCleanup();
                return false;
            }
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        synchronized (cameraLock) {
            if (camera == null || !isPreview) {
                return;
            }
            
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "停止预览失败", e);
            } finally {
                // These resets run even when stopping throws. Clearing the frame handler drops any
                // frame that was armed but has not arrived yet.
                frameCallback.setProperties(null);
                isPreview = false;
                isCameraOpen = false;
            }
        }
    }

    // 相机错误回调接口
    public interface CameraErrorCallback {
        void onCameraError(String errorMsg);
    }

    /**
     * 预览回调类
     */
    class FrameCallback implements Camera.PreviewCallback {
        private android.os.Handler handler;

        /**
         * Runs under cameraLock, and the camera parameter shadows the outer field. The message
         * carries what=0, arg1 as width, arg2 as height and a copy of the bytes, so the receiver
         * owns its own array apart from the camera buffer. Clearing handler in finally limits each
         * callbackFrame to at most one delivered frame.
         */
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            synchronized (cameraLock) {
                if (handler == null || !isCameraOpened() || camera == null) {
                    return;
                }
                
                try {
                    Camera.Parameters params = camera.getParameters();
                    if (params != null) {
                        handler.obtainMessage(
                            0, 
                            params.getPreviewSize().width, 
                            params.getPreviewSize().height, 
                            Arrays.copyOf(bytes, bytes.length)
                        ).sendToTarget();
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "预览帧处理失败", e);
                } finally {
                    // 重置回调，避免重复处理同一帧
                    handler = null;
                }
            }
        }

        /**
         * 设置回调的Handler
         */
        public void setProperties(android.os.Handler handler) {
            this.handler = handler;
        }
    }
}
