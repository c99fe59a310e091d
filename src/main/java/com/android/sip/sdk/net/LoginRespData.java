/*
 * Holds the data part of a login reply: a token and its expiry value, a channel name with its
 * parameter string, the SIP account and the shunt server details. shuntServer is kept as a raw
 * map, so its keys and value types follow whatever JSON arrives. With Gson, numbers inside such a
 * map come back as Double.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * 登录接口 data 字段
 */
@Keep
public class LoginRespData {

    /**
     * 登录令牌
     */
    private String token;
    /**
     * token 有效期
     */
    private long expire;
    /**
     * 厂商名称
     */
    private String channel;
    /**
     * 厂商参数
     */
    private String channelParam;
    /**
     * SIP 账号信息
     */
    private SipAccount sipAccount;
    /**
     * 分流服务器信息，按 Map 承接。
     */
    private Map<String, Object> shuntServer;

    public String getChannel() {
        return channel;
    }

    public String getChannelParam() {
        return channelParam;
    }

    public long getExpire() {
        return expire;
    }

    public Map<String, Object> getShuntServer() {
        return shuntServer;
    }

    public SipAccount getSipAccount() {
        return sipAccount;
    }

    public String getToken() {
        return token;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelParam(String channelParam) {
        this.channelParam = channelParam;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setShuntServer(Map<String, Object> shuntServer) {
        this.shuntServer = shuntServer;
    }

    public void setSipAccount(SipAccount sipAccount) {
        this.sipAccount = sipAccount;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints *** in place of the token so it is left out of any text built by toString;
        // sipAccount is printed through its own toString, which also leaves out the HA1 password.
        return "LoginRespData{token=***" +
                ", expire=" + expire +
                ", channel='" + channel + '\'' +
                ", channelParam='" + channelParam + '\'' +
                ", sipAccount=" + sipAccount +
                ", shuntServer=" + shuntServer +
                '}';
    }
}
