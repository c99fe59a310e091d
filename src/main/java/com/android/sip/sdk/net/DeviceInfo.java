/*
 * Holds the device description sent in a crash report: model, operating system name and operating
 * system version. The empty constructor leaves all three null. The three-argument constructor
 * fills them in the order model, os, osVersion.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

/**
 * 崩溃上报中的设备信息。
 */
@Keep
public class DeviceInfo {
    private String model;
    private String os;
    private String osVersion;

    public DeviceInfo() {
    }

    /**
     * The arguments are assigned in declaration order, so swapping the two String arguments os and
     * osVersion compiles silently and stores the values in the wrong fields.
     */
    public DeviceInfo(String model, String os, String osVersion) {
        this.model = model;
        this.os = os;
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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
}
