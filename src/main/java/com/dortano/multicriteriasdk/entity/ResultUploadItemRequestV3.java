/*
 * Describes one result entry for upload. The constructor stores the device identifiers, raw result
 * string and protocol code it is given, then copies agency and person details from the shared
 * Constants.agencyInfo into the inherited fields and the height and weight results. The copy
 * happens only once, so later changes to Constants.agencyInfo do not reach an existing instance.
 * testTime, testTimestamp, indexData, orgId and the phone and SDK details stay null until their
 * setters are called.
 */
package com.dortano.multicriteriasdk.entity;

import android.text.TextUtils;

import com.dortano.multicriteriasdk.Constants;
import com.dortano.multicriteriasdk.utils.LogUtils;

public class ResultUploadItemRequestV3 extends ResultAgencyInfo {
    // 原始检测结果
    private String originalResult;
    // 设备mac地址
    private String deviceMac;
    // 设备SN码
    private String sn;
    /**
     * Public, and never assigned in this class, so it reads 0 unless a caller writes it directly.
     */
    public long id;
    private String dataProtocolCode;

    //检测时间
    private String testTime;
    //检测数据的时间戳
    private Long testTimestamp;
    //身高
    private String heightResult;
    //体重
    private String weightResult;
    //食物状态
    private String originalFoodStatus;
    //指标结果数据
    private DetectionResultInfo indexData;

    //组织id
    private String orgId;
    //手机类型
    private String mobileType;
    //手机厂商
    private String mobileManufacturer;
    //系统版本
    private String osVersion;
    //SDK版本号
    private String sdkVersion;

    /**
     * The arguments are stored first, so they survive even if the agency copy below throws. The sn
     * argument is kept only when the agency supplies no device SN.
     */
    public ResultUploadItemRequestV3(String deviceMac, String sn, String originalResult, String dataProtocolCode) {
        try {
            this.originalResult = originalResult;
            this.sn = sn;
            this.deviceMac = deviceMac;
            this.dataProtocolCode = dataProtocolCode;
            // Reading the static field once into a local means the null check and every getter
            // call below act on the same object, even if Constants.agencyInfo is reassigned in the
            // meantime.
            PharmacyInfo agencyInfo = Constants.agencyInfo;
            if (agencyInfo != null) {
                surveyorPhone = agencyInfo.getInspectorPhone();
                detectOrgName = agencyInfo.getPharmacyName();
                detectOrgBusLicense = agencyInfo.getPharmacyLicenseNumber();
                name = agencyInfo.getPatientName();
                sex = agencyInfo.getPatientSex();
                birthday = agencyInfo.getPatientBirthday();
                phone = agencyInfo.getPatientPhone();
                heightResult = agencyInfo.getPatienHeight();
                weightResult = agencyInfo.getPatienWeight();
                // TextUtils.isEmpty is true for both null and a zero-length string, so in either
                // case the sn argument stays; any other value from the agency replaces it.
                if (!TextUtils.isEmpty(agencyInfo.getDeviceSN())) {
                    this.sn = agencyInfo.getDeviceSN();
                }
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the constructor returns normally.
            // Fields assigned before the failing call keep their values, and the rest stay null.
            LogUtils.e("ResultUploadItemRequestV3" + e.getMessage());
        }
    }

    public String getDataProtocolCode() {
        return dataProtocolCode;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getHeightResult() {
        return heightResult;
    }

    public DetectionResultInfo getIndexData() {
        return indexData;
    }

    public String getMobileManufacturer() {
        return mobileManufacturer;
    }

    public String getMobileType() {
        return mobileType;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOriginalFoodStatus() {
        return originalFoodStatus;
    }

    public String getOriginalResult() {
        return originalResult;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSn() {
        return sn;
    }

    public String getTestTime() {
        return testTime;
    }

    /**
     * Boxed Long: this returns null when setTestTimestamp was never called, so unboxing the result
     * without a check throws NullPointerException.
     */
    public Long getTestTimestamp() {
        return testTimestamp;
    }

    public String getWeightResult() {
        return weightResult;
    }

    public void setDataProtocolCode(String dataProtocolCode) {
        this.dataProtocolCode = dataProtocolCode;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setHeightResult(String heightResult) {
        this.heightResult = heightResult;
    }

    /**
     * Stores the given reference as-is, so later changes to that object show up in this entry.
     */
    public void setIndexData(DetectionResultInfo indexData) {
        this.indexData = indexData;
    }

    public void setMobileManufacturer(String mobileManufacturer) {
        this.mobileManufacturer = mobileManufacturer;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOriginalFoodStatus(String originalFoodStatus) {
        this.originalFoodStatus = originalFoodStatus;
    }

    public void setOriginalResult(String originalResult) {
        this.originalResult = originalResult;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public void setTestTimestamp(Long testTimestamp) {
        this.testTimestamp = testTimestamp;
    }

    public void setWeightResult(String weightResult) {
        this.weightResult = weightResult;
    }
}
