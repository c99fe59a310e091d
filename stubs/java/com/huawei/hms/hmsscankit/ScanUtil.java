// Stand-in for Huawei Scan Kit's ScanUtil (not served; its decoder is native): the decoding is done by
// ZXing core. startScan asks for the kit's own scan screen, which a device without the kit lacks.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";
    public static final int SUCCESS = 0;
    public static final int ERROR_ABNORMAL_RESTART = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        try {
            activity.startActivityForResult(new Intent("com.huawei.hms.hmsscankit.SCAN").setPackage(activity.getPackageName()), requestCode);
            return SUCCESS;
        } catch (ActivityNotFoundException e) {
            return ERROR_ABNORMAL_RESTART;
        }
    }

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The photo-mode flag in options is never read here, though Scan Kit reads it when
        // decoding a bitmap.
        return decode(new RGBLuminanceSource(width, height, pixels), options);
    }

    /** Every code ZXing finds in the picture, of the kinds the options ask for. */
    public static HmsScan[] decode(LuminanceSource source, HmsScanAnalyzerOptions options) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(reader).decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
        java.util.List<HmsScan> out = new java.util.ArrayList<>();
        for (Result result : results) {
            int type = typeOf(result.getBarcodeFormat());
            if (options != null && options.mode != HmsScanBase.ALL_SCAN_TYPE && (options.mode & type) == 0) continue;
            ResultPoint[] found = result.getResultPoints();
            Point[] points = new Point[found == null ? 0 : found.length];
            for (int i = 0; i < points.length; i++) points[i] = new Point((int) found[i].getX(), (int) found[i].getY());
            // Every result gets the plain-text form, with the raw text as both values; Scan Kit
            // sorts content into forms such as URLs or contacts and fills in their details.
            out.add(new HmsScan(result.getText(), type, result.getText(), HmsScanBase.PURE_TEXT_FORM,
                    result.getText().getBytes(StandardCharsets.UTF_8), points, null));
        }
        return out.toArray(new HmsScan[0]);
    }

    private static int typeOf(BarcodeFormat format) {
        switch (format) {
            case QR_CODE: return HmsScanBase.QRCODE_SCAN_TYPE;
            case AZTEC: return HmsScanBase.AZTEC_SCAN_TYPE;
            case DATA_MATRIX: return HmsScanBase.DATAMATRIX_SCAN_TYPE;
            case PDF_417: return HmsScanBase.PDF417_SCAN_TYPE;
            case CODE_93: return HmsScanBase.CODE93_SCAN_TYPE;
            case CODE_39: return HmsScanBase.CODE39_SCAN_TYPE;
            case CODE_128: return HmsScanBase.CODE128_SCAN_TYPE;
            case EAN_13: return HmsScanBase.EAN13_SCAN_TYPE;
            case EAN_8: return HmsScanBase.EAN8_SCAN_TYPE;
            case ITF: return HmsScanBase.ITF14_SCAN_TYPE;
            case UPC_A: return HmsScanBase.UPCCODE_A_SCAN_TYPE;
            case UPC_E: return HmsScanBase.UPCCODE_E_SCAN_TYPE;
            case CODABAR: return HmsScanBase.CODABAR_SCAN_TYPE;
            default: return HmsScanBase.OTHER_FORM;
        }
    }
}
