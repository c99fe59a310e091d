/*
 * Keeps crash files and SDK logs under an "ipcc" directory, prunes them, counts new crashes and
 * uploads logs to a log server. init resolves the three directories and restores three kinds of
 * saved state from SharedPreferences: crash names already uploaded, crash names already counted,
 * and per-file SDK log read offsets. It then prunes by age and total size, registers the crash
 * capture library and starts an hourly scan. The scan posts only counts of newly seen crash files.
 * Uploads build zips either in batches with delayed retries (uploadCrashReport) or as one
 * diagnostic package. Success commits offsets and marks crash names as uploaded, and every upload
 * first waits for a shared time slot.
 */
package com.android.sip.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.android.sip.sdk.call.CallSession;
import com.android.sip.sdk.call.SipCallManager;
import com.android.sip.sdk.net.ApiConstants;
import com.android.sip.sdk.net.CrashException;
import com.android.sip.sdk.net.CrashReportReq;
import com.android.sip.sdk.net.CrashReportResponse;
import com.android.sip.sdk.net.DeviceInfo;
import com.android.sip.sdk.net.HttpCallback;
import com.android.sip.sdk.net.HttpManager;
import com.android.sip.sdk.net.SipState;
import com.android.sip.sdk.net.UploadLogResponse;
import com.android.ttxtcrash.Crash;
import com.android.ttxtcrash.JavaCrashUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 崩溃文件处理、日志上传模块。
 *
 * <h3>上传包类型（3 种，每种可单独开关）</h3>
 * <ul>
 *   <li><b>sdk 包</b>：本地 SDK 日志 + PJSIP 内存环形缓冲 + 本地 SIP 信令审计，全部本地合成一个 zip</li>
 *   <li><b>java 包</b>：范围内所有未上传的 java 崩溃文件 → 一个 zip</li>
 *   <li><b>native 包</b>：范围内所有未上传的 native 崩溃文件 → 一个 zip</li>
 * </ul>
 *
 * <h3>崩溃增量上报</h3>
 * <p>每小时扫描一次崩溃目录，对净增量调用 {@code /crashReport}，
 * {@code exception.message} 为 JSON：{@code {"sTime":"开始","eTime":"结束","java":N,"native":M}}，
 * {@code sip.callId} / {@code sip.state} 取当前会话。</p>
 *
 * <h3>崩溃文件大小</h3>
 * <p>单文件 &gt; 8MB 的崩溃文件不参与打包上传。</p>
 *
 * <h3>重试机制</h3>
 * <p>个别文件上传失败 → 本批次内继续上传其他文件，批次结束后延迟重试
 * 30s → 2min → 10min，最多 3 次。</p>
 */
public class NativeCrashHandler implements JavaCrashUtils.OnCrashListener {

    private static final String TAG = "NativeCrashHandler";

    /**
     * Directory names joined by buildPath under the app's base directory, giving paths such as
     * base/ipcc/javaCrash and base/ipcc/sdk.
     */
    private static final String ROOT_DIR = "ipcc";
    private static final String JAVA_CRASH_DIR = "javaCrash";
    private static final String NATIVE_CRASH_DIR = "nativeCrash";
    private static final String SDK_LOG_DIR = "sdk";

    /**
     * Holds the names of crash files already uploaded. isPackableCrashFile rejects those names, so
     * a file is not sent twice, even after a restart.
     */
    private static final String PREFS_NAME = "sip_crash_upload";
    private static final String KEY_UPLOADED_FILES = "uploaded_files";

    /**
     * A separate store for names the hourly scan has already counted. Counting and uploading are
     * tracked apart, so a file can be counted long before it is uploaded.
     */
    private static final String PREFS_COUNTED = "sip_crash_counted";
    private static final String KEY_COUNTED_JAVA = "counted_java";
    private static final String KEY_COUNTED_NATIVE = "counted_native";
    /**
     * Crash files above 8 × 1024 × 1024 = 8,388,608 bytes are never packed. pendingCrashSummary
     * only reports how many there are.
     */
    private static final long CRASH_SINGLE_FILE_MAX_BYTES = 8L * 1024L * 1024L;
    /**
     * Starting byte budget for crash files in a diagnostic package. Java files spend it first and
     * native files get what is left.
     */
    private static final long CRASH_ITEM_BUDGET_BYTES = 2L * 1024L * 1024L;

    /**
     * Combined cap of 50 MiB across the java, native and sdk directories. enforceQuota deletes the
     * oldest files until the total fits.
     */
    private static final long MAX_TOTAL_LOG_SIZE = 50L * 1024 * 1024;
    /**
     * Files whose lastModified is older than 7 × 86,400,000 = 604,800,000 ms before now are
     * deleted at init and on the first scan of each new day.
     */
    private static final int LOG_RETENTION_DAYS = 7;

    /**
     * An eight-digit day stamp. It is used both to compare days and to match file names that
     * contain the current day.
     */
    private static final String DATE_FORMAT = "yyyyMMdd";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Possible crashType values in increment reports. resolveCrashType picks one from the new java
     * and native counts.
     */
    private static final String CRASH_TYPE_JAVA = "java";
    private static final String CRASH_TYPE_NATIVE = "native";
    private static final String CRASH_TYPE_BOTH = "java,native";

    /**
     * The day that the two today counters belong to. It starts empty, so the first call to a count
     * getter always triggers a scan.
     */
    private String today = "";

    /**
     * Crashes seen so far on the day held in today. They reset to zero when a scan finds that the
     * day has changed.
     */
    private int todayJavaCrashCount = 0;
    private int todayNativeCrashCount = 0;
    /**
     * End of the previous scan window, which becomes sTime of the next increment report. init sets
     * it so the first window starts at startup.
     */
    private long lastCheckTimestamp = 0;

    /**
     * Day of the last age and quota cleanup. cleanupOldLogsIfNeeded uses it to run cleanup at most
     * once per local day.
     */
    private String lastCleanupDate = "";

    private String javaCrashPath;
    private String nativeCrashPath;
    private String sdkLogPath;
    /**
     * Runs the hourly crash scan. startHourlyMonitoring replaces it and stopMonitoring shuts it
     * down.
     */
    private ScheduledExecutorService scheduler;
    private Context context;
    /**
     * Supplies the server IP for hourly increment reports. While it is null or has no IP, those
     * reports are skipped.
     */
    private ServerLogInfo currentServerInfo;

    /**
     * Stores SDK log offsets under "off_" plus the file name. The value is the byte position just
     * after the last contiguous slice that uploaded successfully.
     */
    private static final String PREFS_OFFSET = "sip_log_offset";
    private static final String KEY_OFFSET_PREFIX = "off_";
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
    /**
     * Largest read per SDK log file in a batch upload: 512 × 1024 = 524,288 bytes.
     */
    private static final int MAX_SLICE_BYTES = 512 * 1024;

    private static final String LOG_TYPE_SDK = "sdk";
    private static final String LOG_TYPE_CRASH = "crash";
    /**
     * attempt 0 is the first run. Retries 1 to 3 wait 30 s, 120 s and 600 s, taken from the array
     * by the attempt that failed. A failure at attempt 3 stops the chain.
     */
    private static final int MAX_UPLOAD_RETRY = 3;
    private static final long[] UPLOAD_RETRY_DELAY_MS = {30_000L, 120_000L, 600_000L};
    /**
     * Minimum gap between the starts of any two uploads. awaitUploadSlot enforces it.
     */
    private static final long UPLOAD_SLOT_GAP_MS = 1100L;

    /**
     * Static, so the gap holds across every thread and both upload paths. lastUploadSlotAt is the
     * time the latest slot was granted.
     */
    private static final Object UPLOAD_SLOT_LOCK = new Object();
    private static long lastUploadSlotAt = 0;

    /**
     * Names only, not paths, which checkTodayCrashCount has counted. They are persisted by
     * saveCountedFiles so a restart does not report the same files again.
     */
    private final Set<String> countedJavaFiles = new HashSet<>();
    private final Set<String> countedNativeFiles = new HashSet<>();
    /**
     * Crash names that uploaded successfully. Upload paths and isPackableCrashFile lock on the set
     * itself, because callbacks and the scanning code touch it from different threads.
     */
    private final Set<String> uploadedSourceNames = new HashSet<>();
    /**
     * In-memory copy of the offset store, locked on itself. It is filled at init and updated only
     * after a successful upload.
     */
    private final Map<String, Long> consumedOffsets = new HashMap<>();
    /**
     * Runs batch uploads and their retries one at a time. Two batches therefore never build or
     * send zips at once.
     */
    private final java.util.concurrent.ExecutorService uploadExecutor =
            java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * Only waits out the retry delay. The retry work itself is handed back to uploadExecutor, so
     * it queues behind other batches.
     */
    private final ScheduledExecutorService retryScheduler =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor();

    /** 上传配置 */
    public static class UploadConfig {
        /** 仅当天日志 */
        public static final int SCOPE_TODAY = 0;
        /** 7 天内所有日志 */
        public static final int SCOPE_ALL = 1;

        /**
         * Each flag decides whether doUploadBatch builds that zip. With all three false the batch
         * finds nothing to upload and ends without a retry.
         */
        public boolean uploadSdkLog;
        public boolean uploadJavaCrash;
        public boolean uploadNativeCrash;
        /** 上传范围。 */
        public int uploadScope = SCOPE_TODAY;

        /**
         * Leaves every flag false and the scope at SCOPE_TODAY. Callers set the public fields
         * afterwards.
         */
        public UploadConfig() {
        }

        /**
         * Same as the four-argument form, with the scope fixed to SCOPE_TODAY.
         */
        public UploadConfig(boolean uploadSdkLog, boolean uploadJavaCrash, boolean uploadNativeCrash) {
            this(uploadSdkLog, uploadJavaCrash, uploadNativeCrash, SCOPE_TODAY);
        }

        /**
         * The scope is stored as given. Any value other than SCOPE_ALL behaves as the current day
         * when files are selected.
         */
        public UploadConfig(boolean uploadSdkLog, boolean uploadJavaCrash, boolean uploadNativeCrash, int uploadScope) {
            this.uploadSdkLog = uploadSdkLog;
            this.uploadJavaCrash = uploadJavaCrash;
            this.uploadNativeCrash = uploadNativeCrash;
            this.uploadScope = uploadScope;
        }
    }

    /**
     * The lazily created singleton shared by all callers.
     */
    private static NativeCrashHandler instance;

    private NativeCrashHandler() {
    }

    /**
     * Synchronized lazy creation. init must run before the other methods, because the paths and
     * context stay null until then.
     */
    public static synchronized NativeCrashHandler getInstance() {
        if (instance == null) {
            instance = new NativeCrashHandler();
        }
        return instance;
    }

    /**
     * Order matters. The paths are built first, then the directories are created and the saved
     * sets are loaded before any scan. Without the loaded sets, a restart would re-count and
     * re-upload old files. Calling init again restarts the scheduler and adds into the existing
     * sets.
     */
    public void init(Context context) {
        // Keeps the application context, so the long-lived singleton never holds on to the context
        // it was given.
        this.context = context.getApplicationContext();
        javaCrashPath = buildPath(JAVA_CRASH_DIR);
        nativeCrashPath = buildPath(NATIVE_CRASH_DIR);
        sdkLogPath = buildPath(SDK_LOG_DIR);

        ensureDirExists(javaCrashPath);
        ensureDirExists(nativeCrashPath);
        ensureDirExists(sdkLogPath);

        loadUploadedFiles();
        loadCountedFiles();
        loadConsumedOffsets();
        // Marks cleanup as done for today, so the first hourly scan does not repeat the cleanup on
        // the next line.
        lastCleanupDate = getTodayStr();
        cleanupOldLogs(LOG_RETENTION_DAYS);
        enforceQuota();

        // 初始化增量计数
        lastCheckTimestamp = System.currentTimeMillis();

        // Registers both crash directories with the capture library. It also passes this object as
        // the java crash listener, so onCrash is called.
        Crash.CrashBuild crashBuild = new Crash.CrashBuild(context);
        crashBuild.nativeCrashPath(nativeCrashPath)
                .javaCrashPath(javaCrashPath, this)
                .build();

        SipLogger.getInstance().i(TAG, "崩溃处理器初始化成功。Java 路径: " + javaCrashPath
                + ", Native 路径: " + nativeCrashPath + ", SDK 日志路径: " + sdkLogPath);

        // The first scan runs one minute after init. Later scans start 60 minutes after the
        // previous one finishes.
        startHourlyMonitoring();
    }

    @Override
    public void onCrash(String crashInfo, Throwable ex) {
        SipLogger.getInstance().e(TAG, "检测到 Java 崩溃: " + crashInfo);
    }

    /**
     * The only source of the server IP for hourly increment reports.
     */
    public void setCurrentServerInfo(ServerLogInfo serverInfo) {
        this.currentServerInfo = serverInfo;
    }

    public ServerLogInfo getCurrentServerInfo() {
        return currentServerInfo;
    }

    public String getJavaCrashDir() {
        return javaCrashPath;
    }

    public String getNativeCrashDir() {
        return nativeCrashPath;
    }

    public String getSdkLogDir() {
        return sdkLogPath;
    }

    /**
     * Picks the base directory in order: app external files, then app internal files, then the
     * public external storage root when there is no context. init sets the context first, so the
     * last fallback applies only if init was never called.
     */
    private String buildPath(String dirName) {
        File baseDir = context != null ? context.getExternalFilesDir(null) : null;
        if (baseDir == null) {
            baseDir = context != null ? context.getFilesDir() : Environment.getExternalStorageDirectory();
        }
        return new File(baseDir, ROOT_DIR + File.separator + dirName).getAbsolutePath();
    }

    /**
     * The result of mkdirs is not checked. Later listFiles calls return null on a missing
     * directory, and every caller treats that as empty.
     */
    private void ensureDirExists(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    // ==================== 崩溃增量计数 ====================

    public synchronized void refreshTodayCrashCount() {
        checkTodayCrashCount();
    }

    public synchronized long getLastCheckTimestamp() {
        return lastCheckTimestamp;
    }

    /**
     * The check and the refresh share this object's monitor with the scan. The nested synchronized
     * call re-enters the same lock.
     */
    public synchronized int getTodayJavaCrashCount() {
        if (!getTodayStr().equals(today)) {
            refreshTodayCrashCount();
        }
        return todayJavaCrashCount;
    }

    public synchronized int getTodayNativeCrashCount() {
        if (!getTodayStr().equals(today)) {
            refreshTodayCrashCount();
        }
        return todayNativeCrashCount;
    }

    /**
     * Shuts down any earlier scheduler first, so calling init twice never leaves two scans
     * running.
     */
    private void startHourlyMonitoring() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }
        scheduler = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(
                this::checkTodayCrashCount,
                1, 60, TimeUnit.MINUTES);
    }

    /**
     * Stops only the hourly scan. Upload and retry executors keep running.
     */
    public void stopMonitoring() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * 检查当日崩溃数，并对增量部分上报 crashReport。
     */
    private synchronized void checkTodayCrashCount() {
        long now = System.currentTimeMillis();
        // Age cleanup runs before listing, so files past retention are deleted before they can be
        // counted.
        cleanupOldLogsIfNeeded();

        List<String> newJavaFiles = findNewCrashFiles(javaCrashPath, countedJavaFiles);
        List<String> newNativeFiles = findNewCrashFiles(nativeCrashPath, countedNativeFiles);

        if (!newJavaFiles.isEmpty() || !newNativeFiles.isEmpty()) {
            // Names are marked counted and persisted before the report is sent. If the post fails,
            // these files are not reported again.
            countedJavaFiles.addAll(newJavaFiles);
            countedNativeFiles.addAll(newNativeFiles);
            saveCountedFiles();
            SipLogger.getInstance().i(TAG, "崩溃增量: java=" + newJavaFiles.size()
                    + ", native=" + newNativeFiles.size()
                    + ", 文件数=" + (newJavaFiles.size() + newNativeFiles.size()));
        }

        if (!newJavaFiles.isEmpty() || !newNativeFiles.isEmpty()) {
            reportCrashIncrement(newJavaFiles.size(), newNativeFiles.size(), lastCheckTimestamp, now);
        }

        String todayStr = getTodayStr();
        // On a day change the counters reset before the new counts are added. Files found on the
        // first scan after midnight go to the new day.
        if (!todayStr.equals(today)) {
            today = todayStr;
            todayJavaCrashCount = 0;
            todayNativeCrashCount = 0;
        }

        todayJavaCrashCount += newJavaFiles.size();
        todayNativeCrashCount += newNativeFiles.size();
        lastCheckTimestamp = now;

        SipLogger.getInstance().i(TAG,
                "崩溃监控: 累计Java=" + todayJavaCrashCount
                        + ", 累计Native=" + todayNativeCrashCount
                        + ", 检查时间=" + formatTime(lastCheckTimestamp));
    }

    /**
     * 上报崩溃增量。
     * <ul>
     *   <li>仅按净增量 java/native 计数上报，不包含详细文件信息</li>
     *   <li>{@code exception.message} 为 JSON 摘要，{@code stack} 置空</li>
     *   <li>{@code sip.callId}/{@code sip.state} 取当前会话</li>
     * </ul>
     */
    private void reportCrashIncrement(int newJavaCount, int newNativeCount,
                                      long sTime, long eTime) {
        // Without a server IP or context the report is dropped. The files stay counted, so they
        // are not reported later.
        String serverIp = currentServerInfo != null ? currentServerInfo.getServerIp() : "";
        if (TextUtils.isEmpty(serverIp) || context == null) {
            SipLogger.getInstance().w(TAG, "无服务器信息，跳过崩溃增量上报。");
            return;
        }

        CrashReportReq req = new CrashReportReq();
        req.setDeviceId(DeviceInfoUtils.getAndroidId(context));
        // Sets the SDK version field to a fixed string in the code.
        req.setSdkVersion("1.0.3");

        String crashType = resolveCrashType(newJavaCount, newNativeCount);
        req.setCrashType(crashType);
        SipLogger.getInstance().i(TAG,
                "崩溃增量上报 crashType=" + crashType
                        + ", java=" + newJavaCount
                        + ", native=" + newNativeCount
                        + ", 时间段=" + formatTime(sTime) + "~" + formatTime(eTime));

        // time 为 long 毫秒时间戳
        req.setTime(System.currentTimeMillis());

        // exception.message 装 JSON 摘要；stack 置空
        CrashException ex = new CrashException();
        ex.setMessage(buildCrashJson(sTime, eTime, newJavaCount, newNativeCount));
        ex.setStack("");
        req.setException(ex);

        req.setDevice(new DeviceInfo(
                DeviceInfoUtils.getDeviceModel(),
                "android",
                DeviceInfoUtils.getOsVersion()));

        // 填充当前 SIP 会话信息
        SipState sipState = new SipState();
        // callId and state default to "-1" when no call is active. With a session they come from
        // the call ID and the state's enum name, or an empty state when it is null.
        sipState.setCallId("-1");
        sipState.setState("-1");
        CallSession session = SipCallManager.getInstance().getCurrentSession();
        if (session != null) {
            sipState.setCallId(String.valueOf(session.getCallId()));
            sipState.setState(session.getState() != null ? session.getState().name() : "");
        }
        req.setSip(sipState);

        // The result is only logged. There is no retry and no change to any counted state.
        HttpManager.getInstance().postJson(
                ApiConstants.buildCrashReportUrl(serverIp),
                req, CrashReportResponse.class,
                new HttpCallback<CrashReportResponse>() {
                    @Override
                    public void onSuccess(CrashReportResponse data) {
                        SipLogger.getInstance().i(TAG, "崩溃增量上报成功: " + data);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage) {
                        SipLogger.getInstance().e(TAG,
                                "崩溃增量上报失败(" + statusCode + "): " + errorMessage);
                    }
                });
    }

    /** 上报单次崩溃告警。 */
    public void reportCrash(String serverIp, CrashAlertInfo info) {
        // Sends one crash built from info, with its own timestamp, exception message and stack.
        // The server IP is passed in rather than taken from currentServerInfo.
        if (TextUtils.isEmpty(serverIp) || context == null || info == null) {
            return;
        }

        CrashReportReq req = new CrashReportReq();
        req.setDeviceId(DeviceInfoUtils.getAndroidId(context));
        req.setSdkVersion("1.0.3");
        req.setCrashType(info.getExceptionClass());
        req.setTime(info.getTimestamp());
        req.setException(new CrashException(info.getExceptionMessage(), info.getStackTrace()));
        req.setDevice(new DeviceInfo(
                DeviceInfoUtils.getDeviceModel(),
                "android",
                DeviceInfoUtils.getOsVersion()));

        SipState sipState = new SipState();
        // Unlike the increment report, callId and state are not set here when no session is
        // active.
        CallSession session = SipCallManager.getInstance().getCurrentSession();
        if (session != null) {
            sipState.setCallId(String.valueOf(session.getCallId()));
            sipState.setState(session.getState() != null ? session.getState().name() : "");
        }
        req.setSip(sipState);

        HttpManager.getInstance().postJson(
                ApiConstants.buildCrashReportUrl(serverIp),
                req, CrashReportResponse.class,
                new HttpCallback<CrashReportResponse>() {
                    @Override
                    public void onSuccess(CrashReportResponse data) {
                        SipLogger.getInstance().i(TAG, "崩溃告警上报成功: " + data);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage) {
                        SipLogger.getInstance().e(TAG,
                                "崩溃告警上报失败(" + statusCode + "): " + errorMessage);
                    }
                });
    }

    /**
     * Both counts above zero give "java,native". Only native gives "native". Otherwise the result
     * is "java", including 0 and 0, which callers never pass because a report needs at least one
     * new file.
     */
    private String resolveCrashType(int newJavaCount, int newNativeCount) {
        boolean hasJava = newJavaCount > 0;
        boolean hasNative = newNativeCount > 0;
        if (hasJava && hasNative) {
            return CRASH_TYPE_BOTH;
        }
        return hasNative ? CRASH_TYPE_NATIVE : CRASH_TYPE_JAVA;
    }

    /**
     * 构造崩溃事件 raw JSON：
     * {"sTime":"yyyy-MM-dd HH:mm:ss","eTime":"yyyy-MM-dd HH:mm:ss","java":N,"native":M}
     */
    private String buildCrashJson(long sTime, long eTime, int javaCount, int nativeCount) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"sTime\":\"").append(formatTime(sTime)).append("\"");
        sb.append(",\"eTime\":\"").append(formatTime(eTime)).append("\"");
        sb.append(",\"java\":").append(javaCount);
        sb.append(",\"native\":").append(nativeCount);
        sb.append("}");
        return sb.toString();
    }

    // ==================== 文件扫描 / 增量检测 ====================

    private List<String> findNewCrashFiles(String basePath, Set<String> counted) {
        List<String> added = new ArrayList<>();
        File dir = new File(basePath);
        if (!dir.exists() || !dir.isDirectory()) return added;

        File[] files = dir.listFiles();
        if (files == null) return added;

        for (File f : files) {
            if (f.getName().endsWith(".zip")) continue;
            long fileLength = f.length();
            if (fileLength <= 0L) {
                SipLogger.getInstance().d(TAG, "跳过 0 字节崩溃文件（未完成写入）: " + f.getName());
                continue;
            }
            if (f.isFile() && !counted.contains(f.getName())) {
                added.add(f.getName());
            }
        }
        return added;
    }

    /**
     * Runs age cleanup and the quota at most once per local day, keyed on the day stamp.
     */
    private void cleanupOldLogsIfNeeded() {
        String todayStr = getTodayStr();
        if (todayStr.equals(lastCleanupDate)) return;
        lastCleanupDate = todayStr;
        cleanupOldLogs(LOG_RETENTION_DAYS);
        enforceQuota();
    }

    // ==================== 本地存储清理 ====================

    private void cleanupOldLogs(int retentionDays) {
        // Example: a retention of 7 gives now − 604,800,000 ms. Files modified strictly before
        // that moment are deleted.
        long deadline = System.currentTimeMillis() - (long) retentionDays * 86_400_000L;

        int javaDeleted = cleanupDir(javaCrashPath, deadline);
        int nativeDeleted = cleanupDir(nativeCrashPath, deadline);
        int sdkDeleted = cleanupDir(sdkLogPath, deadline);

        if (javaDeleted > 0 || nativeDeleted > 0 || sdkDeleted > 0) {
            SipLogger.getInstance().i(TAG, "已清理 " + retentionDays + "天前 "
                    + (javaDeleted > 0 ? javaDeleted + "个java崩溃文件" : "")
                    + (nativeDeleted > 0 ? nativeDeleted + "个native崩溃文件" : "")
                    + (sdkDeleted > 0 ? sdkDeleted + "个sdk日志文件" : ""));
        }
    }

    /**
     * Returns how many files were actually removed. Subdirectories, newer files and failed
     * deletions are skipped. Deleted names stay in the counted and uploaded sets.
     */
    private int cleanupDir(String dirPath, long deadline) {
        int deleted = 0;
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) return 0;
        File[] files = dir.listFiles();
        if (files == null) return 0;
        for (File f : files) {
            if (!f.isFile() || f.lastModified() >= deadline) continue;
            if (f.delete()) deleted++;
        }
        return deleted;
    }

    /**
     * Appends only regular files. A missing or unreadable directory adds nothing.
     */
    private void collectDirFiles(String dirPath, List<File> out) {
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) out.add(f);
        }
    }

    /**
     * Pools all three directories, then deletes the oldest files until the total is at most 50
     * MiB. Example: with 60 MiB in total and the two oldest files at 4 MiB and 7 MiB, both are
     * deleted (60 → 56 → 49) and the loop stops.
     */
    private void enforceQuota() {
        List<File> all = new ArrayList<>();
        collectDirFiles(javaCrashPath, all);
        collectDirFiles(nativeCrashPath, all);
        collectDirFiles(sdkLogPath, all);
        if (all.isEmpty()) return;

        long totalSize = 0;
        for (File f : all) totalSize += f.length();
        if (totalSize <= MAX_TOTAL_LOG_SIZE) return;

        // Oldest first, so the newest crash files and logs survive longest.
        all.sort(Comparator.comparingLong(File::lastModified));

        int deleted = 0;
        for (File f : all) {
            if (totalSize <= MAX_TOTAL_LOG_SIZE) break;
            // The size is read before deleting, because a deleted file reports length 0. A file
            // that fails to delete is skipped and not subtracted.
            long size = f.length();
            if (f.delete()) {
                totalSize -= size;
                deleted++;
            }
        }

        if (deleted > 0) {
            SipLogger.getInstance().i(TAG,
                    "日志目录总量超配额，已按最旧优先删除 " + deleted
                            + " 个文件（剩余约 " + (totalSize / 1024) + " KB）。");
        }
    }

    // ==================== 工具方法 ====================

    private String getTodayStr() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, between the scheduler and upload threads. Default locale and time zone put
        // the day boundary at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return sdf.format(new Date());
    }

    private String formatTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    /**
     * Merges the stored name sets into the in-memory ones. Missing keys leave them unchanged.
     */
    private void loadCountedFiles() {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_COUNTED, Context.MODE_PRIVATE);
        Set<String> java = prefs.getStringSet(KEY_COUNTED_JAVA, null);
        if (java != null) countedJavaFiles.addAll(java);
        Set<String> nativef = prefs.getStringSet(KEY_COUNTED_NATIVE, null);
        if (nativef != null) countedNativeFiles.addAll(nativef);
    }

    /**
     * Stores copies of both sets, so later additions to the live sets are not tied to the value
     * handed to the preferences. apply writes in the background.
     */
    private void saveCountedFiles() {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_COUNTED, Context.MODE_PRIVATE);
        prefs.edit()
                .putStringSet(KEY_COUNTED_JAVA, new HashSet<>(countedJavaFiles))
                .putStringSet(KEY_COUNTED_NATIVE, new HashSet<>(countedNativeFiles))
                .apply();
    }

    private void loadUploadedFiles() {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> saved = prefs.getStringSet(KEY_UPLOADED_FILES, null);
        if (saved != null) {
            uploadedSourceNames.addAll(saved);
        }
    }

    /**
     * Writes a copy while holding the set's lock. An empty set is never written.
     */
    private void saveUploadedFiles() {
        if (context == null) return;
        synchronized (uploadedSourceNames) {
            if (uploadedSourceNames.isEmpty()) return;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefs.edit().putStringSet(KEY_UPLOADED_FILES, new HashSet<>(uploadedSourceNames)).apply();
        }
    }

    // ==================== 日志/崩溃上传 ====================

    /** 上传结果回调 */
    public interface UploadOutcome {
        /**
         * code is 0 on success, including "无内容" when there was nothing to send. It is -1 for
         * invalid arguments or a packing failure. Otherwise it is the status reported by the HTTP
         * failure callback.
         */
        void onResult(boolean success, int code, String message, long fileSizeBytes);
    }

    /**
     * 诊断包上传。
     *
     * <p>打包：时间窗口内的 sdk 日志尾部切片 + PJSIP 环形缓冲 + SIP 信令审计，
     * 可选携带 java/native 待传崩溃原文，内置 manifest.json。上传成功后提交日志偏移、
     * 记录已上传的崩溃文件；临时压缩包无论成败都删除。
     */
    public void uploadDiagnosticPackage(String serverIp, String trigger, String trace,
                                        long windowStart, long windowEnd,
                                        boolean includeCrashFiles, long sdkBudgetBytes,
                                        UploadOutcome outcome) {
        // Packing and the slot wait run on the caller's thread. Only the post completes through
        // the callback.
        if (TextUtils.isEmpty(serverIp) || context == null) {
            notifyOutcome(outcome, false, -1, "参数无效", 0);
            return;
        }
        List<SdkSlice> slices = new ArrayList<>();
        List<String> crashSources = new ArrayList<>();
        File zip = null;
        long zipSize;
        try {
            StringBuilder mergedSdk = new StringBuilder();
            for (File logFile : findSdkLogFilesInWindow(windowStart, windowEnd)) {
                // Reads in tail-only mode with a budget of at least 32 KiB. If more unread bytes
                // exist than the budget, the slice starts at the tail and is not contiguous, so
                // its offset is never committed.
                SdkSlice slice = readSdkLogSlice(logFile,
                        Math.max(sdkBudgetBytes, 32 * 1024L), true);
                if (slice == null) continue;
                slices.add(slice);
                mergedSdk.append("===== ").append(logFile.getName())
                        .append(" (offset ").append(slice.from).append('-').append(slice.to)
                        .append(") =====\n").append(slice.text);
            }
            // Limits derived from sdkBudgetBytes. Example: 256 KiB gives a 256 KiB SDK text, a 128
            // KiB ring (at least 16 KiB) and a 64 KiB signal snapshot (at least 32 KiB).
            String pjsipRing = ringText(windowStart, windowEnd);
            // Filtered to the budget first, then masked, so the text placed in the zip is always
            // the masked form.
            String sdkText = SipLogger.maskSensitive(
                    LogPackager.filterLogText(mergedSdk.toString(), sdkBudgetBytes));
            String ringText = SipLogger.maskSensitive(
                    LogPackager.filterLogText(pjsipRing, Math.max(sdkBudgetBytes / 2, 16 * 1024)));
            String sipSignalText = SipSignalAuditor.getInstance().snapshotRange(
                    windowStart, windowEnd, Math.max(sdkBudgetBytes / 4, 32 * 1024));

            List<LogPackager.ZipItem> items = new ArrayList<>();
            if (includeCrashFiles) {
                long budget = CRASH_ITEM_BUDGET_BYTES;
                // Java files spend the 2 MiB budget first and the remainder passes to native. What
                // native leaves over is discarded.
                budget = collectCrashDirForIncident(javaCrashPath, "java_crash", budget, items, crashSources);
                collectCrashDirForIncident(nativeCrashPath, "native_crash", budget, items, crashSources);
                if (crashSources.isEmpty()) {
                    SipLogger.getInstance().w(TAG, "本次诊断包未携带崩溃文件 trigger=" + trigger
                            + ", 待上传概要: " + pendingCrashSummary());
                }
            }
            // With nothing to send, the caller is told success with code 0 and size 0, so the
            // result still counts as done.
            if (TextUtils.isEmpty(sdkText) && TextUtils.isEmpty(ringText)
                    && TextUtils.isEmpty(sipSignalText) && items.isEmpty()) {
                SipLogger.getInstance().i(TAG, "诊断包无内容可上传 trigger=" + trigger);
                notifyOutcome(outcome, true, 0, "无内容", 0);
                return;
            }
            Map<String, String> extra = new HashMap<>();
            extra.put("logFiles", String.valueOf(slices.size()));
            extra.put("crashFileCount", String.valueOf(crashSources.size()));
            extra.put("sdkLogScope", "window-tail");
            extra.put("sipSignalScope", "window");
            // The manifest always comes first, followed by whichever text entries are non-empty
            // and then the crash files.
            List<LogPackager.ZipItem> all = new ArrayList<>();
            all.add(LogPackager.ZipItem.of("manifest.json",
                    LogPackager.buildManifest(context, trigger, trace, windowStart, windowEnd, extra)));
            if (!TextUtils.isEmpty(sipSignalText)) {
                all.add(LogPackager.ZipItem.of("sip_signal.txt",
                        sipSignalText.getBytes(CHARSET_UTF8)));
            }
            if (!TextUtils.isEmpty(sdkText)) {
                all.add(LogPackager.ZipItem.of("sdk_log.txt", sdkText.getBytes(CHARSET_UTF8)));
            }
            if (!TextUtils.isEmpty(ringText)) {
                all.add(LogPackager.ZipItem.of("pjsip_ring.txt", ringText.getBytes(CHARSET_UTF8)));
            }
            all.addAll(items);

            // The zip name uses the trigger in lower case with the root locale. A null trigger
            // throws here and is reported through the catch as a packing failure.
            zip = LogPackager.createZip(new File(sdkLogPath), "incident_" + trigger.toLowerCase(Locale.ROOT), all);
            zipSize = zip.length();
        } catch (Throwable t) {
            SipLogger.getInstance().e(TAG, "诊断包打包失败 trigger=" + trigger, t);
            if (zip != null && zip.exists()) zip.delete();
            notifyOutcome(outcome, false, -1, "打包失败:" + t.getMessage(), 0);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceInfoUtils.getAndroidId(context));
        // logType is "sdk" even when crash files are packed in the same zip.
        params.put("logType", "sdk");
        params.put("startTime", String.valueOf(windowStart));
        params.put("endTime", String.valueOf(windowEnd));

        Map<String, File> files = new HashMap<>();
        files.put("file", zip);

        // Blocks this thread until at least 1100 ms have passed since the previous upload started
        // anywhere in the process.
        awaitUploadSlot("incident:" + trigger);
        final File finalZip = zip;
        final long finalZipSize = zipSize;
        final List<SdkSlice> finalSlices = slices;
        final List<String> finalSources = crashSources;
        HttpManager.getInstance().postMultipart(
                ApiConstants.buildUploadLogUrl(serverIp),
                params, files, UploadLogResponse.class,
                new HttpCallback<UploadLogResponse>() {
                    @Override
                    public void onSuccess(UploadLogResponse data) {
                        String logId = data != null && data.getData() != null
                                ? data.getData().getLogId() : "";
                        SipLogger.getInstance().i(TAG,
                                "诊断包上传成功 trigger=" + trigger + ", logId=" + logId
                                        + ", 大小=" + finalZipSize + " bytes"
                                        + ", 日志切片=" + finalSlices.size()
                                        + ", 崩溃文件=" + finalSources.size());
                        // Offsets are committed only for contiguous slices, and crash names only
                        // after success. The zip is then deleted before the caller is notified.
                        for (SdkSlice slice : finalSlices) commitConsumedOffset(slice);
                        if (!finalSources.isEmpty()) {
                            synchronized (uploadedSourceNames) {
                                uploadedSourceNames.addAll(finalSources);
                            }
                            saveUploadedFiles();
                        }
                        if (finalZip.exists()) finalZip.delete();
                        notifyOutcome(outcome, true, 0, "ok", finalZipSize);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage) {
                        SipLogger.getInstance().e(TAG,
                                "诊断包上传失败(" + statusCode + "): " + errorMessage + ", trigger=" + trigger);
                        // On failure nothing is committed. The offsets and crash files stay as
                        // they were, so a later package can include them again.
                        if (finalZip.exists()) finalZip.delete();
                        notifyOutcome(outcome, false, statusCode, errorMessage, finalZipSize);
                    }
                });
    }

    private void notifyOutcome(UploadOutcome outcome, boolean success, int code,
                               String message, long fileSizeBytes) {
        // A null outcome is allowed and simply skipped.
        if (outcome != null) outcome.onResult(success, code, message, fileSizeBytes);
    }

    public void uploadCrashReport(String serverIp, UploadConfig config) {
        // Arguments are checked on the caller's thread. The actual work is queued on
        // uploadExecutor as attempt 0.
        if (TextUtils.isEmpty(serverIp) || config == null || context == null) {
            SipLogger.getInstance().e(TAG, "上传参数无效");
            return;
        }
        SipLogger.getInstance().i(TAG, "=== 日志/崩溃上传开始 === serverIp=" + serverIp
                + ", sdk=" + config.uploadSdkLog
                + ", java=" + config.uploadJavaCrash
                + ", native=" + config.uploadNativeCrash
                + ", scope=" + (config.uploadScope == UploadConfig.SCOPE_ALL ? "SCOPE_ALL(7天)" : "SCOPE_TODAY(当天)"));

        uploadExecutor.execute(() -> {
            try {
                doUploadBatch(serverIp, config, 0);
            } catch (Throwable t) {
                SipLogger.getInstance().e(TAG, "上传任务异常", t);
            }
        });
    }

    /**
     * Rebuilds every requested zip from scratch, including on retries. Items that succeeded
     * earlier have already advanced their offsets or been marked uploaded, so a retry carries only
     * what is still pending.
     */
    private void doUploadBatch(String serverIp, UploadConfig config, int attempt) {
        String uploadUrl = ApiConstants.buildUploadLogUrl(serverIp);
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("deviceId", DeviceInfoUtils.getAndroidId(context));

        long endTime = System.currentTimeMillis();
        // The window counts back from now: one day for SCOPE_TODAY or seven days for SCOPE_ALL.
        // Example for SCOPE_TODAY: startTime = endTime − 86,400,000. File selection uses the
        // calendar day instead, while this window drives the ring, the signal snapshot and the
        // request parameters.
        long windowMs = config.uploadScope == UploadConfig.SCOPE_ALL ? 7L * 86_400_000L : 86_400_000L;
        long startTime = endTime - windowMs;
        commonParams.put("startTime", String.valueOf(startTime));
        commonParams.put("endTime", String.valueOf(endTime));

        List<UploadItem> items = new ArrayList<>();

        if (config.uploadSdkLog) {
            List<SdkSlice> slices = new ArrayList<>();
            // A 1 MiB text budget with the fixed trigger "PUSH_OR_MANUAL". slices collects what
            // was read, so offsets can be committed after success.
            File sdkZip = buildSdkLogZip(config.uploadScope, 1024L * 1024L,
                    "PUSH_OR_MANUAL", startTime, endTime, slices);
            if (sdkZip != null) items.add(UploadItem.sdk(sdkZip, slices));
        }
        if (config.uploadJavaCrash) {
            List<String> sources = new ArrayList<>();
            // The zip is named with today's stamp. It sits in the crash directory until the upload
            // finishes.
            File javaZip = buildCrashZip(javaCrashPath, "java_crash_" + getTodayStr(),
                    config.uploadScope, sources);
            if (javaZip != null) items.add(UploadItem.crash(javaZip, sources));
        }
        if (config.uploadNativeCrash) {
            List<String> sources = new ArrayList<>();
            File nativeZip = buildCrashZip(nativeCrashPath, "native_crash_" + getTodayStr(),
                    config.uploadScope, sources);
            if (nativeZip != null) items.add(UploadItem.crash(nativeZip, sources));
        }

        // Returns without calling onBatchFinished. A retry that finds nothing pending therefore
        // ends the retry chain.
        if (items.isEmpty()) {
            SipLogger.getInstance().i(TAG, "无可上传项: sdk=" + config.uploadSdkLog
                    + "(目录文件 " + countFiles(sdkLogPath) + " 个), java=" + config.uploadJavaCrash
                    + "(待上传 " + countPendingCrashFilesIn(javaCrashPath) + " 个)"
                    + ", native=" + config.uploadNativeCrash
                    + "(待上传 " + countPendingCrashFilesIn(nativeCrashPath) + " 个)");
            return;
        }
        SipLogger.getInstance().i(TAG, "本次待上传 " + items.size() + " 个压缩包"
                + (attempt > 0 ? ("（第 " + attempt + " 次重试）") : ""));

        uploadItems(uploadUrl, commonParams, items, serverIp, config, attempt);
    }

    /** 等待上传槽位，保证全链路每次上传至少间隔 {@link #UPLOAD_SLOT_GAP_MS}ms（服务端 logId 精确到秒）。 */
    private static void awaitUploadSlot(String source) {
        // Sleeps while holding the lock, so concurrent callers queue and each gets its own slot.
        // Example: the last slot was at 10,000 ms and now is 10,400 ms, so due is 11,100 and the
        // caller waits 700 ms. An interrupt restores the flag and proceeds without waiting any
        // longer.
        long waitMs;
        synchronized (UPLOAD_SLOT_LOCK) {
            long now = System.currentTimeMillis();
            long due = lastUploadSlotAt + UPLOAD_SLOT_GAP_MS;
            waitMs = due - now;
            if (waitMs > 0) {
                try {
                    Thread.sleep(waitMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                waitMs = 0;
            }
            // Set after any sleep, so the next caller's gap counts from the real start of this
            // upload.
            lastUploadSlotAt = System.currentTimeMillis();
        }
        if (waitMs > 0) {
            SipLogger.getInstance().i(TAG, "上传槽位等待 " + waitMs
                    + "ms（避免与上一次上传同秒，服务端 logId 精确到秒）来源=" + source);
        }
    }

    /**
     * 本次批量上传结束：有失败项则按退避延迟重试；达到 {@link #MAX_UPLOAD_RETRY} 后放弃，
     * 本次任务丢弃（源文件保留，等下次推送/兜底再传）。
     */
    private void onBatchFinished(int failCount, String serverIp,
                                 UploadConfig config, int attempt) {
        // attempt indexes the delay array: 0 → 30 s, 1 → 120 s, 2 → 600 s. At 3 the batch is given
        // up, and the source files stay on disk for a later call.
        if (failCount <= 0) return;
        if (attempt >= MAX_UPLOAD_RETRY) {
            SipLogger.getInstance().w(TAG, "重试次数已达上限，放弃本次上传（源文件保留本地，等下次推送或兜底）");
            return;
        }
        // Math.min keeps the index inside the array even if the retry limit were raised above its
        // length.
        long delay = UPLOAD_RETRY_DELAY_MS[Math.min(attempt, UPLOAD_RETRY_DELAY_MS.length - 1)];
        SipLogger.getInstance().i(TAG, failCount + " 个文件上传失败，" + (delay / 1000)
                + " 秒后重试（第 " + (attempt + 1) + " 次）");
        // Waits on retryScheduler, then queues doUploadBatch on uploadExecutor with attempt + 1.
        // The retry therefore runs in order with any other batch.
        retryScheduler.schedule(() -> uploadExecutor.execute(() -> {
            try {
                doUploadBatch(serverIp, config, attempt + 1);
            } catch (Throwable t) {
                SipLogger.getInstance().e(TAG, "重试上传异常", t);
            }
        }), delay, TimeUnit.MILLISECONDS);
    }

    /** 单个可上传项：1 个 zip 文件。 */
    private static class UploadItem {
        /**
         * KIND_SDK items commit log offsets on success. KIND_CRASH items record their source names
         * as uploaded.
         */
        static final int KIND_SDK = 0;
        static final int KIND_CRASH = 1;

        /**
         * A temporary zip. It is deleted after its upload whether the upload succeeds or fails.
         */
        final File file;          // 待上传的 zip
        final String logType;     // "sdk" / "crash"
        final int kind;
        /** sdk 项：本次切片 */
        final List<SdkSlice> slices = new ArrayList<>();
        /** crash 项：本次打包的源文件名 */
        final List<String> sourceNames = new ArrayList<>();

        private UploadItem(File file, String logType, int kind) {
            this.file = file;
            this.logType = logType;
            this.kind = kind;
        }

        /**
         * Copies the caller's slices into the item, so the item holds its own list.
         */
        static UploadItem sdk(File zip, List<SdkSlice> slices) {
            UploadItem item = new UploadItem(zip, LOG_TYPE_SDK, KIND_SDK);
            item.slices.addAll(slices);
            return item;
        }

        /**
         * Copies the packed crash names. commitItem marks them uploaded only after the server
         * reports success.
         */
        static UploadItem crash(File zip, List<String> sources) {
            UploadItem item = new UploadItem(zip, LOG_TYPE_CRASH, KIND_CRASH);
            item.sourceNames.addAll(sources);
            return item;
        }

        void deleteTempFile() {
            if (file != null && file.exists()) file.delete();
        }
    }

    /** 逐个独立上传：单文件失败不影响其他，全部结束后有失败则整批延迟重试。 */
    private void uploadItems(String uploadUrl, Map<String, String> commonParams,
                             List<UploadItem> items, String serverIp,
                             UploadConfig config, int attempt) {
        // remaining counts items whose callback is still pending. The callback that brings it to
        // zero, success or failure, calls onBatchFinished with the final count of retryable
        // failures.
        final AtomicInteger remaining = new AtomicInteger(items.size());
        final AtomicInteger failCount = new AtomicInteger(0);

        for (UploadItem item : items) {
            // Each item gets its own copy of the shared parameters, so setting logType does not
            // affect the others.
            Map<String, String> params = new HashMap<>(commonParams);
            params.put("logType", item.logType);
            Map<String, File> files = new HashMap<>();
            files.put("file", item.file);

            SipLogger.getInstance().i(TAG, "上传: " + item.file.getName()
                    + " (" + item.file.length() + " bytes), logType=" + item.logType);

            // Each item waits for a slot on the executor thread. N items therefore take at least
            // (N − 1) × 1.1 s to start.
            awaitUploadSlot("batch:" + item.logType);
            HttpManager.getInstance().postMultipart(uploadUrl, params, files,
                    UploadLogResponse.class,
                    new HttpCallback<UploadLogResponse>() {
                        @Override
                        public void onSuccess(UploadLogResponse data) {
                            String logId = data != null && data.getData() != null
                                    ? data.getData().getLogId() : "";
                            SipLogger.getInstance().i(TAG, "上传成功: " + item.file.getName()
                                    + ", logId=" + logId + ", 大小=" + item.file.length() + " bytes");
                            // Commits first, then deletes the temporary zip. The source logs and
                            // crash files are never deleted here.
                            commitItem(item);
                            item.deleteTempFile();
                            if (remaining.decrementAndGet() == 0) {
                                onBatchFinished(failCount.get(), serverIp, config, attempt);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMessage) {
                            // -3 不计入失败重试
                            boolean retryable = statusCode != -3;
                            if (retryable) failCount.incrementAndGet();
                            SipLogger.getInstance().e(TAG, "上传失败(" + statusCode + "): "
                                    + errorMessage + ", 文件=" + item.file.getName()
                                    + (retryable ? "，源文件保留供重试" : "，源文件保留，本次不再重试"));
                            item.deleteTempFile(); // 压缩包无论成败都删；失败重试时会重新打包
                            if (remaining.decrementAndGet() == 0) {
                                onBatchFinished(failCount.get(), serverIp, config, attempt);
                            }
                        }
                    });
        }
    }

    /**
     * 打包 SDK 日志：本地文件 + PJSIP 引擎日志环形缓冲合成一个 zip。
     *
     * <p>输出 sdk 目录下的 zip，内含 manifest.json
     * + sip_signal.txt（SIP 信令审计）+ sdk_log.txt（本地合成）+ pjsip_ring.txt（引擎环形）。
     *
     * @param slices 输出：本次切片列表，上传成功后据此推进偏移
     */
    private File buildSdkLogZip(int scope, long budgetBytes, String trigger,
                                long windowStart, long windowEnd,
                                List<SdkSlice> slices) {
        // Unlike the diagnostic package, this reads each file from its committed offset up to 512
        // KiB. The slices are contiguous, so their offsets can be committed after a successful
        // upload.
        List<File> files = findSdkLogFiles(scope);

        StringBuilder mergedSdk = new StringBuilder();
        for (File f : files) {
            SdkSlice slice = readSdkLogSlice(f, MAX_SLICE_BYTES, false);
            if (slice == null) continue;
            slices.add(slice);
            mergedSdk.append("===== ").append(f.getName())
                    .append(" (offset ").append(slice.from).append('-').append(slice.to)
                    .append(") =====\n").append(slice.text);
        }
        String pjsipRing = ringText(windowStart, windowEnd);
        String sipSignalText = SipSignalAuditor.getInstance().snapshotRange(
                windowStart, windowEnd, Math.max(budgetBytes / 4, 32 * 1024));
        // Returns null, so the batch skips the sdk item, when there is no log text, no ring and no
        // signal snapshot.
        if (slices.isEmpty() && TextUtils.isEmpty(pjsipRing) && TextUtils.isEmpty(sipSignalText)) {
            return null;
        }
        List<LogPackager.ZipItem> items = new ArrayList<>();
        Map<String, String> extra = new HashMap<>();
        extra.put("logFiles", String.valueOf(slices.size()));
        extra.put("sdkLogScope", "incremental-since-last-upload");
        extra.put("sipSignalScope", "window");
        items.add(LogPackager.ZipItem.of("manifest.json",
                LogPackager.buildManifest(context, trigger, "", windowStart, windowEnd, extra)));
        if (!TextUtils.isEmpty(sipSignalText)) {
            items.add(LogPackager.ZipItem.of("sip_signal.txt", sipSignalText.getBytes(CHARSET_UTF8)));
        }
        String sdkText = SipLogger.maskSensitive(
                LogPackager.filterLogText(mergedSdk.toString(), budgetBytes));
        if (!TextUtils.isEmpty(sdkText)) {
            items.add(LogPackager.ZipItem.of("sdk_log.txt", sdkText.getBytes(CHARSET_UTF8)));
        }
        String ringText = SipLogger.maskSensitive(
                LogPackager.filterLogText(pjsipRing, Math.max(budgetBytes / 2, 16 * 1024)));
        if (!TextUtils.isEmpty(ringText)) {
            items.add(LogPackager.ZipItem.of("pjsip_ring.txt", ringText.getBytes(CHARSET_UTF8)));
        }
        // After filtering and masking, only the manifest may be left. A zip holding only metadata
        // is not built.
        if (items.size() <= 1) return null; // 只有 manifest 没有实质内容
        try {
            return LogPackager.createZip(new File(sdkLogPath), "sdk_log", items);
        } catch (IOException e) {
            SipLogger.getInstance().e(TAG, "SDK 日志压缩失败", e);
            return null;
        }
    }

    /** SDK 日志读取切片：文件名、字节区间与文本；contiguous 表示从已提交偏移处连续读取。 */
    private static class SdkSlice {
        /**
         * from and to are byte offsets in the file. from is inclusive and to is exclusive, and to
         * becomes the committed offset.
         */
        final String name;
        final long from;
        final long to;
        final String text;
        /**
         * True only when the slice starts exactly at the committed offset with nothing dropped.
         * commitConsumedOffset ignores slices where this is false.
         */
        final boolean contiguous;

        SdkSlice(String name, long from, long to, String text, boolean contiguous) {
            this.name = name;
            this.from = from;
            this.to = to;
            this.text = text;
            this.contiguous = contiguous;
        }
    }

    /** 收集 SDK 日志文件：scope=1(SCOPE_ALL) 近 7 天，否则当天 */
    private List<File> findSdkLogFiles(int scope) {
        // Takes regular files ending in .log or .txt, ignoring case. SCOPE_ALL keeps files
        // modified within seven days. Any other scope keeps files whose name contains today's
        // stamp or whose mtime falls today.
        List<File> result = new ArrayList<>();
        File dir = new File(sdkLogPath);
        if (!dir.exists() || !dir.isDirectory()) return result;
        File[] files = dir.listFiles();
        if (files == null) return result;
        String todayStr = getTodayStr();
        long cutoff = System.currentTimeMillis() - 7L * 86_400_000L;
        for (File f : files) {
            if (!f.isFile()) continue;
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (!name.endsWith(".log") && !name.endsWith(".txt")) continue;
            boolean hit;
            if (scope == UploadConfig.SCOPE_ALL) {
                hit = f.lastModified() >= cutoff;
            } else {
                hit = f.getName().contains(todayStr) || isTodayFile(f, todayStr);
            }
            if (hit) result.add(f);
        }
        return result;
    }

    private List<File> findSdkLogFilesInWindow(long windowStart, long windowEnd) {
        List<File> all = findSdkLogFiles(UploadConfig.SCOPE_ALL);
        List<File> filtered = new ArrayList<>();
        // Keeps files modified from five minutes before windowStart onwards. Example: windowStart
        // 1,000,000 ms gives a minimum mtime of 700,000 ms.
        long minTs = windowStart - 5L * 60_000L;
        for (File f : all) {
            if (f.lastModified() >= minTs) filtered.add(f);
        }
        return filtered;
    }

    /**
     * 从偏移位置读取最多 budgetBytes 字节，只输出完整行。
     *
     * <p>写入上传包前必须由调用方脱敏；偏移只在服务端返回成功后提交。
     */
    private SdkSlice readSdkLogSlice(File file, long budgetBytes, boolean tailOnly) {
        // Returns null when the file is missing, fully consumed, unreadable, or holds no complete
        // line within the budget.
        if (file == null || !file.exists()) return null;
        long size = file.length();
        long consumed = getConsumedOffset(file.getName());
        // If the file is now shorter than the stored offset, it was truncated or recreated, so
        // reading restarts from 0.
        if (consumed > size) consumed = 0;
        long from = consumed;
        // Example in tail-only mode: size 900 KiB, consumed 100 KiB and budget 256 KiB give from =
        // 644 KiB.
        if (tailOnly && size - consumed > budgetBytes) {
            from = size - budgetBytes;
        }
        if (from >= size) return null;
        long remaining = size - from;
        int readLen = (int) Math.min(remaining, budgetBytes);
        byte[] buf = new byte[readLen];
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(from);
            int n = raf.read(buf);
            if (n <= 0) return null;
            int start = 0;
            // After a jump the first line may be cut, so bytes up to and including the first
            // newline are dropped. If there is no newline at all, nothing usable is returned.
            if (from > consumed) {
                while (start < n && buf[start] != '\n') start++;
                if (start >= n) return null;
                start++;
            }
            // The slice is trimmed to end after its last newline, so the next read starts on a
            // line boundary. Without a newline, the bytes are kept only when the read reached the
            // end of the file. Otherwise one line is longer than the budget and the result is
            // null.
            int end = n - 1;
            while (end >= start && buf[end] != '\n') end--;
            if (end < start) {
                if (n == remaining) end = n - 1;
                else return null;
            }
            String text = new String(buf, start, end - start + 1, CHARSET_UTF8);
            // Offsets are converted back to file positions. Example: from 100 with a newline at
            // buffer index 49 gives to = 150.
            return new SdkSlice(file.getName(), from + start, from + end + 1L,
                    text, from == consumed && start == 0);
        } catch (IOException e) {
            SipLogger.getInstance().e(TAG,
                    "读取 SDK 日志失败: " + file.getName(), e);
            return null;
        } finally {
            // Closed in finally, so the file handle is released whether the read succeeds, returns
            // null or throws.
            if (raf != null) try { raf.close(); } catch (IOException ignore) {}
        }
    }

    /** SDK 日志已提交偏移（内存缓存） */
    private long getConsumedOffset(String fileName) {
        // Reads only the in-memory map, which init filled. An unknown file starts at offset 0.
        synchronized (consumedOffsets) {
            Long cached = consumedOffsets.get(fileName);
            if (cached != null) return cached;
        }
        return 0;
    }

    /** 上传成功后提交 sdk 日志偏移；仅提交连续切片，避免跳段。 */
    private void commitConsumedOffset(SdkSlice slice) {
        // Ignores null and non-contiguous slices, so a tail-only read never moves the offset past
        // unread bytes.
        if (slice == null || !slice.contiguous) return;
        synchronized (consumedOffsets) {
            consumedOffsets.put(slice.name, slice.to);
        }
        if (context != null) {
            context.getSharedPreferences(PREFS_OFFSET, Context.MODE_PRIVATE)
                    .edit().putLong(KEY_OFFSET_PREFIX + slice.name, slice.to).apply();
        }
    }

    private void commitItem(UploadItem item) {
        // SDK items advance offsets. Crash items add their names to the uploaded set and persist
        // it.
        if (item.kind == UploadItem.KIND_SDK) {
            for (SdkSlice slice : item.slices) commitConsumedOffset(slice);
        } else if (!item.sourceNames.isEmpty()) {
            synchronized (uploadedSourceNames) {
                uploadedSourceNames.addAll(item.sourceNames);
            }
            saveUploadedFiles();
        }
    }

    /** 从持久化加载所有 SDK 日志偏移到内存 */
    private void loadConsumedOffsets() {
        // Loads only entries that carry the offset prefix and a Long value, stripping the prefix
        // to get the file name.
        if (context == null) return;
        android.content.SharedPreferences prefs =
                context.getSharedPreferences(PREFS_OFFSET, Context.MODE_PRIVATE);
        Map<String, ?> all = prefs.getAll();
        synchronized (consumedOffsets) {
            for (Map.Entry<String, ?> e : all.entrySet()) {
                if (e.getKey().startsWith(KEY_OFFSET_PREFIX) && e.getValue() instanceof Long) {
                    consumedOffsets.put(e.getKey().substring(KEY_OFFSET_PREFIX.length()),
                            (Long) e.getValue());
                }
            }
        }
    }

    /**
     * 打包指定崩溃目录的文件。
     *
     * scope = SCOPE_ALL(1) → 7天内未上传文件；SCOPE_TODAY(0) → 当天未上传文件。
     * 通过 uploadedSourceNames 过滤已上传文件。
     * 压缩包写在崩溃目录下，内含 manifest.json。
     */
    private File buildCrashZip(String crashDir, String zipName, int scope,
                               List<String> outSourceNames) {
        // Takes packable files from the chosen day or the last seven days and places them at the
        // zip root beside a manifest. The manifest's time range is the earliest to latest mtime of
        // the picked files. outSourceNames is filled before zipping; on a zip failure the method
        // returns null and the caller discards the list.
        File dir = new File(crashDir);
        if (!dir.exists() || !dir.isDirectory()) return null;
        File[] all = dir.listFiles();
        if (all == null || all.length == 0) return null;

        String todayStr = getTodayStr();
        long cutoff = System.currentTimeMillis() - 7L * 86_400_000L;

        List<File> picked = new ArrayList<>();
        for (File f : all) {
            if (!isPackableCrashFile(f)) continue;
            if (scope == UploadConfig.SCOPE_ALL) {
                if (f.lastModified() < cutoff) continue;
            } else {
                if (!isTodayFile(f, todayStr)) continue;
            }
            picked.add(f);
        }
        if (picked.isEmpty()) return null;

        // 时间段（用于 manifest）
        long windowStart = Long.MAX_VALUE, windowEnd = 0;
        // Works out the manifest range. Example: mtimes of 5,000, 9,000 and 7,000 give a range
        // from 5,000 to 9,000.
        for (File f : picked) {
            windowStart = Math.min(windowStart, f.lastModified());
            windowEnd = Math.max(windowEnd, f.lastModified());
        }

        // 额外信息
        Map<String, String> extra = new HashMap<>();
        extra.put("crashSource", dir.getName());
        extra.put("crashFileCount", String.valueOf(picked.size()));

        // 组 zip 条目
        List<LogPackager.ZipItem> items = new ArrayList<>();
        items.add(LogPackager.ZipItem.of("manifest.json",
                LogPackager.buildManifest(context, "CRASH_FILE", dir.getName(),
                        windowStart, windowEnd, extra)));
        for (File f : picked) {
            items.add(LogPackager.ZipItem.of(f.getName(), f));
            outSourceNames.add(f.getName());
        }

        try {
            // The zip is written into the crash directory. That is why the scans, the counters and
            // isPackableCrashFile skip .zip names.
            File zip = LogPackager.createZip(dir, zipName, items);   // 写崩溃目录下
            SipLogger.getInstance().i(TAG, "崩溃压缩完成: " + zip.getName()
                    + ", 包含 " + picked.size() + " 个文件, 大小 " + zip.length() + " bytes");
            return zip;
        } catch (IOException e) {
            SipLogger.getInstance().e(TAG, "崩溃压缩失败: dir=" + crashDir, e);
            return null;
        }
    }

    private boolean isTodayFile(File f, String todayStr) {
        // A name containing today's stamp is enough. Otherwise the file's mtime is formatted with
        // the same pattern and compared.
        if (f.getName().contains(todayStr)) return true;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return todayStr.equals(sdf.format(new Date(f.lastModified())));
    }

    private int countFiles(String dirPath) {
        // There is no existence check. A missing directory makes listFiles return null, which
        // counts as 0.
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null) return 0;
        int c = 0;
        for (File f : files) if (f.isFile()) c++;
        return c;
    }

    /**
     * Counts regular files dated today by name or mtime, whether or not they were uploaded.
     */
    private int countTodayFiles(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) return 0;
        File[] files = dir.listFiles();
        if (files == null) return 0;
        String todayStr = getTodayStr();
        int c = 0;
        for (File f : files) {
            if (f.isFile() && isTodayFile(f, todayStr)) c++;
        }
        return c;
    }

    /** 待上传且可直接打包的崩溃文件数（排除 .zip、未完成写入的 0 字节文件、超大文件及已上传文件）。 */
    public int countPendingCrashFiles() {
        // Applies the same rules as packing, so the number matches what a batch could include.
        return countPendingCrashFilesIn(javaCrashPath) + countPendingCrashFilesIn(nativeCrashPath);
    }

    public long getLatestPendingCrashTime() {
        // The newest mtime among packable crash files in both directories, or 0 when there are
        // none.
        return Math.max(Math.max(0L, latestPendingIn(javaCrashPath)), latestPendingIn(nativeCrashPath));
    }

    private long latestPendingIn(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) return 0L;
        long latest = 0L;
        for (File f : files) {
            if (isPackableCrashFile(f)) {
                latest = Math.max(latest, f.lastModified());
            }
        }
        return latest;
    }

    /**
     * Counts non-zip files above 8 MiB. isPackableCrashFile excludes them, and this count is the
     * only place they appear.
     */
    private int countOversizedCrashFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) return 0;
        int n = 0;
        for (File f : files) {
            if (f.isFile() && !f.getName().endsWith(".zip")
                    && f.length() > CRASH_SINGLE_FILE_MAX_BYTES) n++;
        }
        return n;
    }

    private long maxPendingSize(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) return 0;
        long max = 0;
        for (File f : files) {
            if (isPackableCrashFile(f)) max = Math.max(max, f.length());
        }
        return max;
    }

    /**
     * Example output: "java=2, native=1, 最大=300KB, 超大跳过=1". The size and oversized parts appear
     * only when they are above zero.
     */
    public String pendingCrashSummary() {
        int java = countPendingCrashFilesIn(javaCrashPath);
        int nativeCount = countPendingCrashFilesIn(nativeCrashPath);
        long maxSize = Math.max(maxPendingSize(javaCrashPath), maxPendingSize(nativeCrashPath));
        StringBuilder sb = new StringBuilder();
        sb.append("java=").append(java).append(", native=").append(nativeCount);
        if (maxSize > 0) sb.append(", 最大=").append(maxSize / 1024).append("KB");
        int oversized = countOversizedCrashFiles(javaCrashPath)
                + countOversizedCrashFiles(nativeCrashPath);
        if (oversized > 0) sb.append(", 超大跳过=").append(oversized);
        return sb.toString();
    }

    /**
     * CrashFilePicker chooses from the packable candidates. It is given the budget and whether
     * earlier directories already added sources. Entries are placed under a zipPrefix folder, and
     * the unspent budget is returned. Example: 2 MiB in, java files picked totalling 1.5 MiB, so
     * 0.5 MiB goes on to native.
     */
    private long collectCrashDirForIncident(String dirPath, String zipPrefix, long budgetBytes,
                                           List<LogPackager.ZipItem> items,
                                           List<String> outSources) {
        File[] files = new File(dirPath).listFiles();
        // An empty or unreadable directory leaves the budget untouched for the next directory.
        if (files == null || files.length == 0) return budgetBytes;
        List<File> candidates = new ArrayList<>();
        for (File f : files) {
            if (!isPackableCrashFile(f)) continue;
            candidates.add(f);
        }
        if (candidates.isEmpty()) return budgetBytes;
        List<File> oversized = new ArrayList<>();
        List<File> picked = CrashFilePicker.pick(
                candidates, budgetBytes, !outSources.isEmpty(), oversized);
        // Files the picker reports as oversized are logged with their size and the budget in
        // force.
        for (File file : oversized) {
            SipLogger.getInstance().w(TAG, "崩溃文件超出本次预算仍随包上传: "
                    + file.getName() + ", " + file.length() + " bytes, 预算=" + budgetBytes + " bytes");
        }
        for (File f : picked) {
            items.add(LogPackager.ZipItem.of(zipPrefix + "/" + f.getName(), f));
            outSources.add(f.getName());
            budgetBytes -= f.length();
            // The budget is clamped at zero and picking stops once it is spent, so the native call
            // sees 0 rather than a negative budget.
            if (budgetBytes <= 0) {
                budgetBytes = 0;
                break;
            }
        }
        return budgetBytes;
    }

    private boolean isPackableCrashFile(File f) {
        // A file is packable only if it is a regular non-zip file of 1 to 8,388,608 bytes whose
        // name is not already uploaded. This check is shared by packing, counting, the summary and
        // the latest-time lookup.
        if (f == null || !f.isFile()) return false;
        String name = f.getName();
        if (name.endsWith(".zip")) return false;
        long size = f.length();
        if (size <= 0) return false;
        if (size > CRASH_SINGLE_FILE_MAX_BYTES) return false;
        synchronized (uploadedSourceNames) {
            if (uploadedSourceNames.contains(name)) return false;
        }
        return true;
    }

    private int countPendingCrashFilesIn(String dirPath) {
        // A missing directory gives a null listing and a count of 0.
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null) return 0;
        int c = 0;
        for (File f : files) {
            if (isPackableCrashFile(f)) c++;
        }
        return c;
    }

    /** 从内存环形缓冲取出 PJSIP 引擎日志，带时间范围头 */
    private String ringText(long windowStart, long windowEnd) {
        // An empty buffer gives "", which the packagers treat as no ring entry. Otherwise a header
        // with the line count comes first.
        List<String> lines = SipLogger.getInstance().snapshotEngineLog();
        if (lines == null || lines.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(lines.size() * 128);
        sb.append("===== PJSIP 引擎日志（内存环形缓冲，共 ").append(lines.size())
                .append(" 行）=====\n");
        // 标注缓冲实际覆盖的时间段
        long cacheStart = SipSignalAuditor.parseLineTime(lines.get(0));
        long cacheEnd = SipSignalAuditor.parseLineTime(lines.get(lines.size() - 1));
        if (cacheStart > 0) {
            sb.append("[NOTE] 缓冲实际覆盖 ").append(formatTime(cacheStart)).append(" ~ ")
                    .append(formatTime(cacheEnd)).append('\n');
            // The extra note is added only when the buffer begins more than 1000 ms after the
            // requested window start, meaning earlier lines have been dropped from the ring.
            if (windowStart > 0 && cacheStart > windowStart + 1000) {
                sb.append("[NOTE] 缓冲起点晚于请求区间起点（").append(formatTime(windowStart))
                        .append("），更早的原始报文已被淘汰；该时段是否存在 INVITE 请以 sip_signal.txt 的 TX_INTENT/TX 行为准\n");
            }
        }
        // Every buffered line is appended as returned. The window only decides the notes; it does
        // not filter lines.
        for (String l : lines) sb.append(l);
        return sb.toString();
    }
}
