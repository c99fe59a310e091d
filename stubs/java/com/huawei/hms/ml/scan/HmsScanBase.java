// Stand-in for Huawei Scan Kit (com.huawei.hms, not served; its decoder is native): a decoded code.
package com.huawei.hms.ml.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class HmsScanBase implements Parcelable {
    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int AZTEC_SCAN_TYPE = 2;
    public static final int DATAMATRIX_SCAN_TYPE = 4;
    public static final int PDF417_SCAN_TYPE = 8;
    public static final int CODE93_SCAN_TYPE = 16;
    public static final int CODE39_SCAN_TYPE = 32;
    public static final int CODE128_SCAN_TYPE = 64;
    public static final int EAN13_SCAN_TYPE = 128;
    public static final int EAN8_SCAN_TYPE = 256;
    public static final int ITF14_SCAN_TYPE = 512;
    public static final int UPCCODE_A_SCAN_TYPE = 1024;
    public static final int UPCCODE_E_SCAN_TYPE = 2048;
    public static final int CODABAR_SCAN_TYPE = 4096;
    public static final int OTHER_FORM = -1;
    public static final int PURE_TEXT_FORM = 7;

    public String originalValue;
    public String showResult;
    public int scanType;
    public int scanTypeForm;
    public byte[] originValueByte;
    public Point[] cornerPoints;
    public Rect borderRect;

    public HmsScanBase(String originalValue, int scanType, String showResult, int scanTypeForm,
                       byte[] originValueByte, Point[] cornerPoints, Rect borderRect) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.showResult = showResult;
        this.scanTypeForm = scanTypeForm;
        this.originValueByte = originValueByte;
        this.cornerPoints = cornerPoints;
        this.borderRect = borderRect;
    }

    protected HmsScanBase(Parcel in) {
        this(in.readString(), in.readInt(), in.readString(), in.readInt(), in.createByteArray(),
                in.createTypedArray(Point.CREATOR), in.readTypedObject(Rect.CREATOR));
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getShowResult() {
        return showResult;
    }

    public int getScanType() {
        return scanType;
    }

    public int getScanTypeForm() {
        return scanTypeForm;
    }

    public Point[] getCornerPoints() {
        return cornerPoints;
    }

    /** The smallest rectangle holding the corner points. */
    public Rect getBorderRect() {
        if (borderRect == null && cornerPoints != null && cornerPoints.length > 0) {
            Rect rect = new Rect(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
            for (Point point : cornerPoints) rect.union(point.x, point.y);
            borderRect = rect;
        }
        return borderRect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeInt(scanType);
        dest.writeString(showResult);
        dest.writeInt(scanTypeForm);
        dest.writeByteArray(originValueByte);
        dest.writeTypedArray(cornerPoints, flags);
        dest.writeTypedObject(borderRect, flags);
    }
}
