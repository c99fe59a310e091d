/*
 * Request body for the login call, built as a mutable bean. It starts with the implicit
 * no-argument constructor and is filled field by field through setters. Nothing here checks or
 * derives any value. Each setter just overwrites its field, so a caller must set every value the
 * server expects before the object is sent.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

/**
 * 登录接口请求体。
 */
@Keep
public class LoginReq {
    /**
     * Every String field stays null until its setter runs. Only timestamp, being a primitive long,
     * defaults to 0 instead.
     */
    private String loginIp;
    private String customerName;
    private String username;
    /**
     * The password is stored and returned exactly as given. This bean does no hashing or encoding,
     * so any such step must happen before setPassword is called.
     */
    private String password;
    private String deviceId;
    private String appVersion;
    private String sdkVersion;
    private String os;
    private String osVersion;
    private String model;
    private String manufacturer;
    private String pjsipVersion;
    /**
     * Because this field is a long and not a String, an unset timestamp is sent as 0 rather than
     * left out. The unit, seconds or milliseconds, is whatever the caller passes in.
     */
    private long timestamp;

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getPjsipVersion() {
        return pjsipVersion;
    }

    public void setPjsipVersion(String pjsipVersion) {
        this.pjsipVersion = pjsipVersion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
