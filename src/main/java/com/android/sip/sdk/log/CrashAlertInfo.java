/*
 * Captures a crash snapshot when it is constructed: the current time, the thread name and id, and
 * the exception class, message and full printed stack trace. It holds these next to the server and
 * device details that the caller supplies, and toString renders all of them as a plain-text
 * report. Values are set only in the constructor and are read through getters.
 */
package com.android.sip.sdk.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃告警信息封装：线程、异常、堆栈、服务器信息与设备信息摘要。
 */
public class CrashAlertInfo {

    private long timestamp;
    private String threadName;
    private long threadId;
    private String exceptionClass;
    private String exceptionMessage;
    private String stackTrace;
    private ServerLogInfo serverInfo;
    private String deviceInfoSummary;

    /**
     * Either argument may be null: a null thread leaves the name null and the id 0, and a null
     * throwable leaves the class, message and stack trace null.
     */
    public CrashAlertInfo(Thread thread, Throwable throwable, ServerLogInfo serverInfo, String deviceInfoSummary) {
        this.timestamp = System.currentTimeMillis();
        if (thread != null) {
            this.threadName = thread.getName();
            this.threadId = thread.getId();
        }
        if (throwable != null) {
            this.exceptionClass = throwable.getClass().getName();
            this.exceptionMessage = throwable.getMessage();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // printStackTrace writes the trace, with any cause chain, into the in-memory writer.
            throwable.printStackTrace(pw);
            this.stackTrace = sw.toString();
        }
        this.serverInfo = serverInfo;
        this.deviceInfoSummary = deviceInfoSummary;
    }

    public String getDeviceInfoSummary() {
        return deviceInfoSummary;
    }

    public String getExceptionClass() {
        return exceptionClass;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public String getFormattedTimestamp() {
        // A new formatter is built per call because SimpleDateFormat instances are not
        // thread-safe; it uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    public ServerLogInfo getServerInfo() {
        return serverInfo;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getThreadName() {
        return threadName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("=== SDK 崩溃告警报告 ===\n");
        sb.append("时间: ").append(getFormattedTimestamp()).append("\n");
        sb.append("线程: ").append(threadName).append(" (ID: ").append(threadId).append(")\n");
        sb.append("异常: ").append(exceptionClass).append(": ").append(exceptionMessage).append("\n\n");

        // The server and device sections appear only when present, while the header and stack
        // trace are always written, with "null" printed for missing fields.
        if (serverInfo != null) {
            sb.append("--- 服务器信息 ---\n");
            sb.append(serverInfo.getServerInfoSummary()).append("\n");
        }

        if (deviceInfoSummary != null) {
            sb.append("--- 设备信息 ---\n");
            sb.append(deviceInfoSummary).append("\n");
        }

        sb.append("--- 堆栈追踪 ---\n");
        sb.append(stackTrace);

        return sb.toString();
    }
}
