/*
 * Static entry points that forward to the SipSdkManager singleton; the two-argument init also sets
 * the HTTPS switch in ApiConstants after the manager is initialized.
 */
package com.android.sip.sdk;

import android.content.Context;

import com.android.sip.sdk.net.ApiConstants;

public class SipSdk {
    public static SipSdkManager getInstance() {
        return SipSdkManager.getInstance();
    }

    public static void init(Context context) {
        SipSdkManager.getInstance().init(context);
    }

    public static void init(Context context, boolean useHttps) {
        SipSdkManager.getInstance().init(context);
        ApiConstants.setUseHttps(useHttps);
    }
}
