/*
 * Ties the camera to the React host lifecycle: it opens the camera on resume and releases it on
 * pause, and destroy also closes the decoder and the texture. Frames go to an offscreen texture,
 * so the title TextView is the only visible child. The scanning flag gates decoding, and after a
 * hit only resumeScan sets it again.
 */
package com.torrenix.react.view;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.constant.CodeTypeEnum;
import cn.ellazo.torrenix.cstore.module.app.scan.HybridScanDecoder;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;

/**
 * The scanner as a React Native view: the camera's preview frames go through the same decoder as
 * the native scan screens, and each decoded frame reaches JS as an "onCallBack" event with the
 * first code and, in multi mode, all codes. After a result it pauses until JS resumes it.
 */
public class RNHMSView extends FrameLayout implements LifecycleEventListener, Camera.PreviewCallback {
    private final ReactApplicationContext appContext;
    private final TextView titleView;
    private final HybridScanDecoder decoder;
    /**
     * The camera needs a preview target before startPreview delivers frames, and this texture
     * serves as one without being shown.
     */
    private final SurfaceTexture previewTexture = new SurfaceTexture(0);
    private Camera camera;
    /**
     * Decoding defaults to a single result until JS sets another code type.
     */
    private int codeType = CodeTypeEnum.useSingleResult.getValue();
    private boolean scanning = true;

    /**
     * context builds the child views and the decoder, appContext sends events to JS, and
     * themedContext delivers the host lifecycle callbacks.
     */
    public RNHMSView(ThemedReactContext context, ReactApplicationContext appContext, ThemedReactContext themedContext) {
        super(context);
        this.appContext = appContext;
        decoder = new HybridScanDecoder(context);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        themedContext.addLifecycleEventListener(this);
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void pauseScan() {
        scanning = false;
    }

    public void resumeScan() {
        scanning = true;
    }

    public void setFlashStatus(boolean on) {
        // The request is ignored while no camera is open, and it is not reapplied when the camera
        // reopens on resume.
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    @Override
    public void onHostResume() {
        if (camera != null) return;
        camera = Camera.open();
        // Camera.open() returns null when the device has no back-facing camera.
        if (camera == null) return;
        try {
            camera.setPreviewTexture(previewTexture);
        } catch (IOException e) {
            // Releasing the camera on failure keeps it from staying locked for other apps.
            camera.release();
            camera = null;
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onHostPause() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onHostDestroy() {
        onHostPause();
        decoder.close();
        previewTexture.release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Width and height come from the camera's current preview size, which the decoder needs to
        // read the NV21 buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        onFrame(data, size.width, size.height);
    }

    /** Decodes one NV21 frame; a frame with codes sends them to JS and pauses scanning. */
    public void onFrame(byte[] nv21, int width, int height) {
        if (!scanning) return;
        // Any code type other than useMultiResult decodes a single result.
        boolean single = codeType != CodeTypeEnum.useMultiResult.getValue();
        HmsScan[] scans = decoder.decodeFrame(nv21, width, height, single);
        if (scans == null || scans.length == 0) return;
        // The flag is cleared before sending, so later frames are ignored until JS calls
        // resumeScan.
        scanning = false;
        WritableMap event = Arguments.createMap();
        event.putString("code", scans[0].getOriginalValue());
        WritableArray codes = Arguments.createArray();
        for (HmsScan scan : scans) codes.pushString(scan.getOriginalValue());
        event.putArray("codes", codes);
        // getId() is the React view tag, so JS routes the event to this view's onCallBack prop.
        appContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onCallBack", event);
    }
}
