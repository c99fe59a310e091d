/*
 * Lists three login modes as bare constants that carry no data or behaviour.
 */
package com.android.sip.sdk.config;

public enum LoginType {
    SERVER_AUTH,
    TRADITIONAL_SIP,
    OK_SIP
}
