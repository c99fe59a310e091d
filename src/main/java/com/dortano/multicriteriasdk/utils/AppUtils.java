/*
 * Reads package-level data of the host app through the application held by
 * MulticriteriaSDKManager: a manifest meta-data string, the package name, and the SHA-1 of the
 * signing certificate as uppercase hex. Lookup failures are logged and produce null or an empty
 * string instead of an exception.
 */
package com.dortano.multicriteriasdk.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.auth.AuthUtils;

public class AppUtils {
    public static final String tag =AuthUtils.class.getSimpleName();
    /**
     * 获取应用AndroidManifest的 MetaData里的值
     */
    public static String getApplicationMetaData(String metaDataKey) {
        // Returns "" when the key is absent or not a string, and null when the manifest has no
        // meta-data or the package lookup fails.
        String applicationMetaData = null;
        try {
            PackageManager packageManager = MulticriteriaSDKManager.getApplication()
                    .getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(MulticriteriaSDKManager.getApplication()
                    .getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (null != bundle) {
                applicationMetaData = bundle.getString(metaDataKey, "");
                LogUtils.d(metaDataKey,applicationMetaData);
            }else{
                LogUtils.d(tag,metaDataKey+ " metaData is null");

            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(tag,"getApplicationMetaData:" + e.getMessage());
            e.printStackTrace();
        }
        return applicationMetaData;
    }

    // 获取包名
    public static String getPackageName2() {
        return MulticriteriaSDKManager.getApplication().getPackageName();
    }


    public static String getSignatureSha1() {
        String signatureSha1 = "";
        try {
            // GET_SIGNATURES returns the signing certificates, and only the first one is hashed.
            PackageInfo info = MulticriteriaSDKManager.getApplication().getPackageManager().getPackageInfo(getPackageName2(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            // Produces 40 uppercase hex characters; signatureSha1 stays "" if the package lookup
            // fails.
            signatureSha1 = EncryptUtil.sha1Hex(cert);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(tag, "signatureSha1 --------->>>>> " + signatureSha1);
        return signatureSha1;
    }
}
