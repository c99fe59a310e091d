/*
 * HTTP result with the same shape as BaseHttpResult: an integer code, a message and a raw String
 * data field. It is kept as a separate type.
 */
package com.dortano.multicriteriasdk.auth;

import com.dortano.multicriteriasdk.utils.JsonInterface;

public class BaseThirdHttpResult implements JsonInterface {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Null msg or data appear as 'null' inside the quotes, because the values are concatenated
        // without null checks.
        return "BaseThirdHttpResult{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
    }
}
