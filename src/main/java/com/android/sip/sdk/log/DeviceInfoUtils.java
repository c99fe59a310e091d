/*
 * Static helpers that read device and app facts from Settings, PackageManager, the network
 * interfaces and Build. The Settings, package and network lookups return an empty string instead
 * of null, and the package and network lookups return it instead of an exception.
 * getDeviceInfoSummary joins the Build fields and the app version into one readable line.
 */
package com.android.sip.sdk.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息：设备 ID、应用版本、本机 IP、系统与机型。
 */
public final class DeviceInfoUtils {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private DeviceInfoUtils() {
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID from Settings becomes an empty string.
        return id == null ? "" : id;
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 本机第一个非回环 IPv4 地址，没有时为空串。 */
    public static String getDeviceIpAddress(Context context) {
        try {
            // Interfaces are scanned in enumeration order, and down or loopback ones are skipped.
            // The first IPv4 address found wins, and IPv6 addresses are passed over. A null
            // enumeration makes Collections.list throw, which the catch below turns into an empty
            // string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
            // 无网卡信息
        }
        return "";
    }

    public static String getDeviceInfoSummary(Context context) {
        // Result shape: "brand=…, manufacturer=…, model=…, android=<release> (API <level>),
        // app=<version>"; a null context leaves the app value empty instead of calling
        // getAppVersionName.
        return "brand=" + getDeviceBrand() + ", manufacturer=" + getManufacturer() + ", model=" + getDeviceModel()
                + ", android=" + getOsVersion() + " (API " + getSdkVersion() + ")"
                + ", app=" + (context == null ? "" : getAppVersionName(context));
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
