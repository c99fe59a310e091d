/*
 * Turns in-memory SDK log state into an uploadable bundle. Log text is filtered and trimmed to a
 * size budget. A JSON manifest is assembled from device, network, account, call, ring-buffer and
 * signal-auditor snapshots. Named byte arrays or files are written into one timestamped zip. The
 * steps share no state and need no call order; filterLogText returns text and buildManifest
 * returns bytes, both of which can be wrapped as ZipItem entries for createZip. Manifest failures
 * yield partial JSON, while zip failures delete the partial file and rethrow.
 */
package com.android.sip.sdk.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.android.sip.sdk.call.CallSession;
import com.android.sip.sdk.call.SipCallManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志打包器（纯函数集合，无状态）。
 *
 * <p>负责三件事：
 * <ol>
 *   <li>{@link #filterLogText(String, long)} —— 把原始日志按 tag/level/行长过滤，
 *       再按总字节上限从最早的行开始淘汰、保留最近的部分</li>
 *   <li>{@link #buildManifest(Context, String, String, long, long, Map)} —— 构造 manifest.json
 *       的字节流，含版本/触发原因/设备/网络/账号/通话快照/扩展字段</li>
 *   <li>{@link #createZip(File, String, List)} —— 把若干条目写进单个 zip 文件</li>
 * </ol>
 */
public final class LogPackager {

    /**
     * Encodes the finished manifest string in buildManifest; UTF-8 is always present on the JVM,
     * so forName cannot fail here.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** 默认给单行的最大允许长度：超过则尾部裁剪，标记 [truncated N] */
    private static final int MAX_LINE_KEEP = 1024;

    /** 长行 tag 的单行最大允许长度 */
    private static final int MAX_LINE_KEEP_KEY = 8000;

    /**
     * I 级日志仅保留这些 tag，其他 tag 的 I 级日志丢弃。
     */
    private static final Set<String> INFO_TAG_WHITELIST;
    static {
        // Tags are matched exactly as splitHead returns them after trim, so matching is
        // case-sensitive and whole-string.
        Set<String> s = new HashSet<>(Arrays.asList(
                "SipSdkManager",
                "PjSipAccount",
                "PjSipAccount.RegState",
                "ServerAuthLoginStrategy",
                "TraditionalSipLoginStrategy",
                "SipCallManager",
                "PjSipEngine",
                "NativeCrashHandler",
                "LogUploadScheduler",
                "IntegrationGate",
                "PJSIP",
                "SipSignal"
        ));
        INFO_TAG_WHITELIST = s;
    }

    /**
     * 长行 tag 集合：这些 tag 下的行允许保留到 {@link #MAX_LINE_KEEP_KEY} 个字符。
     */
    private static final Set<String> LONG_LINE_TAGS;
    static {
        Set<String> s = new HashSet<>(Arrays.asList(
                "PjSipCall",
                "PjSipAccount",
                "SipCallManager",
                "PJSIP"
        ));
        LONG_LINE_TAGS = s;
    }

    /**
     * No instances: every member is static.
     */
    private LogPackager() {}

    /** 要写进 zip 的一个文件条目。文件路径和内容字节二选一 */
    public static class ZipItem {
        final String name;
        final byte[] bytes;
        final File file;

        /**
         * The two factories set exactly one of bytes or file; createZip checks bytes first.
         */
        private ZipItem(String name, byte[] bytes, File file) {
            this.name = name;
            this.bytes = bytes;
            this.file = file;
        }

        /**
         * If bytes is null, file is null too, so createZip writes an empty entry under this name.
         */
        public static ZipItem of(String name, byte[] bytes) {
            return new ZipItem(name, bytes, null);
        }

        /**
         * The file is read when the zip is built, not now, so a file missing by then yields an
         * empty entry rather than an error.
         */
        public static ZipItem of(String name, File file) {
            return new ZipItem(name, null, file);
        }
    }

    // ========================================================================
    // 过滤
    // ========================================================================

    /**
     * 过滤日志文本：按照 level/白名单/长度规则过滤，保留上限 budgetBytes。
     *
     * <p>过滤逻辑：
     * <ol>
     *   <li>D/{非 PJSIP} → 丢弃</li>
     *   <li>I/{非白名单 tag} → 丢弃</li>
     *   <li>其余全部保留，行尾按 MAX_LINE_KEEP_KEY/MAX_LINE_KEEP 裁切</li>
     * </ol>
     * 在保留的基础上如果仍超 budgetBytes，从最早的行开始丢弃，至少保留最后一行。</p>
     *
     * @param raw 原始日志文本（按行分隔）
     * @return 过滤裁剪后的文本
     */
    public static String filterLogText(String raw, long budgetBytes) {
        // Null or empty input returns an empty string without the budget marker.
        if (TextUtils.isEmpty(raw)) return "";

        // 拆行
        String[] lines = raw.split("\n");
        List<String> kept = new ArrayList<>(lines.length);
        long keptBytes = 0;

        for (String ln : lines) {
            // Blank lines between consecutive newlines are skipped and cost nothing against the
            // budget; a line ending in a carriage return keeps it and counts it in its length.
            if (ln == null || ln.isEmpty()) continue;
            String[] head = splitHead(ln);
            // Lines without the bracketed header get an empty level and tag, so they pass both
            // level filters and are kept with the 1024-character cut.
            String level = head == null ? "" : head[0];
            String tag = head == null ? "" : head[1];

            if ("D".equals(level) && !"PJSIP".equals(tag)) continue;
            if ("I".equals(level) && !INFO_TAG_WHITELIST.contains(tag)) continue;

            // 按行长裁切
            int keep = LONG_LINE_TAGS.contains(tag) ? MAX_LINE_KEEP_KEY : MAX_LINE_KEEP;
            String out = truncate(ln, keep);

            kept.add(out);
            // Size is counted as String.length() characters plus one for the newline added on
            // output, not as encoded bytes.
            keptBytes += out.length() + 1;
        }

        // If every line was filtered out, an empty string is returned, so the budget marker never
        // appears alone.
        if (kept.isEmpty()) return "";

        // 流量预算裁剪：从最早的开始删起，保留最近 budget 内的部分；至少保留 1 行
        int start = 0;
        // Example: kept lines of 59, 39 and 19 chars cost 60+40+20=120; with budgetBytes 100 the
        // first is dropped (120-60=60 ≤ 100) and start becomes 1. The size()-1 bound keeps the
        // newest line even if it alone exceeds the budget, and a zero or negative budget leaves
        // only that line.
        while (keptBytes > budgetBytes && start < kept.size() - 1) {
            keptBytes -= kept.get(start).length() + 1;
            start++;
        }

        // The marker line is added after budgeting and is not counted, so the output can exceed
        // budgetBytes by that line.
        StringBuilder sb = new StringBuilder((int) Math.max(keptBytes, 16));
        if (start > 0) {
            sb.append("...[已按流量预算裁剪 ").append(start).append(" 行更早日志]...\n");
        }
        for (int i = start; i < kept.size(); i++) {
            sb.append(kept.get(i)).append('\n');
        }
        return sb.toString();
    }

    /**
     * 切出日志行头：格式
     * {@code "[date] [level] [tag]: msg"} → 返回 {level, tag}；格式不符返回 null。
     */
    private static String[] splitHead(String line) {
        // Example: "[t] [I] [PJSIP]: msg" gives level "I" between the first and second "] [" and
        // tag "PJSIP" up to "]:". The first bracket's contents are never checked, and each indexOf
        // starts after the previous match, so the markers must appear in that order.
        if (!line.startsWith("[")) return null;
        int end1 = line.indexOf("] [");
        if (end1 < 0) return null;
        int start2 = end1 + 3;
        int end2 = line.indexOf("] [", start2);
        if (end2 < 0) return null;
        int start3 = end2 + 3;
        int end3 = line.indexOf("]:", start3);
        if (end3 < 0) return null;

        return new String[]{
                line.substring(start2, end2).trim(),   // level
                line.substring(start3, end3).trim()    // tag
        };
    }

    private static String truncate(String s, int maxKeep) {
        if (s.length() <= maxKeep) return s;
        // Example: a 1030-char line with maxKeep 1024 becomes its first 1024 chars plus
        // "...[truncated 6]", so the result is longer than maxKeep by the suffix. Locale.US keeps
        // the digits ASCII.
        return s.substring(0, maxKeep) + String.format(Locale.US, "...[truncated %d]", s.length() - maxKeep);
    }

    // ========================================================================
    // 清单
    // ========================================================================

    /**
     * 构造 manifest.json。context 为 null 也不抛异常，相关字段留空。
     *
     * @param context         SDK Context（可为 null）
     * @param triggerName     触发原因名称
     * @param errorSignature  错误签名等简短描述
     * @param windowStart     相关时间窗口起点（ms）
     * @param windowEnd       相关时间窗口终点（ms）
     * @param extras          额外字段 KV，逐项写入 manifest；其中 sdkLogScope 同时决定 content.sdkLog
     * @return                manifest.json 的字节流（UTF-8）
     */
    public static byte[] buildManifest(Context context,
                                       String triggerName,
                                       String errorSignature,
                                       long windowStart,
                                       long windowEnd,
                                       Map<String, String> extras) {
        // Fields are put in this order, and a JSONException skips everything after the failing put
        // while the fields already written are still returned.
        JSONObject obj = new JSONObject();
        try {
            obj.put("sdkVersion", "1.0.3");
            if (context != null) {
                // With a null context, deviceId is left out entirely rather than set empty.
                obj.put("deviceId", DeviceInfoUtils.getAndroidId(context));
            }
            obj.put("trigger", triggerName == null ? "" : triggerName);
            obj.put("triggerTime", System.currentTimeMillis());

            JSONObject window = new JSONObject();
            window.put("start", windowStart);
            window.put("end", windowEnd);
            obj.put("window", window);

            obj.put("errorSignature", errorSignature == null ? "" : errorSignature);

            // 网络快照
            JSONObject net = new JSONObject();
            net.put("type", networkType(context));
            net.put("connected", isConnected(context));
            obj.put("net", net);

            // 当前账号/服务器
            ServerLogInfo si = NativeCrashHandler.getInstance().getCurrentServerInfo();
            JSONObject sip = new JSONObject();
            JSONObject account = new JSONObject();
            // Without server info, sip and account are written as empty objects. Null fields
            // become empty strings, so realm r with a null port gives registrar "sip:r:".
            if (si != null) {
                sip.put("registrar", "sip:" + safe(si.getRealm()) + ":" + safe(si.getPort()));
                sip.put("registerPort", safe(si.getPort()));
                sip.put("loginType", safe(si.getLoginType()));
                account.put("extension", safe(si.getUsername()));
                account.put("realm", safe(si.getRealm()));
                account.put("port", safe(si.getPort()));
                account.put("serverIp", safe(si.getServerIp()));
            }
            obj.put("sip", sip);
            obj.put("account", account);

            // Schema 版本 + 生成时间
            obj.put("manifestVersion", 3);
            // triggerTime and generatedAt read the clock separately and can differ slightly.
            obj.put("generatedAt", System.currentTimeMillis());
            obj.put("statsScope", "process");

            // 内容块摘要：每一节的来源和形态
            JSONObject content = new JSONObject();
            content.put("manifest", "full");
            // sdkLogScope is read here and also copied to the top level by the extras loop below;
            // if it is absent or null, window-tail is used.
            Object sdkScopeVal = extras == null ? null : extras.get("sdkLogScope");
            content.put("sdkLog", sdkScopeVal != null ? sdkScopeVal : "window-tail");
            content.put("sipSignal", "window");
            content.put("pjsipRing", "memory");
            obj.put("content", content);

            // 通话快照
            // 当前无通话时，从 SipCallManager 取最近结束的 session 兜底。
            JSONObject call = new JSONObject();
            CallSession session = SipCallManager.getInstance().getCurrentSession();
            String callSource = "current";
            if (session == null) {
                long lastAt = SipCallManager.getInstance().getLastEndedAt();
                // The fallback applies only when no call is current and the last one ended within
                // 600000 ms. A call that ended 9 minutes ago gives source lastEnded. One that
                // ended 11 minutes ago, or lastAt 0, gives the placeholder with callId -1 and
                // source none.
                if (lastAt > 0 && (System.currentTimeMillis() - lastAt) <= 10 * 60 * 1000L) {
                    // 仅取结束时间在 10 分钟内的快照
                    session = SipCallManager.getInstance().getLastEndedSession();
                    // If getLastEndedSession returns null, session stays null and the placeholder
                    // branch runs even though the time check passed.
                    if (session != null) callSource = "lastEnded";
                }
            }
            if (session != null) {
                call.put("callId", session.getCallId());
                call.put("state", session.getState() != null ? session.getState().name() : "");
                call.put("lastStatusCode", session.getSipStatusCode());
                call.put("lastReason", safe(session.getSipReason()));
                call.put("direction", session.getDirection() != null ? session.getDirection().name() : "");
                call.put("answered", session.isAnswered());
                call.put("userHangup", session.isUserHangup());
                call.put("totalDurationSec", session.getSipTotalDuration());
                call.put("connectDurationSec", session.getSipConDuration());
                call.put("source", callSource);
            } else {
                call.put("callId", -1);
                call.put("state", "IDLE");
                call.put("lastStatusCode", 0);
                call.put("source", "none");
            }
            obj.put("call", call);

            // 构建信息
            JSONObject build = new JSONObject();
            build.put("model", DeviceInfoUtils.getDeviceModel());
            build.put("brand", DeviceInfoUtils.getDeviceBrand());
            build.put("os", DeviceInfoUtils.getOsVersion());
            build.put("api", DeviceInfoUtils.getSdkVersion());
            // Only appVersion needs the Context and is empty without it; model, brand, os and api
            // are read without one.
            build.put("appVersion", context == null ? "" : DeviceInfoUtils.getAppVersionName(context));
            obj.put("build", build);

            // 日志条数统计
            JSONObject logStats = new JSONObject();
            // These are three separate synchronized calls, so lines, totalAppended and dropped can
            // reflect slightly different moments if other threads append in between.
            logStats.put("lines", LogRingBuffer.getInstance().size());
            logStats.put("totalAppended", LogRingBuffer.getInstance().getTotalAppended());
            logStats.put("dropped", LogRingBuffer.getInstance().getTotalDropped());
            obj.put("engineLog", logStats);

            // SIP 信令审计器的当前统计快照
            obj.put("signal", SipSignalAuditor.getInstance().buildStats());
            // 接入能力自检结果
            obj.put("capability", IntegrationGate.buildCapabilityJson());

            // 额外字段（由调用方注入）
            if (extras != null) {
                // Extras are written last, so a key equal to a built-in one, such as trigger or
                // call, replaces it; null values become empty strings.
                for (Map.Entry<String, String> en : extras.entrySet()) {
                    obj.put(en.getKey(), en.getValue() == null ? "" : en.getValue());
                }
            }
        } catch (JSONException ignored) {
            // 忽略，返回已写入的字段
        }
        // UTF-8 bytes, ready to wrap directly as a ZipItem.
        return obj.toString().getBytes(UTF8);
    }

    // ========================================================================
    // 打包
    // ========================================================================

    /**
     * 把给定 items 写进一个 zip。
     *
     * @param targetDir  zip 最终落盘目录
     * @param zipName    zip 文件名前缀（不含 .zip）
     * @param items      写进 zip 的条目列表
     * @return           生成的 zip 文件
     * @throws IOException 打包过程 IO 异常
     */
    public static File createZip(File targetDir, String zipName, List<ZipItem> items) throws IOException {
        // A null directory is reported as an IOException, so callers handle it with other IO
        // failures.
        if (targetDir == null) {
            throw new IOException("zip dir is null");
        }
        // mkdirs is tried only when the directory is missing, and a failure throws before any zip
        // file is created.
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("mkdirs failed: " + targetDir.getAbsolutePath());
        }

        // The millisecond suffix sets the name, e.g. zipName logs yields logs_<millis>.zip.
        File zipFile = new File(targetDir, zipName + "_" + System.currentTimeMillis() + ".zip");
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            // One 8 KiB buffer is reused for every file item.
            byte[] buf = new byte[8 * 1024];
            for (ZipItem it : items) {
                ZipEntry entry = new ZipEntry(it.name);
                // Each item becomes one entry. A repeated name makes putNextEntry throw
                // ZipException, an IOException, which triggers the cleanup below.
                zos.putNextEntry(entry);
                // Bytes take precedence. An item whose file does not exist still gets an empty
                // entry instead of being skipped.
                if (it.bytes != null) {
                    zos.write(it.bytes, 0, it.bytes.length);
                } else if (it.file != null && it.file.exists()) {
                    InputStream fis = null;
                    try {
                        fis = new BufferedInputStream(new FileInputStream(it.file));
                        int r;
                        while ((r = fis.read(buf)) > 0) {
                            zos.write(buf, 0, r);
                        }
                    } finally {
                        if (fis != null) {
                            try { fis.close(); } catch (IOException ignored) {}
                        }
                    }
                }
                zos.closeEntry();
            }
            // Closing inside the try writes the zip's central directory, so a failure there also
            // reaches the catch and deletes the file. The close in finally then acts on an already
            // closed stream.
            zos.close();
        } catch (IOException e) {
            // 失败时清掉不完整的 zip
            if (zipFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                zipFile.delete();
            }
            // The exception is rethrown after deletion, so the caller never receives a path to a
            // partial zip.
            throw e;
        } finally {
            if (zos != null) {
                try { zos.close(); } catch (IOException ignored) {}
            }
        }
        return zipFile;
    }

    // ========================================================================
    // 网络状态（用 NetworkCapabilities）
    // ========================================================================

    public static boolean isConnected(Context ctx) {
        if (ctx == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            Network n = cm.getActiveNetwork();
            if (n == null) return false;
            NetworkCapabilities caps = cm.getNetworkCapabilities(n);
            // Any non-null capabilities counts as online; no INTERNET or VALIDATED capability is
            // checked. Any exception reports offline.
            return caps != null;   // 有 capabilities 即视为在线
        } catch (Exception e) {
            return false;
        }
    }

    public static String networkType(Context ctx) {
        if (ctx == null) return "Unknown";
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return "Unknown";
            Network n = cm.getActiveNetwork();
            // No active network gives the disconnected label, distinct from Unknown, which is used
            // for a missing context, service or capabilities.
            if (n == null) return "已断开";
            NetworkCapabilities caps = cm.getNetworkCapabilities(n);
            if (caps == null) return "Unknown";
            // Transports are checked in this order, so a network carrying both WiFi and VPN
            // reports WiFi. VPN is returned only when none of the first three transports is
            // present.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "WiFi";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "DATA";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ETHER";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return "VPN";
            return "其它";
        } catch (Exception e) {
            return "其它";
        }
    }

    /**
     * Maps null to an empty string so that JSON values and string joins never carry null.
     */
    private static String safe(String s) { return s == null ? "" : s; }
}
