/*
 * Holds SIP registration details for one account: an extension, an HA1 password, a list of
 * register ports stored as strings, a realm and a numeric status. It is plain data with one getter
 * and setter per field.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

import java.util.List;

/**
 * SIP 账号信息
 */
@Keep
public class SipAccount {

    /**
     * SIP 分机号
     */
    private String extension;
    /**
     * HA1 密码
     */
    private String ha1Password;
    /**
     * 注册端口
     */
    private List<String> registerPort;
    /**
     * 注册域名
     */
    private String realm;
    /**
     * sip 账号状态
     */
    private long status;

    public String getExtension() {
        return extension;
    }

    public String getHa1Password() {
        return ha1Password;
    }

    public String getRealm() {
        return realm;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object; the
     * result is null if the list was never set.
     */
    public List<String> getRegisterPort() {
        return registerPort;
    }

    public long getStatus() {
        return status;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setHa1Password(String ha1Password) {
        this.ha1Password = ha1Password;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setRegisterPort(List<String> registerPort) {
        this.registerPort = registerPort;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Leaves ha1Password out, so printing the account, directly or through LoginRespData, does
        // not expose it.
        return "SipAccount{" +
                "extension='" + extension + '\'' +
                ", registerPort=" + registerPort +
                ", realm='" + realm + '\'' +
                ", status=" + status +
                '}';
    }
}
