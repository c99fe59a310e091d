/*
 * Callback for login progress: state is one of the STATE_ constants, and the strategies shown pass
 * null for the user, realm or error when it is not known.
 */
package com.android.sip.sdk.auth;

/**
 * 登录/注册回调接口。
 */
public interface LoginCallback {

    int STATE_LOGGING_IN = 1;               // 正在建立连接
    int STATE_LOGIN_SUCCESS_REGISTERING = 2;// 验证或初始化成功，但正在等待注册
    int STATE_REGISTERED = 3;               // 注册成功，可以接打电话
    int STATE_REGISTER_FAILED = 4;          // 注册失败

    void onStateChanged(int state, String userName, String realm, String errorMessage);
}
