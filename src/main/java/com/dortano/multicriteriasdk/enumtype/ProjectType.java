/*
 * Lists the measurement kinds the SDK knows, each with an identifier string and a localized
 * description that is resolved once, when the class initializes.
 */
package com.dortano.multicriteriasdk.enumtype;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;

/**
 * Every constant calls getString on MulticriteriaSDKManager.getApplication() during class
 * initialization, so the manager must already hold its application when ProjectType is first used.
 */
public enum ProjectType {
    //acr
    ACR("acr",MulticriteriaSDKManager.getApplication().getString(R.string.project_acr)),
    //体温
    T("temperature",MulticriteriaSDKManager.getApplication().getString(R.string.project_temperature)),
    //血糖
    GUL("bloodGlucose",MulticriteriaSDKManager.getApplication().getString(R.string.blood_glucose)),
    //血脂
    LIP("bloodLipids",MulticriteriaSDKManager.getApplication().getString(R.string.project_blood_lipids)),
    //血酮
    KET("bloodKetone",MulticriteriaSDKManager.getApplication().getString(R.string.blood_ketone)),
    //尿酸
    URICACID("uricAcid",MulticriteriaSDKManager.getApplication().getString(R.string.uric_acid)),
    //尿常规
    URINALYSIS("urinalysis",MulticriteriaSDKManager.getApplication().getString(R.string.project_urinalysis)),
    //肌酐
    CREA("Crea",MulticriteriaSDKManager.getApplication().getString(R.string.creatine)),
    //糖化
    HBA1C("HbA1c",MulticriteriaSDKManager.getApplication().getString(R.string.glycosylated_hemoglobin)),
    //血红蛋白
    HGB("HGB",MulticriteriaSDKManager.getApplication().getString(R.string.hemoglobin)),
    //身高体重
    HEIGHRAWEI("HeightAndWeight",MulticriteriaSDKManager.getApplication().getString(R.string.project_height_and_weight)),
    //血压
    BLOODPRE("bloodPressure",MulticriteriaSDKManager.getApplication().getString(R.string.blood_pressure)),
    //血氧
    BLOODOXY("bloodOxygen",MulticriteriaSDKManager.getApplication().getString(R.string.project_blood_oxygen)),
    //组合数据
    MULTIPLE_TYPES("multipleTypes ",MulticriteriaSDKManager.getApplication().getString(R.string.project_multiple_types)),
    //血乳酸
    LAC("lac",MulticriteriaSDKManager.getApplication().getString(R.string.blood_lactate)),
    //血糖尿酸
    GLU_UA("glucoseAndUricAcid",MulticriteriaSDKManager.getApplication().getString(R.string.blood_glucose_uric_acid)),
    //血糖血酮
    GLU_KET("glucoseAndKetone",MulticriteriaSDKManager.getApplication().getString(R.string.blood_glucose_ketone)),

    ;


    /**
     * 编码
     */
    private String name;
    /**
     * 名称
     */
    private String desc;

    ProjectType(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the identifier field, not Enum.name(): GUL.getName() gives "bloodGlucose" while
     * GUL.name() gives "GUL". The identifiers mix spellings such as "Crea", "HGB" and
     * "bloodOxygen", so any case-sensitive comparison must use them exactly.
     */
    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * setName and setDesc change a constant shared across the process, after which getName no
     * longer returns the identifier the constant was declared with.
     */
    public void setName(String name) {
        this.name = name;
    }
}
