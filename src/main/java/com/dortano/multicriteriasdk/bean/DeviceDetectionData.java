/*
 * Holds one detection record from a device. It carries the record type, sample type, current and
 * total counts and an order-number range. It also holds a power-failure flag, error code,
 * temperature, parsed indicator results, an atrial-fibrillation flag, a user id and the test time.
 * Most values are kept as strings, so callers convert counts and temperature before doing
 * arithmetic on them.
 */
package com.dortano.multicriteriasdk.bean;

import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.NoProguard;

public class DeviceDetectionData implements JsonInterface, NoProguard {
    private String type;
    private String sampleType;
    /**
     * Both counts are strings and must be parsed before being compared or added.
     */
    private String currentNumber;
    private String totalNumber;
    private String startOrderNumber;
    private String endOrderNumber;
    /**
     * Kept as the raw string, with no boolean conversion.
     */
    private String firstDataFlagAfterPowerFailure;
    private String errorCode;
    private String temperature;
    /**
     * Parsed indicator results; null until set.
     */
    private IndicatorResultsInfo result;
    /**
     * Boxed and null by default, so three states exist: true, false and not set.
     */
    private Boolean isAfib = null;
    private Integer userId;
    /**
     * Deprecated along with its setter; the getter is not deprecated.
     */
    @Deprecated
    private String startSerialNumber;
    @Deprecated
    private String endSerialNumber;
    private String testTime;

    /**
     * The getter drops the "is" prefix and may return null, so unboxing it to boolean can throw.
     */
    public Boolean getAfib() {
        return isAfib;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public String getEndOrderNumber() {
        return endOrderNumber;
    }

    public String getEndSerialNumber() {
        return endSerialNumber;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getFirstDataFlagAfterPowerFailure() {
        return firstDataFlagAfterPowerFailure;
    }

    public IndicatorResultsInfo getResult() {
        return result;
    }

    public String getSampleType() {
        return sampleType;
    }

    public String getStartOrderNumber() {
        return startOrderNumber;
    }

    public String getStartSerialNumber() {
        return startSerialNumber;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTestTime() {
        return testTime;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public String getType() {
        return type;
    }

    /**
     * Boxed, so it may be null when no user is assigned.
     */
    public Integer getUserId() {
        return userId;
    }

    public void setAfib(Boolean afib) {
        isAfib = afib;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }

    public void setEndOrderNumber(String endOrderNumber) {
        this.endOrderNumber = endOrderNumber;
    }

    @Deprecated
    public void setEndSerialNumber(String endSerialNumber) {
        this.endSerialNumber = endSerialNumber;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setFirstDataFlagAfterPowerFailure(String firstDataFlagAfterPowerFailure) {
        this.firstDataFlagAfterPowerFailure = firstDataFlagAfterPowerFailure;
    }

    public void setResult(IndicatorResultsInfo result) {
        this.result = result;
    }

    public void setSampleType(String sampleType) {
        this.sampleType = sampleType;
    }

    public void setStartOrderNumber(String startOrderNumber) {
        this.startOrderNumber = startOrderNumber;
    }

    @Deprecated
    public void setStartSerialNumber(String startSerialNumber) {
        this.startSerialNumber = startSerialNumber;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
