/*
 * Maps a two-character unit code to its display label, such as mmol/L or mmHg, and carries the
 * pair through Android Parcels. The constructor stores the code and calls initUnit, whose switch
 * passes the canonical code and label to init; any code not listed is reset to the empty code with
 * an empty label. Parceling writes and reads the resolved label directly, so the receiver gets the
 * same pair without repeating the lookup.
 */
package com.dortano.multicriteriasdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortano.multicriteriasdk.utils.NoProguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 单位
 */
public class Unit implements Parcelable, NoProguard {
    /**
     * Two-character codes matched exactly; the letter codes are uppercase, so "ff" rather than
     * "FF" falls to the default branch.
     */
    public static final String INDEX_1_MMOL_L = "00"; // mmol/L
    public static final String INDEX_2_UMOL_L = "11"; // umol/L
    public static final String INDEX_3_MG_DL = "55";  // mg/dl
    public static final String INDEX_4_MMOL_MOL = "77";  // mmol/mol
    public static final String INDEX_5_PERCENT = "FF";  // %
    public static final String INDEX_6_MM_HG = "88";  // mmHg
    public static final String INDEX_7_G_L = "22";  // g/L
    public static final String INDEX_8_MG_L = "33";  // mg/L
    public static final String INDEX_9_MG_G = "99";  // mg/g
    public static final String INDEX_10_MG_MOL = "66";  // mg/mol
    public static final String INDEX_11_MG_ML = "EE";  //  mg/ml
    public static final String INDEX_12_G_DL = "AA";  // g/dl
    /**
     * Fallback both for codes needing no unit and for any unrecognised code, through the default
     * branch of initUnit.
     */
    public static final String INDEX_EMPTY = ""; // 不需要单位信息

    @Retention(RetentionPolicy.SOURCE)
    public @interface UnitEnum {
    }

    private String desc;
    private String value;

    /**
     * A null argument makes the switch in initUnit throw NullPointerException.
     */
    public Unit(@Unit.UnitEnum String unit) {
        this.value = unit;
        initUnit();
    }
    public String getDesc() {
        return desc;
    }
        public String getValue() {
        return value;
    }

    /**
     * Public and without checks: it overwrites both fields with whatever pair is passed, so a code
     * and a label that do not belong together can be set.
     */
    public void init(@UnitEnum String value, String desc) {
        this.desc = desc;
        this.value = value;
    }

    /**
     * Unlike SampleType, unknown codes are normalised: "12" reaches default and becomes value ""
     * with desc "", so getValue may not return what the constructor received.
     */
    public void initUnit() {
        switch (value) {
            case INDEX_1_MMOL_L:
                init(INDEX_1_MMOL_L, "mmol/L");
                break;
            case INDEX_2_UMOL_L:
                // The Unicode escape is the Greek mu, giving μmol/L.
                init(INDEX_2_UMOL_L, "\u03bcmol/L");
                break;
            case INDEX_3_MG_DL:
                init(INDEX_3_MG_DL, "mg/dL");
                break;
            case INDEX_4_MMOL_MOL:
                init(INDEX_4_MMOL_MOL, "mmol/mol");
                break;
            case INDEX_5_PERCENT:
                init(INDEX_5_PERCENT, "%");
                break;
            case INDEX_6_MM_HG:
                init(INDEX_6_MM_HG, "mmHg");
                break;
            case INDEX_7_G_L:
                init(INDEX_7_G_L, "g/L");
                break;
            case INDEX_8_MG_L:
                init(INDEX_8_MG_L, "mg/L");
                break;
            case INDEX_9_MG_G:
                init(INDEX_9_MG_G, "mg/g");
                break;
            case INDEX_10_MG_MOL:
                init(INDEX_10_MG_MOL, "mg/mol");
                break;
            case INDEX_11_MG_ML:
                init(INDEX_11_MG_ML, "mg/ml");
                break;
            case INDEX_12_G_DL:
                init(INDEX_12_G_DL, "g/dL");
                break;
            default:
                init(INDEX_EMPTY, "");
                break;
        }
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Updates the code only; desc is not recomputed unless initUnit is called again.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Unit{" +
                "desc='" + desc + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeString(this.value);
    }

    /**
     * Restores desc and value in the order writeToParcel wrote them, without running initUnit, so
     * no normalisation happens on the receiving side.
     */
    public Unit(Parcel in) {
        this.desc = in.readString();
        this.value = in.readString();
    }

    public static final Creator<Unit> CREATOR = new Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel source) {
            return new Unit(source);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };
}
