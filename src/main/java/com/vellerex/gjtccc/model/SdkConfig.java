package com.vellerex.gjtccc.model;

/**
 * The call kit's sign-in: the app id, the agent's user id and token, and the number shown to the
 * callee.
 */
public class SdkConfig {
    public int sdkAppId;
    public String userId;
    public String token;
    public String callerPhoneNumber;
}
