/*
 * Contract for a login method: login registers a PjSipAccount and reports progress to a
 * LoginCallback, logout releases the account, and getLoginType names the method.
 */
package com.android.sip.sdk.auth;

import android.content.Context;

import com.android.sip.sdk.config.LoginType;
import com.android.sip.sdk.config.SipConfig;
import com.android.sip.sdk.core.PjSipAccount;

public interface ISipLoginStrategy {
    void login(Context context, SipConfig config, LoginCallback callback);

    void logout(boolean isNetworkChanged);

    PjSipAccount getAccount();

    LoginType getLoginType();


}
