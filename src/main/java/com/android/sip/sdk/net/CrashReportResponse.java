/*
 * Crash-report reply carrying only the inherited code and res; toString labels it with this class
 * name.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

@Keep
public class CrashReportResponse extends BaseResponse {

    @Override
    public String toString() {
        return "CrashReportResponse{code=" + getCode() + ", res='" + getRes() + "'}";
    }
}
