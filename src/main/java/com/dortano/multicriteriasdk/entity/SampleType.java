/*
 * Maps a four-character sample-type code to a readable description, resolved once in the
 * constructor from the SDK application's string resources. The constructor stores the code, then
 * initSampleType switches on it and hands the matching text to init; control-solution codes reuse
 * the base text plus a control-solution suffix. The two fields also travel through an Android
 * Parcel, and the parcel path restores the stored description instead of looking it up again, so
 * it works without an application context.
 */
package com.dortano.multicriteriasdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 样本类型
 */
public class SampleType implements Parcelable {
    /**
     * Codes are four-character strings matched exactly by initSampleType; each base code and its
     * control-solution (质控) counterpart resolve to the same resource text, the latter with the
     * control_solution text appended.
     */
    public static final String INDEX_1_BLOOD = "0001"; // 血糖
    public static final String INDEX_2_SUGER_SIMULATED_FLUID = "0002"; // 血糖 质控
    public static final String INDEX_3__KETONE_BLOOD = "0003"; // 血酮
    public static final String INDEX_4__KETONE_SIMULATED_FLUID = "0004"; // 血酮 质控
    public static final String INDEX_5_URIC_ACID_BLOOD = "0005";  // 尿酸
    public static final String INDEX_6_URIC_ACID_SIMULATED_FLUID = "0006"; // 尿酸 质控
    public static final String INDEX_7_GLYCOSYLATED_HEMOGLOBIN_BLOOD = "0007"; // 糖化血红蛋白
    public static final String INDEX_8_GLYCOSYLATED_HEMOGLOBIN_SIMULATED_FLUID = "0008"; // 糖化血红蛋白 质控
    public static final String INDEX_9_URINE = "0009"; // 尿常
    public static final String INDEX_10_CREATINE_BLOOD = "0010";  // 肌酐
    public static final String INDEX_11_CREATINE_SIMULATED_FLUID = "0011";  // 肌酐 质控
    public static final String INDEX_12_HGB_BLOOD = "0012";  // 血红蛋白
    public static final String INDEX_13_HGB_SIMULATED_FLUID = "0013";  // 血红蛋白 质控
    public static final String INDEX_14_LAC_BLOOD = "0014";  // 血乳酸
    public static final String INDEX_15_LAC_SIMULATED_FLUID = "0015";  // 血乳酸 质控
    public static final String INDEX_16_BLOOD_PRESSURE = "0016";  // 血压
    public static final String INDEX_17_CHOL_PRESSURE = "0017";  // 血胆固醇
    public static final String INDEX_18_CHOL_SIMULATED_FLUID = "0018";  // 血胆固醇 质控
    public static final String INDEX_19_TG_PRESSURE = "0019";  // 血甘油三脂
    public static final String INDEX_20_TG_SIMULATED_FLUID = "0020";  // 血甘油三脂 质控
    public static final String INDEX_21_GLU_UA_PRESSURE = "0021";  // 血糖-血尿酸
    public static final String INDEX_22_GLU_UA_SIMULATED_FLUID = "0022";  // 血糖-血尿酸 质控
    public static final String INDEX_23_GLU_KET_PRESSURE = "0023";  // 血糖-血酮
    public static final String INDEX_24_GLU_KET_SIMULATED_FLUID = "0024";  // 血糖-血酮 质控
    /**
     * These two multi-index codes contain lowercase letters; since String switch matching is
     * case-sensitive, "00FF" or "10FF" would match no case and leave desc null.
     */
    public static final String INDEX_25_MULTIPLE_PRESSURE = "00ff"; //多测试指标
    public static final String INDEX_26_MULTIPLE_SIMULATED_FLUID = "10ff"; //多测试指标 质控
    public static final String INDEX_9999_Other = "9999";  // 其他

    /**
     * Source-only marker with no members: it names the intended codes for the constructor
     * parameter but is not kept at runtime and rejects nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SampleTypeEnum {
    }

    /**
     * desc is filled only by initSampleType, setDesc or the Parcel constructor, and stays null
     * when the lookup is skipped or the code is unknown.
     */
    private String desc;
    private String value;

    /**
     * Stores the code before the lookup because initSampleType switches on value; a null argument
     * reaches that switch and throws NullPointerException whenever the application is available.
     */
    public SampleType(@SampleType.SampleTypeEnum String sampleType) {
        this.value = sampleType;
        initSampleType();
    }


    /**
     * Private helper called by every switch case; unlike Unit.init it sets only the description
     * and leaves value as given.
     */
    private void init(String desc) {
        this.desc = desc;
    }

    /**
     * Resolves desc from string resources of the application held by MulticriteriaSDKManager. When
     * that application is null it logs and returns, leaving desc null, and since the lookup runs
     * only from the constructor, such an instance never gains a description later on its own.
     */
    private void initSampleType() {
        if(MulticriteriaSDKManager.getApplication() == null){
            LogUtils.d("mApplication is null");
            return;
        }

        {
            // No default branch: a code outside the listed constants, such as "0025", matches
            // nothing and desc stays null.
            switch (value) {
                case INDEX_1_BLOOD:
                    init( MulticriteriaSDKManager.getApplication().getString(R.string.blood_glucose));
                    break;
                case INDEX_2_SUGER_SIMULATED_FLUID:
                    // The control-solution text is concatenated directly with no separator, so the
                    // description is the glucose string immediately followed by the
                    // control_solution string.
                    init( MulticriteriaSDKManager.getApplication().getString(R.string.blood_glucose)  + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_3__KETONE_BLOOD:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.blood_ketone));
                    break;
                case INDEX_4__KETONE_SIMULATED_FLUID:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.blood_ketone) + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_5_URIC_ACID_BLOOD:
                    init( MulticriteriaSDKManager.getApplication().getString(R.string.uric_acid));
                    break;
                case INDEX_6_URIC_ACID_SIMULATED_FLUID:
                    init( MulticriteriaSDKManager.getApplication().getString(R.string.uric_acid) + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_7_GLYCOSYLATED_HEMOGLOBIN_BLOOD:
                    init( MulticriteriaSDKManager.getApplication().getString(R.string.glycosylated_hemoglobin));
                    break;
                case INDEX_8_GLYCOSYLATED_HEMOGLOBIN_SIMULATED_FLUID:

                    init(MulticriteriaSDKManager.getApplication().getString(R.string.glycosylated_hemoglobin) + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_9_URINE:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.urine));
                    break;
                case INDEX_10_CREATINE_BLOOD:
                    init( MulticriteriaSDKManager.getApplication().getString(R.string.creatine));
                    break;
                case INDEX_11_CREATINE_SIMULATED_FLUID:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.creatine) + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_12_HGB_BLOOD:
                    init( MulticriteriaSDKManager.getApplication().getString(R.string.hemoglobin));
                    break;
                case INDEX_13_HGB_SIMULATED_FLUID:
                    init( MulticriteriaSDKManager.getApplication().getString(R.string.hemoglobin)  + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_14_LAC_BLOOD:
                    init( MulticriteriaSDKManager.getApplication().getString(R.string.blood_lactate));
                    break;
                case INDEX_15_LAC_SIMULATED_FLUID:
                    init( MulticriteriaSDKManager.getApplication().getString(R.string.blood_lactate)  + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_16_BLOOD_PRESSURE:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.blood_pressure));
                    break;
                case INDEX_17_CHOL_PRESSURE:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.total_cholesterol));
                    break;
                case INDEX_18_CHOL_SIMULATED_FLUID:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.total_cholesterol)  + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_19_TG_PRESSURE:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.triglycerides));
                    break;
                case INDEX_20_TG_SIMULATED_FLUID:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.triglycerides) + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_21_GLU_UA_PRESSURE:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.blood_glucose_uric_acid));
                    break;
                case INDEX_22_GLU_UA_SIMULATED_FLUID:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.blood_glucose_uric_acid) + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_23_GLU_KET_PRESSURE:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.blood_glucose_ketone));
                    break;
                case INDEX_24_GLU_KET_SIMULATED_FLUID:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.blood_glucose_ketone) + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
                case INDEX_9999_Other:
                    init(MulticriteriaSDKManager.getApplication().getString(R.string.other));
                    break;
                case INDEX_25_MULTIPLE_PRESSURE:
                    // Unlike the other cases this text is a fixed literal rather than a string
                    // resource, so it does not follow the app's locale; the control variant below
                    // mixes that literal with the localized control_solution text.
                    init("多测试指标");
                    break;
                case INDEX_26_MULTIPLE_SIMULATED_FLUID:
                    init("多测试指标" + MulticriteriaSDKManager.getApplication().getString(R.string.control_solution));
                    break;
            }
        }
    }

    /**
     * Returns null when the lookup was skipped or matched no case, so callers that display it
     * should handle that.
     */
    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Changes only the code; desc is not recomputed, so after setValue("0003") on a glucose sample
     * the description still reads as glucose unless setDesc is also called.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SampleType{" +
                "desc='" + desc + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes desc then value; the Parcel constructor reads them back in this same order, so
        // both must change together.
        dest.writeString(this.desc);
        dest.writeString(this.value);
    }

    /**
     * Rebuilds from a parcel without calling initSampleType, so the receiver keeps the sender's
     * already-resolved desc, including null, and needs no application context.
     */
    public SampleType(Parcel in) {
        this.desc = in.readString();
        this.value = in.readString();
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR field to unparcel
     * instances and to allocate typed arrays.
     */
    public static final Parcelable.Creator<SampleType> CREATOR = new Parcelable.Creator<SampleType>() {
        @Override
        public SampleType createFromParcel(Parcel source) {
            return new SampleType(source);
        }

        @Override
        public SampleType[] newArray(int size) {
            return new SampleType[size];
        }
    };


}
