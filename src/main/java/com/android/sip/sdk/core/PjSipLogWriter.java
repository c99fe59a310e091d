/*
 * Receives each PJSIP log line and skips empty lines and high-frequency Oboe capture lines. The
 * trimmed line and its level go to SipSignalAuditor, then the line is logged through SipLogger at
 * a severity chosen from the level and keywords. PjSipEngine.init installs it as the engine's log
 * writer.
 */
package com.android.sip.sdk.core;

import android.text.TextUtils;

import com.android.sip.sdk.log.SipLogger;
import com.android.sip.sdk.log.SipSignalAuditor;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

/**
 * PJSIP 原生日志转发类。
 * 1. 将原生日志输出转发到 Java 层 SipLogger。
 * 2. 对日志输出做级别识别与过滤。
 */
public class PjSipLogWriter extends LogWriter {

    private static final String TAG = "PJSIP";

    @Override
    public void write(LogEntry entry) {
        if (entry == null) {
            SipLogger.getInstance().w(TAG, "日志条目为空");
            return;
        }

        String msg = entry.getMsg();
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // 过滤 Oboe 采集的高频日志
        if (msg.contains("Oboe capture got")) {
            return;
        }

        int level = entry.getLevel();
        String trimmedMsg = msg.trim();
        // 将日志行交给审计模块
        SipSignalAuditor.getInstance().onEngineLine(level, trimmedMsg);

        // level 0~2 或含错误关键字走 error，level 3 或含 WARN 走 warn
        if (level <= 2 || trimmedMsg.contains("ERR") || trimmedMsg.contains("FATAL") || trimmedMsg.contains("Assertion failed")) {
            SipLogger.getInstance().e(TAG, trimmedMsg);
        } else if (level == 3 || trimmedMsg.contains("WARN")) {
            SipLogger.getInstance().w(TAG, trimmedMsg);
        } else if (level >= 5) {
            // 报文级：SIP 报文原文走 debug 级别
            SipLogger.getInstance().d(TAG, trimmedMsg);
        } else {
            // 其余级别走 info
            SipLogger.getInstance().i(TAG, trimmedMsg);
        }

    }
}
