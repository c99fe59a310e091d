/*
 * Login response: the fields inherited from BaseResponse plus a data payload that stays null until
 * it is set.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

/**
 * 登录接口响应体。
 */
@Keep
public class LoginResponse extends BaseResponse {
    private LoginRespData data;

    public LoginRespData getData() {
        return data;
    }

    public void setData(LoginRespData data) {
        this.data = data;
    }
}
