// Stand-in for Huawei Scan Kit's frame analyzer (not served; native): decodes a camera frame with ZXing.
package com.huawei.hms.ml.scan;

import android.util.SparseArray;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.mlsdk.common.MLFrame;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public class HmsScanAnalyzer {
    private final HmsScanAnalyzerOptions options;

    public HmsScanAnalyzer(HmsScanAnalyzerOptions options) {
        this.options = options;
    }

    /** The codes in an NV21 frame (its Y plane is the luminance), keyed by their order. */
    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        MLFrame.Property property = frame.getProperty();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.getData(), property.getWidth(), property.getHeight(),
                0, 0, property.getWidth(), property.getHeight(), false);
        HmsScan[] scans = ScanUtil.decode(source, options);
        SparseArray<HmsScan> out = new SparseArray<>();
        for (int i = 0; i < scans.length; i++) out.put(i, scans[i]);
        return out;
    }

    public void destory() throws IOException {
    }
}
