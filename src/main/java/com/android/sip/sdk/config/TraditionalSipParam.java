/*
 * Holds parameters for a direct SIP registration: SIP URI, registrar URI, proxy URI, username,
 * realm, password and an integer transport type. Values arrive through setters or the
 * four-argument constructor, and none are validated.
 */
package com.android.sip.sdk.config;

/**
 * 传统方式
 */
public class TraditionalSipParam {
    /**
     * Defaults to 0, and the setter accepts any int.
     */
    private int transportType = 0;
    private String sipUri;

    public String getPassword() {
        return password;
    }

    private String registrarUri;
    private String username;
    private String realm; // 认证域
    private String password;
    private String proxyUri;

    public void setPassword(String password) {
        this.password = password;
    }

    public TraditionalSipParam() {
    }

    public String getProxyUri() {
        return proxyUri;
    }

    public String getRealm() {
        return realm;
    }

    public String getRegistrarUri() {
        return registrarUri;
    }

    public String getSipUri() {
        return sipUri;
    }

    public int getTransportType() {
        return transportType;
    }

    public String getUsername() {
        return username;
    }

    public void setProxyUri(String proxyUri) {
        this.proxyUri = proxyUri;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public void setSipUri(String sipUri) {
        this.sipUri = sipUri;
    }

    public void setTransportType(int transportType) {
        this.transportType = transportType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Sets only these four fields, leaving realm and proxyUri null and transportType at 0.
     */
    public TraditionalSipParam(String sipUri, String registrarUri, String username, String password) {
        this.sipUri = sipUri;
        this.registrarUri = registrarUri;
        this.username = username;
        this.password = password;
    }
}
