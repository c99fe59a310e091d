/*
 * Mutable settings object for the SIP stack: logging, echo cancellation, DTMF, STUN, ICE, SRTP,
 * call limit, log and crash directories, and account credentials. Defaults come from field
 * initializers, and setters store values unchecked. The three directory getters fill in a default
 * path under external storage when the stored value is null or empty, and they write it back, so a
 * getter can change state. isValidAccount is the only cross-field check. There is no
 * synchronization, so concurrent first calls to a directory getter may each compute the path.
 */
package com.android.sip.sdk.config;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * SIP 配置类
 */
public class SipConfig {
    /**
     * Starts false and changes only through setNetChange.
     */
    private boolean isNetChange = false;   // 网络状态变化标志
    
    // 日志级别
    private int logLevel = 6;
    
    // 回声消除尾音长度
    private int echoCancellationTailLen = 200;
    
    // DTMF 方法
    private int dtmfMethod = 0;
    
    // STUN 服务器
    private String stunServer = "";
    
    // user agent
    private String userAgent = "SIP/2.17 SDK/1.0.3";
    
    // 开启 ICE
    private boolean enableIce = false;
    
    // SRTP optional
    private boolean enableSrtpOptional = false;
    
    // log目录
    private String logDir = "";
    
    // java crash 崩溃日志目录
    private String javaCrashDir = "";
    
    // native crash 崩溃日志目录
    private String nativeCrashDir = "";
    
    // 支持的最大呼叫数量
    private int maxCalls = 1;
    
    // 推流地址是否使用 SSL
    private boolean pushStreamUseSsl = false;
    
    // 是否启用审计日志
    private boolean enableAuditLog = true;
    
    // 远程日志上报地址
    private String remoteLogReportUrl = "";
    
    // 日志输出到控制台
    private boolean logConsoleEnabled = true;
    
    // 是否启用每日日志兜底
    private boolean enableDailyLogFallback = false;
    private String serverIp = "";
    /**
     * Port is held as a String with default "2060", and nothing here checks that it is numeric.
     */
    private String port = "2060";
    private String username = "";
    private String password = "";
    private String enterpriseName = "";
    private String realm = "";
    /**
     * The only String field without an initializer, so getChannel returns null rather than ""
     * until it is set.
     */
    private String channel;
    /**
     * Defaults to false and is not read anywhere else in this class, which only stores it.
     */
    private boolean isClearPwd = false;   // 密码是否明文

    
    // Getter 和 Setter 方法
    public boolean isNetChange() {
        return isNetChange;
    }
    
    public void setNetChange(boolean netChange) {
        isNetChange = netChange;
    }
    
    public int getLogLevel() {
        return logLevel;
    }
    
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
    
    public int getEchoCancellationTailLen() {
        return echoCancellationTailLen;
    }
    
    public void setEchoCancellationTailLen(int echoCancellationTailLen) {
        this.echoCancellationTailLen = echoCancellationTailLen;
    }

    public int getDtmfMethod() {
        return dtmfMethod;
    }
    
    public void setDtmfMethod(int dtmfMethod) {
        this.dtmfMethod = dtmfMethod;
    }
    
    public String getStunServer() {
        return stunServer;
    }
    
    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }
    
    public String getUserAgent() {
        return userAgent;
    }
    
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    
    public boolean isEnableIce() {
        return enableIce;
    }
    
    public void setEnableIce(boolean enableIce) {
        this.enableIce = enableIce;
    }
    
    public boolean isEnableSrtpOptional() {
        return enableSrtpOptional;
    }
    
    public void setEnableSrtpOptional(boolean enableSrtpOptional) {
        this.enableSrtpOptional = enableSrtpOptional;
    }
    
    public String getLogDir() {
        // TextUtils.isEmpty treats null and "" alike, so setLogDir(null) or setLogDir("") makes
        // the next call rebuild the default path.
        if (TextUtils.isEmpty(logDir)) {
            // With an external storage root of "/storage/emulated/0", this yields
            // "/storage/emulated/0/ipcc/sdk", which is stored so later calls reuse it without
            // asking Environment again.
            logDir = Environment.getExternalStorageDirectory() + File.separator + "ipcc" + File.separator + "sdk";
        }
        return logDir;
    }
    
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }
    
    public String getJavaCrashDir() {
        // Same lazy default as getLogDir, but the last path segment is "javaCrash", a sibling of
        // "sdk" under "ipcc".
        if (TextUtils.isEmpty(javaCrashDir)) {
            javaCrashDir = Environment.getExternalStorageDirectory() + File.separator + "ipcc" + File.separator + "javaCrash";
        }
        return javaCrashDir;
    }
    
    public void setJavaCrashDir(String javaCrashDir) {
        this.javaCrashDir = javaCrashDir;
    }
    
    public String getNativeCrashDir() {
        // Same lazy default again, with "nativeCrash" as the last segment beside the other two
        // directories.
        if (TextUtils.isEmpty(nativeCrashDir)) {
            nativeCrashDir = Environment.getExternalStorageDirectory() + File.separator + "ipcc" + File.separator + "nativeCrash";
        }
        return nativeCrashDir;
    }
    
    public void setNativeCrashDir(String nativeCrashDir) {
        this.nativeCrashDir = nativeCrashDir;
    }
    
    public int getMaxCalls() {
        return maxCalls;
    }
    
    public void setMaxCalls(int maxCalls) {
        this.maxCalls = maxCalls;
    }
    
    public boolean isPushStreamUseSsl() {
        return pushStreamUseSsl;
    }
    
    public void setPushStreamUseSsl(boolean pushStreamUseSsl) {
        this.pushStreamUseSsl = pushStreamUseSsl;
    }
    
    public boolean isEnableAuditLog() {
        return enableAuditLog;
    }
    
    public void setEnableAuditLog(boolean enableAuditLog) {
        this.enableAuditLog = enableAuditLog;
    }
    
    public String getRemoteLogReportUrl() {
        return remoteLogReportUrl;
    }
    
    public void setRemoteLogReportUrl(String remoteLogReportUrl) {
        this.remoteLogReportUrl = remoteLogReportUrl;
    }
    
    public boolean isLogConsoleEnabled() {
        return logConsoleEnabled;
    }

    public void setLogConsoleEnabled(boolean logConsoleEnabled) {
        this.logConsoleEnabled = logConsoleEnabled;
    }

    public boolean isEnableDailyLogFallback() {
        return enableDailyLogFallback;
    }

    public void setEnableDailyLogFallback(boolean enableDailyLogFallback) {
        this.enableDailyLogFallback = enableDailyLogFallback;
    }

    public String getServerIp() {
        return serverIp;
    }
    
    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }
    
    public String getPort() {
        return port;
    }
    
    public void setPort(String port) {
        this.port = port;
    }
    
    public String getUsername() {
        return username;
    }
    
    public void setUsername(String username) {
        this.username = username;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getEnterpriseName() {
        return enterpriseName;
    }
    
    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public boolean isClearPwd() {
        return isClearPwd;
    }

    public void setClearPwd(boolean clearPwd) {
        isClearPwd = clearPwd;
    }

    /**
     * 检查账号配置是否有效
     */
    public boolean isValidAccount() {
        // Requires realm, username and password to be non-empty, and ignores serverIp and port;
        // for example, realm "" with username "a" and password "b" returns false.
        return !TextUtils.isEmpty(realm) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }
}
