// Stand-in for Huawei Scan Kit's HmsScan (not served): a decoded code, Parcelable.
package com.huawei.hms.ml.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan extends HmsScanBase {

    public static final Parcelable.Creator<HmsScan> CREATOR = new Parcelable.Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in);
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };

    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm,
                   byte[] originValueByte, Point[] cornerPoints, Rect borderRect) {
        super(originalValue, scanType, showResult, scanTypeForm, originValueByte, cornerPoints, borderRect);
    }

    protected HmsScan(Parcel in) {
        super(in);
    }
}
