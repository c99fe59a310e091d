/*
 * Schedules automatic diagnostic-package uploads on one daemon worker thread. The public trigger
 * methods each work out a time window and call enqueue, which drops the request when offline,
 * inside the integration throttle or inside a per-signature cooldown, then schedules runUpload.
 * runUpload checks the network, the server address, the six-hour lifetime and a daily count/byte
 * budget kept in SharedPreferences, picks a plaintext cap and calls
 * NativeCrashHandler.uploadDiagnosticPackage; its outcome callback records bytes or calls
 * scheduleRetry for backoff. Server range requests take a separate path with their own dedup,
 * clamping and single retry. init must run first: it sets the context that every trigger checks
 * and loads the budget state.
 */
package com.android.sip.sdk.log;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 自动上传调度器 —— 故障稍后自动上传「本段时间诊断包」。
 * 何时触发：
 * 1. 对接阻断：上报后 90s 复核仍阻断且有服务器 IP
 * 2. 偶发故障：注册失败 / 呼叫异常 / 登录失败 / 引擎启动失败
 * 3. 崩溃历史：存在待上传的崩溃文件，后台线程触发
 * 4. 服务端区间索取：平台携带起止时间下发
 * 5. 每日兜底：可选，仅 Wi-Fi + 充电时一日一次
 * 防风暴策略：
 * - 同一 signature 冷却去重（CALL_FAILED 5 分钟 / 默认 10 分钟）
 * - 对接阻断 6 小时节流
 * - 每日预算 20 次 / ~5MB，超预算原文件留本地
 * - 明文上限：崩溃 2MB / WiFi 256KB / 蜂窝 64KB
 * - 指数退避重试，最大 1h，总生命周期 6 小时
 * 存活窗口 6 小时：超出放弃，原日志文件保留本地。
 */
public class LogUploadScheduler {

    private static final String TAG = "LogUploadScheduler";

    /**
     * Trigger names passed through enqueue to the upload call; onFailure accepts any
     * caller-supplied type, and only INTEGRATION_BLOCKED gets extra throttling in enqueue.
     */
    public static final String TRIGGER_INTEGRATION = "INTEGRATION_BLOCKED";
    public static final String TRIGGER_LOGIN_FAILED = "LOGIN_FAILED";
    public static final String TRIGGER_REGISTER_FAILED = "REGISTER_FAILED";
    public static final String TRIGGER_ENGINE_FAILED = "ENGINE_FAILED";
    public static final String TRIGGER_CALL_FAILED = "CALL_FAILED";
    public static final String TRIGGER_CRASH = "CRASH";
    public static final String TRIGGER_SERVER_REQUEST = "SERVER_REQUEST";
    public static final String TRIGGER_DAILY = "DAILY";

    /**
     * Preference file and keys; persistBudget writes the date, count, bytes and gate keys, while
     * the daily-done date and the daily switch are written by their own setters.
     */
    private static final String PREFS = "sip_log_budget";
    private static final String KEY_DATE = "budget_date";
    private static final String KEY_COUNT = "budget_count";
    private static final String KEY_BYTES = "budget_bytes";
    private static final String KEY_DAILY_DATE = "daily_done_date";
    private static final String KEY_GATE_LAST = "gate_last_upload_at";
    private static final String PREF_DAILY_ENABLED = "daily_fallback_enabled";

    /** 每日预算：最多 20 次 / 约 5MB */
    private static final int DAILY_MAX_COUNT = 20;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; budgetAvailable checks it before an upload, so the upload
     * that crosses it still completes and only later ones are refused.
     */
    private static final long DAILY_MAX_BYTES = 5L * 1024 * 1024;

    /** 明文上限 */
    private static final long WIFI_MAX_PLAIN_BYTES = 256L * 1024;
    /**
     * runUpload uses 256KB on Wi-Fi and 65,536 bytes on any other network for normal triggers, and
     * the 2MB crash cap whenever allowOverMax is true.
     */
    private static final long CELLULAR_MAX_PLAIN_BYTES = 64L * 1024;
    private static final long CRASH_MAX_PLAIN_BYTES = 2L * 1024 * 1024;
    /**
     * Fixed cap for server range requests, used whatever the network type.
     */
    private static final long SERVER_RANGE_MAX_PLAIN_BYTES = 2L * 1024 * 1024;
    /** 服务端主动区间索取：同一区间 60 秒内不重复执行 */
    private static final long SERVER_REQUEST_COOLDOWN_MS = 60 * 1000L;
    /** 服务端区间：单次最长 24 小时 */
    private static final long SERVER_RANGE_LIMIT_MS = 24 * 3600 * 1000L;

    /** 自动任务最长存活 6 小时，超出放弃 */
    private static final long SERVICE_WINDOW_MS = 6 * 3600 * 1000L;
    /** 对接阻断：默认 90s 后复核是否仍阻断 */
    public static final long INTEGRATION_CONFIRM_MS = 90 * 1000L;
    /** 对接阻断：6 小时内复核只上传一次 */
    private static final long INTEGRATION_COOLDOWN_MS = 6 * 3600 * 1000L;

    /** 同一类型/特征 10 分钟内只上传一次 */
    private static final long COOLDOWN_MS = 10 * 60 * 1000L;
    /** 指数退避延迟：30s |2min |10min |1h */
    private static final long[] RETRY_DELAY_MS = {30L * 1000, 2 * 60 * 1000L, 10 * 60 * 1000L,
            60 * 60 * 1000L};
    /** 故障触发后延迟 1.5s 上传 */
    private static final long DEBOUNCE_MS = 1500L;
    /** 呼叫异常去重窗口：5 分钟内仅上传一次 */
    private static final long CALL_FAILED_COOLDOWN_MS = 5 * 60 * 1000L;

    /**
     * Created lazily by getInstance; the synchronized getter stops two threads from each creating
     * a scheduler.
     */
    private static LogUploadScheduler instance;

    /**
     * With a single thread, every scheduled check, upload start and retry runs one at a time; as
     * daemon threads, they do not keep the JVM alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "sip-log-upload");
                    t.setDaemon(true);
                    return t;
                }
            });

    /**
     * Application context set by init; until it is set, every trigger returns early and
     * persistBudget writes nothing.
     */
    private Context context;
    /** 服务器地址（可动态更新） */
    private volatile String serverIp = "";
    /** 每日兜底开关（可配置）：默认关闭，仅 Wi-Fi + 充电时触发一次 */
    private volatile boolean dailyFallbackEnabled = false;

    /** 去重：各特征最近一次触发时间 */
    private final Map<String, Long> lastTriggerAt = new HashMap<>();

    /**
     * In-memory copy of the stored budget: budgetDate is a yyyyMMdd string from todayStr, and
     * rollBudgetIfNewDay zeroes count and bytes whenever it differs from today.
     */
    private String budgetDate = "";
    private int budgetCount = 0;
    private long budgetBytes = 0L;
    /**
     * Day string of the last daily fallback run, compared in checkDailyFallback so that it runs at
     * most once per date.
     */
    private String dailyDoneDate = "";
    /**
     * Time of the last successful integration upload; 0 means none, which turns off the six-hour
     * throttle in enqueue.
     */
    private long lastGateUploadAt = 0L;

    /** 服务端区间索取去重：同一区间 60 秒内不重复执行 */
    private volatile long lastRangeReqStart = Long.MIN_VALUE;
    /**
     * Long.MIN_VALUE together with lastRangeReqAt 0 means no earlier request; dedup compares the
     * raw arguments, so (0, 0) twice within 60s is ignored even though each call would resolve to
     * a different now.
     */
    private volatile long lastRangeReqEnd = Long.MIN_VALUE;
    private volatile long lastRangeReqAt = 0L;

    /**
     * Private, so getInstance is the only way to get the scheduler.
     */
    private LogUploadScheduler() {}

    public static synchronized LogUploadScheduler getInstance() {
        if (instance == null) {
            instance = new LogUploadScheduler();
        }
        return instance;
    }

    /** 初始化：加载预算、启动每日兜底检查、补传未投递的崩溃文件 */
    public void init(Context context) {
        // A null context leaves the scheduler uninitialised; the field must be set before
        // loadBudget, which reads SharedPreferences through it.
        if (context == null) return;
        this.context = context.getApplicationContext();
        loadBudget();
        // 启动后补传待上传的崩溃文件
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                // First crash check runs eight seconds after init on the worker; it does nothing
                // when NativeCrashHandler reports no pending files.
                onCrashPending();
            }
        }, 8, TimeUnit.SECONDS);
        // 每 60 分钟检查一次每日兜底（仅Wi-Fi+充电）
        worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // First run comes 10 minutes after init, then 60 minutes after each earlier run
                // finishes; each run checks the switch, Wi-Fi, charging and once-per-day rules
                // itself.
                checkDailyFallback();
            }
        }, 10, 60, TimeUnit.MINUTES);
    }

    /** 更新服务器地址 */
    public void setServerIp(String serverIp) {
        // Empty input is ignored, so this method can set or change the address but never clear it;
        // surrounding whitespace is removed before comparing.
        if (TextUtils.isEmpty(serverIp)) return;
        String next = serverIp.trim();
        boolean changed = !next.equals(this.serverIp);
        // wasEmpty must be read before the assignment below, or the first-ready case could never
        // be detected.
        boolean wasEmpty = TextUtils.isEmpty(this.serverIp);
        this.serverIp = next;
        // 地址就绪（或变更）后，立即补传待上传的崩溃文件；首次就绪时通知 IntegrationGate
        if (changed && context != null) {
            // Only a real change queues work, so setting the same address again triggers nothing;
            // both tasks run on the worker after any tasks already queued.
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    onCrashPending();
                }
            });
            // IntegrationGate.onServerReady runs only on the change from empty to set, not on
            // later address changes.
            if (wasEmpty) {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        IntegrationGate.onServerReady();
                    }
                });
            }
        }
    }

    /** 开关每日兜底自动上传 */
    public void setDailyFallbackEnabled(boolean enabled) {
        // The volatile field takes effect for the next hourly check; the preference is written
        // only after init, and loadBudget in init replaces the field with the stored value.
        this.dailyFallbackEnabled = enabled;
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putBoolean(PREF_DAILY_ENABLED, enabled).apply();
        }
    }

    /** 触发 1：对接阻断，延迟复核后仍阻断则上传 */
    public void onIntegrationBlocked(String scene, long failureTime) {
        // Uses the default 90-second confirmation delay.
        onIntegrationBlocked(scene, failureTime, INTEGRATION_CONFIRM_MS);
    }

    public void onIntegrationBlocked(final String scene, final long failureTime,
            long confirmDelayMs) {
        if (context == null) return;
        // The check is delayed so that a block which clears within the delay produces no upload; a
        // negative delay is treated as zero.
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!IntegrationGate.stillBlocked(scene)) {
                        SipLogger.getInstance().i(TAG, "对接阻断已恢复，跳过上传 scene=" + scene);
                        return;
                    }
                    // The window covers the 30 minutes up to the confirmation time, e.g. a check
                    // at T uploads T-1,800,000 to T, with no debounce and the six-hour cooldown
                    // applied to both the gate throttle and the "gate" signature.
                    long endTime = System.currentTimeMillis();
                    SipLogger.getInstance().i(TAG, "对接阻断确认仍在，触发诊断包上传 scene=" + scene);
                    enqueue(TRIGGER_INTEGRATION, "gate", endTime - 30 * 60 * 1000L,
                            endTime, false, 0L, INTEGRATION_COOLDOWN_MS);
                } catch (Throwable e) {
                    // Logs any failure from the gate check or from enqueue instead of leaving it
                    // unseen in the scheduled future.
                    SipLogger.getInstance().e(
                            TAG, "对接阻断复核异常 scene=" + scene, e);
                }
            }
        }, Math.max(confirmDelayMs, 0L), TimeUnit.MILLISECONDS);
    }

    /** 触发 2：注册失败 / 登录失败 / 引擎启动失败 */
    public void onFailure(final String type, String signature) {
        // Window is the 15 minutes before now, uploaded after the 1.5s debounce with the default
        // 10-minute cooldown keyed by signature; a null context is caught inside enqueue.
        long endTime = System.currentTimeMillis();
        enqueue(type, signature, endTime - 15 * 60 * 1000L, endTime, false, DEBOUNCE_MS);
    }

    /** 触发 3：呼叫异常结束。冷却 5 分钟去重 */
    public void onCallFailed(int callId, int reasonCode, String text,
                         long talkingTimeMs, long callTotalTimeMs) {
        if (context == null) return;
        // 算法：有接听用接听前5秒→结束后5秒；无接听用最后60秒→结束后5秒
        long startTime = talkingTimeMs > 0
                ? talkingTimeMs - 5000
                : Math.max(callTotalTimeMs - 60000, 0);
        // Answered call, e.g. talkingTimeMs 20000 and callTotalTimeMs 80000: the window is 15000
        // to 85000. Unanswered, e.g. 0 and 40000: start is max(-20000, 0) = 0 and end is 45000.
        // Units are milliseconds, as the /1000 in the log shows.
        long endTime = Math.max(callTotalTimeMs, talkingTimeMs) + 5000;
        // Signature groups calls by status code and reason text, so the same failure on different
        // calls shares the 5-minute cooldown; a different code or text uploads separately, and
        // null text becomes empty.
        String sig = "call:" + reasonCode + ":" + (text == null ? "" : text);
        SipLogger.getInstance().w(TAG, "呼叫异常结束，触发诊断包上传 callId=" + callId
                + ", status=" + reasonCode + ", reason=" + text + ", 窗口=" + (startTime / 1000)
                + "s~" + (endTime / 1000) + "s");
        // Start is clamped to 0 again because a talkingTimeMs below 5000 makes it negative.
        enqueue(TRIGGER_CALL_FAILED, sig, Math.max(startTime, 0), endTime,
                false, DEBOUNCE_MS, CALL_FAILED_COOLDOWN_MS);
    }

    /** 触发 4：存在待上传的崩溃文件 */
    public void onCrashPending() {
        if (context == null) return;
        int count = NativeCrashHandler.getInstance().countPendingCrashFiles();
        // Nothing is queued when there are no pending crash files.
        if (count <= 0) return;
        long crashTime = NativeCrashHandler.getInstance().getLatestPendingCrashTime();
        // Window runs from 5 minutes before to 1 minute after the latest pending crash, e.g. a
        // crash at T gives T-300000 to T+60000; without a crash time it is the last 5 minutes up
        // to now.
        long endTime = crashTime > 0 ? crashTime + 60_000L : System.currentTimeMillis(); // 崩溃后1分钟
        long startTime = (crashTime > 0 ? crashTime : System.currentTimeMillis()) - 5 * 60_000L;
        SipLogger.getInstance().i(TAG, "检测到 " + count + " 个待上传崩溃文件"
                + "（" + NativeCrashHandler.getInstance().pendingCrashSummary() + "），"
                + "触发崩溃诊断包上传。");
        // allowOverMax true selects the 2MB cap and lets the upload skip the daily count limit,
        // though not the byte limit; with a fixed signature, repeated calls within 10 minutes
        // upload once.
        enqueue(TRIGGER_CRASH, "crash:pending", startTime, endTime,
                true, 0L);
    }

    /** 触发 5：服务端下发的区间索取（平台携带起止时间） */
    public void onServerRangeRequest(long startTime, long endTime) {
        // Does not include crash files by default.
        onServerRangeRequest(startTime, endTime, false);
    }

    /**
     * 触发 5：服务端下发的区间索取（平台携带起止时间）。
     *
     * @param includeCrashFiles 是否同时上传待上传的崩溃文件。
     *
     * 判定与边界：
     * - 同一区间 60 秒内不重复执行；
     * - 结束时间为空默认当前时间，开始时间为空默认当前时间前 30 分钟；
     * - 开始时间不得早于 7 天前，结束时间不得晚于当前（超出按截断）；
     * - 单次最大时长 24 小时（超出按结束前 24 小时截断），区间长度须大于 0。
     */
    public void onServerRangeRequest(long startTime, long endTime,
                                     final boolean includeCrashFiles) {
        if (context == null) return;
        // Dedup compares the raw arguments before any defaults or clamping, and records them
        // before the validity check, so a repeat within 60 seconds is ignored even if the first
        // request was rejected.
        long now = System.currentTimeMillis();
        // 去重：同一区间60秒内不重复
        if (startTime == lastRangeReqStart && endTime == lastRangeReqEnd
                && lastRangeReqAt > 0 && (now - lastRangeReqAt) < SERVER_REQUEST_COOLDOWN_MS) {
            SipLogger.getInstance().i(TAG, "服务端区间索取：同一区间 "
                    + ((now - lastRangeReqAt) / 1000) + "s 内重复请求，已忽略 start=" + startTime
                    + ", end=" + endTime);
            return;
        }
        lastRangeReqStart = startTime;
        lastRangeReqEnd = endTime;
        lastRangeReqAt = now;

        // Non-positive bounds get defaults: end 0 means now, and start 0 means 30 minutes before
        // now.
        long endRaw = endTime > 0 ? endTime : now;
        long startRaw = startTime > 0 ? startTime : (now - 30 * 60 * 1000L);
        long start = startRaw;
        long end = endRaw;
        // Reversed bounds are swapped, not rejected.
        if (end < start) { long tmp = start; start = end; end = tmp; }

        boolean clamped = false;
        // Clamp example: a start 10 days ago and an end 2 days ago gives a start 7 days ago; the
        // 5-day span that remains exceeds 24 hours, so start moves to end minus 24 hours. The
        // clamped flag only affects logging.
        long limitStart = now - 7 * 24 * 60 * 60 * 1000L;
        // 开始时间不得早于7天前
        if (start < limitStart) { start = limitStart; clamped = true; }
        // 结束时间不得晚于当前时间
        if (end > now) { end = now; clamped = true; }
        // 单次最大时长不超过24小时
        if (end - start > 24 * 60 * 60 * 1000L) {
            start = end - 24 * 60 * 60 * 1000L; clamped = true;
        }
        // Happens when both bounds lie in the future, since end is pulled back to now while start
        // stays ahead of it, or when the bounds end up equal.
        if (end <= start) {
            SipLogger.getInstance().w(TAG, "服务端区间索取参数无效，忽略。"
                    + "start=" + startTime + ", end=" + endTime);
            return;
        }
        SipLogger.getInstance().i(TAG, "服务端区间索取："
                + formatTime(start) + " ~ " + formatTime(end)
                + (clamped ? "（已按上限钳制）" : ""));
        final long finalStart = start;
        final long finalEnd = end;
        final boolean finalClamped = clamped;
        // Runs on the worker at once and bypasses enqueue, so the per-signature cooldown, the
        // daily count check and the backoff table do not apply; only bytes are recorded on
        // success.
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                runServerRangeUpload(finalStart, finalEnd, 0, finalClamped, includeCrashFiles);
            }
        }, 0L, TimeUnit.MILLISECONDS);
    }

    private static String formatTime(long ms) {
        // A new formatter on each call, because SimpleDateFormat instances are not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    private void runServerRangeUpload(final long startTime, final long endTime,
                                      final int attempt, final boolean clamped,
                                      final boolean includeCrashFiles) {
        try {
            // Offline or no address ends the request here, with no retry.
            if (!LogPackager.isConnected(context)) {
                SipLogger.getInstance().w(TAG, "服务端索取：网络不可用，中止（由服务端重新下发）");
                return;
            }
            String ip = resolveServerIp();
            if (TextUtils.isEmpty(ip)) {
                SipLogger.getInstance().w(TAG, "服务端索取：无服务器信息，中止（由服务端重新下发）");
                return;
            }
            // Signature is built from the clamped bounds, not the requested ones.
            String signature = "server:" + startTime + "-" + endTime;
            SipLogger.getInstance().i(TAG, "服务端索取开始 attempt=" + (attempt + 1)
                    + ", 明文上限=" + (SERVER_RANGE_MAX_PLAIN_BYTES / 1024) + "KB"
                    + (clamped ? ", clamped=true" : ""));
            // Passes includeCrashFiles in the slot where runUpload passes allowOverMax, with the
            // fixed 2MB cap.
            NativeCrashHandler.getInstance().uploadDiagnosticPackage(ip,
                    TRIGGER_SERVER_REQUEST, signature, startTime, endTime, includeCrashFiles,
                    SERVER_RANGE_MAX_PLAIN_BYTES,
                    new NativeCrashHandler.UploadOutcome() {
                        @Override
                        public void onResult(boolean success, int code, String msg, long size) {
                            if (success) {
                                recordBytes(size);
                                SipLogger.getInstance().i(TAG, "服务端索取上传成功，大小=" + size + " bytes");
                            } else {
                                SipLogger.getInstance().e(TAG,
                                        "服务端索取上传失败(" + code + "): " + msg);
                                // Any failure code gets exactly one retry after 30 seconds, with
                                // no isRetryable check; a second failure is only logged.
                                if (attempt < 1) {
                                    worker.schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            runServerRangeUpload(startTime, endTime, attempt + 1,
                                                    clamped, includeCrashFiles);
                                        }
                                    }, 30, TimeUnit.SECONDS);
                                }
                            }
                        }
                    });
        } catch (Throwable e) {
            SipLogger.getInstance().e(TAG, "服务端索取异常", e);
        }
    }

    /** 触发 6：每日兜底（一日一次，仅 Wi-Fi + 充电） */
    private void checkDailyFallback() {
        try {
            // Guards run in this order, so the day is marked done only when the switch is on, init
            // has run, and the device is on Wi-Fi and charging.
            if (!dailyFallbackEnabled) return;
            if (context == null) return;
            if (!isWifi()) return;
            if (!isCharging()) return;
            String today = todayStr();
            if (today.equals(dailyDoneDate)) return;
            // 当日零点起
            Calendar cal = Calendar.getInstance();
            // Start is local midnight today in the default time zone; end is the current time.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long startTime = cal.getTimeInMillis(); // 0:00
            long endTime = System.currentTimeMillis(); // 当前时间
            // The day is marked done and stored before enqueue, so it counts as done even if
            // enqueue then drops the request for lack of network or for cooldown.
            dailyDoneDate = today;
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putString(KEY_DAILY_DATE, today).apply();
            SipLogger.getInstance().i(TAG, "每日兜底上传触发（Wi-Fi + 充电）。");
            // The signature includes the date, so each day has its own cooldown key.
            enqueue(TRIGGER_DAILY, "daily:" + today,
                    startTime, endTime, false, 0L);
        } catch (Throwable e) {
            SipLogger.getInstance().e(TAG, "每日兜底检查异常", e);
        }
    }

    // ==================== 核心：入队 + 上传 + 重试 ====================

    private void enqueue(final String trigger, final String signature,
                            final long startTime, final long endTime,
                            final boolean allowOverMax, final long delayMs) {
        // Applies the default 10-minute cooldown.
        enqueue(trigger, signature, startTime, endTime, allowOverMax, delayMs, COOLDOWN_MS);
    }

    private void enqueue(final String trigger, final String signature,
                         final long startTime, final long endTime,
                         final boolean allowOverMax, final long delayMs,
                         final long cooldownMs) {
        if (context == null) return;
        // 无网络：不入队，下次触发时再尝试上传
        if (!LogPackager.isConnected(context)) {
            // Nothing is recorded while offline, so the same signature can go again on the next
            // trigger without waiting out a cooldown.
            SipLogger.getInstance().d(TAG, "网络不可用，暂缓上传 trigger=" + trigger);
            return;
        }
        // 对接阻断节流：距上次对接阻断上传成功未超过冷却期则合并
        if (TRIGGER_INTEGRATION.equals(trigger) && lastGateUploadAt > 0) {
            // The throttle is based on the last successful gate upload and is stored with the
            // budget, so it survives restarts; the signature map below lives only in memory.
            long gap = System.currentTimeMillis() - lastGateUploadAt;
            if (gap < cooldownMs) {
                SipLogger.getInstance().i(TAG, "对接阻断 "
                        + (cooldownMs / 3600000) + " 小时内已上传过，本次合并（距上次 "
                        + (gap / 60000) + " 分钟）");
                return;
            }
        }
        // 同一特征冷却期内去重，合并为一次上传
        synchronized (lastTriggerAt) {
            // Cooldown is keyed by signature alone, not by trigger. The time is stored before the
            // upload runs, so a failed or budget-dropped upload still blocks that signature until
            // the cooldown ends, except when runUpload finds no server address.
            Long last = lastTriggerAt.get(signature);
            long now = System.currentTimeMillis();
            if (last != null && (now - last) < cooldownMs) {
                SipLogger.getInstance().i(TAG, "同类故障 " + (cooldownMs / 60000)
                        + " 分钟内已上传，本次合并: " + signature
                        + "（距上次 " + ((now - last) / 1000) + "s）");
                return;
            }
            lastTriggerAt.put(signature, now);
        }
        // Start of the six-hour lifetime used by runUpload and scheduleRetry; it is taken at
        // enqueue, before the debounce delay.
        final long firstLaunchAt = System.currentTimeMillis();
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                runUpload(trigger, signature, startTime, endTime,
                        allowOverMax, 0, firstLaunchAt);
            }
        }, Math.max(delayMs, 0L), TimeUnit.MILLISECONDS);
    }

    private void runUpload(final String trigger, final String signature,
                           final long startTime, final long endTime,
                           final boolean allowOverMax, final int attempt,
                           final long firstLaunchAt) {
        try {
            // 网络判定：不可用直接进入重试
            if (!LogPackager.isConnected(context)) {
                // Offline at run time counts as a failed attempt and enters the backoff schedule,
                // whereas enqueue drops the request.
                scheduleRetry(trigger, signature, startTime, endTime,
                        allowOverMax, attempt, firstLaunchAt);
                return;
            }
            String ip = resolveServerIp();
            if (TextUtils.isEmpty(ip)) {
                // 未拿到服务端地址：清除去重记录，等待服务端信息就绪后重新触发
                synchronized (lastTriggerAt) {
                    lastTriggerAt.remove(signature);
                }
                SipLogger.getInstance().w(TAG, "无服务器信息，跳过上传 trigger=" + trigger);
                return;
            }
            // 存活窗口6小时
            if (attempt > 0 && System.currentTimeMillis() - firstLaunchAt > SERVICE_WINDOW_MS) {
                // Checked only on retries, so the first attempt always gets past this point.
                SipLogger.getInstance().w(TAG, "任务已超过 6 小时，放弃上传（文件保留本地） trigger=" + trigger);
                return;
            }
            // 每日预算检查
            if (!budgetAvailable(allowOverMax || attempt > 0)) {
                // Retries and crash uploads pass true, which lifts the 20-count limit but not the
                // 5MB byte limit; a refused request is dropped without retry.
                SipLogger.getInstance().i(TAG, "已达当日流量/次数预算（count=" + budgetCount
                        + ", bytes=" + budgetBytes + "），本次丢弃 trigger=" + trigger);
                return;
            }
            // The cap is chosen on each attempt from the current network, so a retry can use a
            // different cap than the first try.
            long maxPlainBytes = allowOverMax
                    ? CRASH_MAX_PLAIN_BYTES
                    : (isWifi() ? WIFI_MAX_PLAIN_BYTES : CELLULAR_MAX_PLAIN_BYTES);

            // Only the first attempt reserves a count, so all retries of one request use a single
            // slot.
            if (attempt == 0) {
                // 预占预算额度
                recordRequest();
            }
            SipLogger.getInstance().i(TAG, "开始上传诊断包 trigger=" + trigger
                    + ", signature=" + signature + ", 尝试=" + (attempt + 1)
                    + ", 网络=" + LogPackager.networkType(context) + ", 明文上限=" + (maxPlainBytes / 1024) + "KB");

            NativeCrashHandler.getInstance().uploadDiagnosticPackage(ip,
                    trigger, signature, startTime, endTime, allowOverMax, maxPlainBytes,
                    new NativeCrashHandler.UploadOutcome() {
                @Override
                public void onResult(boolean success, int code, String msg, long size) {
                    // On success, a size of zero or less refunds the reserved count, and a
                    // positive size adds to the byte budget.
                    if (success) {
                        // 大小为 0 不计次数，退还预占额度
                        if (size <= 0) refundRequest();
                        recordBytes(size);
                        // 对接阻断上传成功，清除挂起标记，避免后续多上传一次
                        if (TRIGGER_INTEGRATION.equals(trigger)) {
                            IntegrationGate.clearPending();
                            // Starts the six-hour gate throttle; persistBudget saves it along with
                            // the budget.
                            lastGateUploadAt = System.currentTimeMillis();
                            persistBudget();
                        }
                        SipLogger.getInstance().i(TAG, "诊断包上传成功 trigger=" + trigger
                                + ", 大小=" + size + " bytes, 当日累计=" + budgetBytes + " bytes");
                    } else if (!isRetryable(code)) {
                        // A non-retryable code ends the request, and its signature stays in
                        // cooldown.
                        SipLogger.getInstance().e(TAG,
                                "诊断包上传被拒绝(" + code + "): " + msg + "，不再重试 trigger=" + trigger);
                    } else {
                        // Passes the current attempt, which scheduleRetry uses to index the delay
                        // table before running again with attempt + 1.
                        scheduleRetry(trigger, signature, startTime, endTime,
                                allowOverMax, attempt, firstLaunchAt);
                    }
                }
            });
        } catch (Throwable e) {
            // An exception ends this request with no retry.
            SipLogger.getInstance().e(TAG, "诊断包上传异常 trigger=" + trigger, e);
        }
    }

    /** 指数退避重试：30s -> 2min -> 10min -> 1h，最多重试到存活窗口 */
    private void scheduleRetry(final String trigger, final String signature,
                               final long startTime, final long endTime,
                               final boolean allowOverMax, final int attempt,
                               final long firstLaunchAt) {
        // Attempt 0 waits 30s, 1 waits 2min, 2 waits 10min and 3 waits 1h; attempt 4 gives up, so
        // at most four retries follow the first try.
        if (attempt >= RETRY_DELAY_MS.length) {
            SipLogger.getInstance().w(TAG, "重试次数已达上限，放弃本次上传（文件保留本地） trigger=" + trigger);
            return;
        }
        long delay = RETRY_DELAY_MS[attempt];
        // A retry is dropped if it would start more than six hours after firstLaunchAt, e.g. a 1h
        // retry asked for 5.5 hours in.
        if (System.currentTimeMillis() + delay - firstLaunchAt > SERVICE_WINDOW_MS) {
            SipLogger.getInstance().w(TAG, "超出任务存活窗口，放弃重试 trigger=" + trigger);
            return;
        }
        SipLogger.getInstance().i(TAG, (delay / 1000) + " 秒后进行第 " + (attempt + 1)
                + " 次重试 trigger=" + trigger);
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                runUpload(trigger, signature, startTime, endTime,
                        allowOverMax, attempt + 1, firstLaunchAt);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    // 服务器信息
    private String resolveServerIp() {
        // An address set through setServerIp comes first; otherwise NativeCrashHandler's current
        // server info is used, and an empty result means no upload.
        if (!TextUtils.isEmpty(serverIp)) return serverIp;
        ServerLogInfo info = NativeCrashHandler.getInstance().getCurrentServerInfo();
        return info != null ? info.getServerIp() : "";
    }

    // 每日使用限制
    private boolean budgetAvailable(boolean allowOverMax) {
        // Rolls the day first so that yesterday's totals never block today.
        rollBudgetIfNewDay();
        if (budgetBytes >= DAILY_MAX_BYTES) return false;
        return allowOverMax || budgetCount < DAILY_MAX_COUNT;
    }

    private void recordRequest() {
        rollBudgetIfNewDay();
        budgetCount += 1;
        persistBudget();
    }

    /**
     * Sizes of zero or less change nothing; bytes are added to the current budgetDate total
     * without rolling the day first.
     */
    private void recordBytes(long bytes) {
        if (bytes <= 0) return;
        budgetBytes += bytes;
        persistBudget();
    }

    /** 预占的请求未实际上传，退还预算次数 */
    private void refundRequest() {
        rollBudgetIfNewDay();
        // The guard keeps the count from going negative, e.g. when a day roll has zeroed it before
        // the refund.
        if (budgetCount > 0) {
            budgetCount -= 1;
            persistBudget();
        }
    }

    private void rollBudgetIfNewDay() {
        String today = todayStr();
        // Plain string inequality: any other date, earlier or later, resets count and bytes to
        // zero and stores them.
        if (!today.equals(budgetDate)) {
            budgetDate = today;
            budgetCount = 0;
            budgetBytes = 0;
            persistBudget();
        }
    }

    private void loadBudget() {
        // Needs context, so init calls it only after setting that field; the stored daily switch
        // replaces any value set before init.
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        budgetDate = sp.getString(KEY_DATE, "");
        budgetCount = sp.getInt(KEY_COUNT, 0);
        budgetBytes = sp.getLong(KEY_BYTES, 0L);
        dailyDoneDate = sp.getString(KEY_DAILY_DATE, "");
        lastGateUploadAt = sp.getLong(KEY_GATE_LAST, 0L);
        dailyFallbackEnabled = sp.getBoolean(PREF_DAILY_ENABLED, false);
        // Rolls at once so that stale totals from an earlier day are cleared at startup.
        rollBudgetIfNewDay();
    }

    private void persistBudget() {
        if (context == null) return;
        // apply() writes asynchronously; the daily-done date and the daily switch are stored by
        // their own writers, not here.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_DATE, budgetDate)
                .putInt(KEY_COUNT, budgetCount)
                .putLong(KEY_BYTES, budgetBytes)
                .putLong(KEY_GATE_LAST, lastGateUploadAt)
                .apply();
    }

    private String todayStr() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    // 状态检查
    private boolean isWifi() {
        // Depends on LogPackager.networkType returning exactly "WiFi"; any other value gets the
        // cellular cap.
        return "WiFi".equals(LogPackager.networkType(context));
    }

    private boolean isCharging() {
        try {
            // A null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
            // registering anything; a full battery also counts as charging.
            Intent battery = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) return false;
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            return status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Exception e) {
            // Any failure reads as not charging, which skips the daily fallback.
            return false;
        }
    }

    /**
     * Codes -1, -2, 0 and 500 or above are retried; every other code, including 1xx to 4xx, is
     * final.
     */
    private boolean isRetryable(int code) {
        // -1、-2、0 与 5xx 可重试，其余（如 4xx）不再重试
        return code == -1 || code == -2 || code == 0 || code >= 500;
    }
}
