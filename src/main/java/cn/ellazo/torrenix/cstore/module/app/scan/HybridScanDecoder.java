/*
 * Decodes barcodes from bitmaps or NV21 camera frames, first with the HMS scan kit and then, if
 * the native library loaded, with a native Data Matrix reader over the same luminance. Both passes
 * feed one insertion-ordered map keyed by original text, so the first decoder to report a value
 * wins and later duplicates are dropped. The frame analyzer is built lazily on the first frame
 * call, reused, and released by close. A failure in either decoder is logged and the other's
 * results are still returned.
 */
package cn.ellazo.torrenix.cstore.module.app.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Keep;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/**
 * 先交给华为解码，再用原生 Data Matrix 解码器补充识别结果。
 */
@Keep
public final class HybridScanDecoder implements AutoCloseable {

    private static final String TAG = "HybridScanDecoder";
    /**
     * Set once in the static block; when false, addDataMatrix returns at once and only HMS results
     * come back.
     */
    private static final boolean NATIVE_AVAILABLE;

    static {
        boolean loaded;
        try {
            System.loadLibrary("cstore_datamatrix");
            loaded = true;
        } catch (UnsatisfiedLinkError error) {
            loaded = false;
            Log.e(TAG, "Data Matrix 原生库加载失败", error);
        }
        NATIVE_AVAILABLE = loaded;
    }

    private final Context context;
    /**
     * Built by the first decodeFrame call and nulled by close, so a frame call after close builds
     * a new one.
     */
    private HmsScanAnalyzer analyzer;

    public HybridScanDecoder(Context context) {
        // Keeps the application context rather than the caller's, so the decoder does not hold an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns HMS results first, then any new Data Matrix texts; never null, an empty array when
     * nothing is found.
     */
    public HmsScan[] decodeBitmap(Bitmap bitmap) {
        LinkedHashMap<String, HmsScan> results = new LinkedHashMap<>();
        try {
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(0)
                    .setPhotoMode(true)
                    .create();
            HmsScan[] scans = ScanUtil.decodeWithBitmap(context, bitmap, options);
            if (scans != null) {
                for (HmsScan scan : scans) {
                    add(results, scan);
                }
            }
        } catch (RuntimeException error) {
            Log.w(TAG, "华为图片解码失败", error);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] gray = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Integer luma with weights 299/587/114, plus 500 to round before dividing by 1000.
            // Pure red: 255*299=76245, +500=76745, /1000=76. Alpha is ignored.
            gray[i] = (byte) (((((color >> 16) & 0xff) * 299)
                    + (((color >> 8) & 0xff) * 587)
                    + ((color & 0xff) * 114) + 500) / 1000);
        }
        // One byte per pixel with row stride equal to width, matching the Y plane of an NV21
        // frame.
        addDataMatrix(results, gray, width, height);

        return results.values().toArray(new HmsScan[0]);
    }

    public HmsScan[] decodeFrame(byte[] nv21, int width, int height) {
        return decodeFrame(nv21, width, height, false);
    }

    public HmsScan[] decodeFrame(byte[] nv21, int width, int height, boolean firstMatchOnly) {
        // NV21 needs width*height bytes of Y plus half that for VU, e.g. 640x480 needs 460800
        // bytes; long math keeps large sizes from overflowing int.
        if (width <= 0 || height <= 0 || nv21 == null
                || (long) width * height * 3L / 2L > nv21.length) {
            throw new IllegalArgumentException("Invalid NV21 frame");
        }
        LinkedHashMap<String, HmsScan> results = new LinkedHashMap<>();
        try {
            if (analyzer == null) {
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(0)
                        .create();
                analyzer = new HmsScanAnalyzer(options);
            }
            MLFrame.Property property = new MLFrame.Property.Creator()
                    .setWidth(width)
                    .setHeight(height)
                    .setFormatType(ImageFormat.NV21)
                    .setQuadrant(0)
                    .create();
            SparseArray<HmsScan> scans = analyzer.analyseFrame(MLFrame.fromByteArray(nv21, property));
            if (scans != null) {
                for (int i = 0; i < scans.size(); i++) {
                    add(results, scans.valueAt(i));
                }
            }
        } catch (RuntimeException error) {
            Log.w(TAG, "华为帧解码失败", error);
        }

        // When HMS found anything, only the first inserted result is returned and the native pass
        // is skipped.
        if (firstMatchOnly && !results.isEmpty()) {
            return new HmsScan[] { results.values().iterator().next() };
        }
        // The Y plane sits in the first width*height bytes of NV21, so the frame serves directly
        // as luminance.
        addDataMatrix(results, nv21, width, height);

        return results.values().toArray(new HmsScan[0]);
    }

    private static void addDataMatrix(LinkedHashMap<String, HmsScan> results,
                                      byte[] luminance, int width, int height) {
        if (!NATIVE_AVAILABLE) {
            return;
        }
        try {
            NativeResult[] matches = readDataMatrix(luminance, width, height);
            for (NativeResult match : matches) {
                // Bytes are read as UTF-8 for the text, while the raw bytes are kept in the scan.
                String text = new String(match.bytes, StandardCharsets.UTF_8);
                // corners holds four x,y pairs; a shorter array throws, is caught below, and drops
                // the remaining matches.
                Point[] points = new Point[]{
                        new Point(match.corners[0], match.corners[1]),
                        new Point(match.corners[2], match.corners[3]),
                        new Point(match.corners[4], match.corners[5]),
                        new Point(match.corners[6], match.corners[7])
                };
                add(results, new HmsScan(text, HmsScanBase.DATAMATRIX_SCAN_TYPE, text,
                        HmsScan.PURE_TEXT_FORM, match.bytes, points, null));
            }
        } catch (RuntimeException | LinkageError error) {
            Log.e(TAG, "Data Matrix 解码失败", error);
        }
    }

    private static void add(LinkedHashMap<String, HmsScan> results, HmsScan scan) {
        if (scan != null && !TextUtils.isEmpty(scan.getOriginalValue())) {
            // Data Matrix 结果去掉 GS 分隔符后再去重
            if (scan.getScanType() == HmsScanBase.DATAMATRIX_SCAN_TYPE
                    && scan.getOriginalValue().indexOf('\u001d') >= 0) {
                String cleaned = scan.getOriginalValue().replace("\u001d", "");
                scan.originalValue = cleaned;
                scan.showResult = cleaned;
            }
            results.putIfAbsent(scan.getOriginalValue(), scan);
        }
    }

    @Override
    public void close() {
        // Safe to call repeatedly; after the first call the analyzer is null and nothing happens.
        if (analyzer != null) {
            try {
                analyzer.destory();
            } catch (IOException error) {
                Log.w(TAG, "释放扫码解码器失败", error);
            }
            analyzer = null;
        }
    }

    private static native NativeResult[] readDataMatrix(byte[] luminance, int width, int height);

    @Keep
    static final class NativeResult {
        final byte[] bytes;
        final int[] corners;

        @Keep
        NativeResult(byte[] bytes, int[] corners) {
            this.bytes = bytes;
            this.corners = corners;
        }
    }
}
