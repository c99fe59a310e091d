/*
 * Plain data for one crash report: a crash type, device details, device id, exception details, SDK
 * version, SIP call state and a time stored as a long. Each field has only a getter and setter
 * with no checks, so unset object fields stay null and time stays 0.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

@Keep
public class CrashReportReq {
    private String crashType;
    private DeviceInfo device;
    private String deviceId;
    private CrashException exception;
    private String sdkVersion;
    /**
     * Holds a SipState, which pairs a call id with a state string.
     */
    private SipState sip;
    private long time;

    public String getCrashType() {
        return crashType;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public CrashException getException() {
        return exception;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public SipState getSip() {
        return sip;
    }

    public long getTime() {
        return time;
    }


    public void setCrashType(String crashType) {
        this.crashType = crashType;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setException(CrashException exception) {
        this.exception = exception;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSip(SipState sip) {
        this.sip = sip;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
