/*
 * Holds the pharmacy, inspector, patient and device details sent with a result, as ten String
 * fields with plain getters and setters. Nothing is validated or converted: dates, phone numbers,
 * height and weight stay text in whatever format the caller supplies. With JsonUtils' Gson, the
 * field names as written are the JSON keys, and null fields are omitted.
 */
package com.dortano.multicriteriasdk.entity;

import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.NoProguard;

/**
 * 第三方药房信息（随检测结果上传）
 */
public class PharmacyInfo implements JsonInterface, NoProguard {
    private String inspectorPhone;
    private String pharmacyName;
    private String pharmacyLicenseNumber;
    private String patientName;
    /**
     * Sex and birthday are free text; no code here limits them to particular values or to a date
     * pattern.
     */
    private String patientSex;
    private String patientBirthday;
    private String patientPhone;
    /**
     * The keys for these two fields are patienHeight and patienWeight, exactly as spelled here; a
     * renamed field would serialise under a different key.
     */
    private String patienHeight;
    private String patienWeight;
    private String deviceSN;

    /**
     * Each getter returns null until its setter is called.
     */
    public String getInspectorPhone() {
        return inspectorPhone;
    }

    public void setInspectorPhone(String inspectorPhone) {
        this.inspectorPhone = inspectorPhone;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public String getPharmacyLicenseNumber() {
        return pharmacyLicenseNumber;
    }

    public void setPharmacyLicenseNumber(String pharmacyLicenseNumber) {
        this.pharmacyLicenseNumber = pharmacyLicenseNumber;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientBirthday() {
        return patientBirthday;
    }

    public void setPatientBirthday(String patientBirthday) {
        this.patientBirthday = patientBirthday;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public String getPatienHeight() {
        return patienHeight;
    }

    public void setPatienHeight(String patienHeight) {
        this.patienHeight = patienHeight;
    }

    public String getPatienWeight() {
        return patienWeight;
    }

    public void setPatienWeight(String patienWeight) {
        this.patienWeight = patienWeight;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

}
