/*
 * Common envelope for API replies: HttpManager treats a code of 0 as success, and res carries the
 * server's message text.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

@Keep
public class BaseResponse {
    private int code;
    private String res;

    public int getCode() {
        return code;
    }

    public String getRes() {
        return res;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRes(String res) {
        this.res = res;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", res='" + res + "'}";
    }
}
