/*
 * Holds one login's server and account fields, which have no setters, and stamps the login time
 * from the clock at construction. getServerInfoSummary renders the fields as labeled lines for a
 * log header, taking the time from getFormattedTimestamp.
 */
package com.android.sip.sdk.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器及账号信息类，用于日志头部
 */
public class ServerLogInfo {
    private String serverIp;
    private String port;
    private String enterpriseName;
    private String username;
    private String realm;
    private String loginType;
    private long loginTimestamp;

    public ServerLogInfo(String serverIp, String port, String enterpriseName,
                         String username, String realm, String loginType) {
        this.serverIp = serverIp;
        this.port = port;
        this.enterpriseName = enterpriseName;
        this.username = username;
        this.realm = realm;
        this.loginType = loginType;
        // The timestamp is the construction time, not a value passed in.
        this.loginTimestamp = System.currentTimeMillis();
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getPort() {
        return port;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getUsername() {
        return username;
    }

    public String getRealm() {
        return realm;
    }

    public String getLoginType() {
        return loginType;
    }

    public long getLoginTimestamp() {
        return loginTimestamp;
    }

    /**
     * 获取格式化的时间戳
     */
    public String getFormattedTimestamp() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; output
        // follows the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return sdf.format(new Date(loginTimestamp));
    }

    /**
     * 获取服务器信息摘要
     */
    public String getServerInfoSummary() {
        StringBuilder sb = new StringBuilder();
        sb.append("服务器 IP: ").append(serverIp).append("\n");
        sb.append("服务器端口: ").append(port).append("\n");
        // Only enterpriseName gets a placeholder when null; the other null fields are appended as
        // the text "null".
        sb.append("企业名称: ").append(enterpriseName != null ? enterpriseName : "(不可用 - 企业版)").append("\n");
        sb.append("用户名: ").append(username).append("\n");
        sb.append("Realm: ").append(realm).append("\n");
        sb.append("登录类型: ").append(loginType).append("\n");
        sb.append("登录时间: ").append(getFormattedTimestamp()).append("\n");
        return sb.toString();
    }
}
