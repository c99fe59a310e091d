/*
 * Carries the credentials for one login attempt: server address, enterprise name, username,
 * password, an enterprise-mode flag and a network-change flag. An instance can come from the
 * no-arg constructor plus setters, from the four-argument constructor, or from the nested Builder.
 * isValid decides whether the fields form a usable set. Neither the Builder nor the four-argument
 * constructor touches isNetChange, so it stays false unless setNetChange is called afterwards.
 */
package com.android.sip.sdk.config;

import android.text.TextUtils;

/**
 * SIP登录参数封装类
 */
public class SipLoginParam {

    private String serverIp;
    private String enterpriseName;
    private String username;
    private String password;
    private boolean isEnterpriseMode = false;
    /**
     * Left at false by both the Builder and the four-argument constructor.
     */
    private boolean isNetChange;

    public SipLoginParam() {
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getPassword() {
        return password;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getUsername() {
        return username;
    }

    public boolean isEnterpriseMode() {
        return isEnterpriseMode;
    }

    public boolean isNetChange() {
        return isNetChange;
    }

    /**
     * Server, username and password must be non-empty, and enterpriseName is required only when
     * isEnterpriseMode is false. For example, mode true with a null enterpriseName passes, while
     * mode false with enterpriseName "" fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(serverIp)
                && !TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(password)
                && (isEnterpriseMode || !TextUtils.isEmpty(enterpriseName));
    }

    public void setEnterpriseMode(boolean enterpriseMode) {
        this.isEnterpriseMode = enterpriseMode;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setNetChange(boolean netChange) {
        isNetChange = netChange;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Leaves out password and isNetChange.
        return "SipLoginParam{" +
                "serverIp='" + serverIp + '\'' +
                ", enterpriseName='" + enterpriseName + '\'' +
                ", username='" + username + '\'' +
                ", isEnterpriseMode=" + isEnterpriseMode +
                '}';
    }

    // 建造者模式（Builder）链式配置
    public static class Builder {
        private String serverIp;
        private String enterpriseName;
        private String username;
        private String password;
        private boolean isEnterpriseMode = false;

        /**
         * Each call returns a new instance holding the builder's current values, so later setter
         * calls on the builder do not change params that were already built.
         */
        public SipLoginParam build() {
            SipLoginParam param = new SipLoginParam();
            param.serverIp = this.serverIp;
            param.enterpriseName = this.enterpriseName;
            param.username = this.username;
            param.password = this.password;
            param.isEnterpriseMode = this.isEnterpriseMode;
            return param;
        }

        public Builder setEnterpriseMode(boolean enterpriseMode) {
            isEnterpriseMode = enterpriseMode;
            return this;
        }

        public Builder setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setServerIp(String serverIp) {
            this.serverIp = serverIp;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }
    }

    /**
     * Leaves isEnterpriseMode false, so isValid will require a non-empty enterpriseName.
     */
    public SipLoginParam(String serverIp, String enterpriseName, String username, String password) {
        this.serverIp = serverIp;
        this.enterpriseName = enterpriseName;
        this.username = username;
        this.password = password;
    }
}
