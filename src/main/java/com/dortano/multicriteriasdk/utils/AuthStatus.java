/*
 * Immutable pair of a numeric status code and a message, set once by the constructor; toString
 * gives both for logs.
 */
package com.dortano.multicriteriasdk.utils;

/**
 * 鉴权结果：10000 为成功，其余为失败码
 */
public class AuthStatus implements JsonInterface {
    private int code;
    private String msg;

    public AuthStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AuthStatus{code=" + code + ", msg='" + msg + "'}";
    }
}
