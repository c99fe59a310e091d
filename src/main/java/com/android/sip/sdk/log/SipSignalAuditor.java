/*
 * Turns pjsua engine log lines and SDK call events into one-line, timestamped SIP audit records
 * and serves them back by time window. onEngineLine sends text that mentions SIP/2.0 or sip: to
 * captureMessage, which parses the start line and selected headers into a summary. Other text goes
 * to captureEvent, which keeps only transport, timeout, retransmission and DNS lines, while
 * onTxIntent and onCallEnd build their own records. Every record passes through append, which
 * stores it in a bounded in-memory deque under that deque's lock and, once init has run, queues it
 * to a single-thread executor that writes daily log files. snapshotRange merges memory rows with
 * file backfill, and buildStats reports the shared atomic counters.
 */
package com.android.sip.sdk.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * SIP 信令审计器。
 *
 * <p>记录逐条 SIP 报文摘要（方向、方法/状态码、Call-ID、CSeq、Via、目的/来源地址、认证信息）、
 * 传输错误/重传/DNS 相关的引擎日志事件，以及跨层关联点（{@link #onTxIntent}、{@link #onCallEnd}）。
 *
 * <p>报文统计为零时，{@link #buildStats} 依据 {@link #setEngineLogLevel} 记录的级别是否低于
 * {@link #PAYLOAD_LOG_LEVEL} 给出 payloadVerdict。
 *
 * <p>存储：最近 1200 行常驻内存环形缓冲；{@link #init} 之后另按天写入文件
 * （单文件超过 8MB 时轮转，保留 7 天）。拉取时内存优先，文件用于回补内存已滚出的早期部分。
 *
 * <p>线程安全：{@link #onEngineLine} 可来自引擎回调线程，内存区在锁内写入，
 * 文件写入交给单线程 {@link #fileExecutor}。入口吞异常，不影响业务。
 */
public final class SipSignalAuditor {

    private static final String TAG = "SipSignal";

    /** 报文捕获依赖的 pjsua 日志级别。 */
    public static final int PAYLOAD_LOG_LEVEL = 5;

    /**
     * A file at or past this length is closed and a new file with a millisecond suffix is started
     * for the same day.
     */
    private static final long MAX_FILE_SIZE = 8L * 1024 * 1024;
    /**
     * Files whose last modification is older than this many days are deleted, but only when init
     * runs.
     */
    private static final int RETENTION_DAYS = 7;
    /** 内存环形缓冲行数上限。 */
    private static final int MEMORY_CAPACITY = 1200;
    /** 拉取时文件回补内存区之前的最大字节数。 */
    private static final long MAX_BACKFILL_BYTES = 2L * 1024 * 1024;
    /** 单行长度上限（防极端超长行撑爆内存区）。 */
    private static final int MAX_AUDIT_LINE = 512;

    /**
     * Matches a request start line such as "INVITE sip:100@host SIP/2.0". Group 1 is the 3 to 12
     * uppercase-letter method, and group 2 is the sip, sips or tel URI.
     */
    private static final Pattern REQUEST_LINE = Pattern.compile(
            "^([A-Z]{3,12})\\s+((?:sip|sips|tel):[^\\s]+)\\s+SIP/2\\.0\\s*$");
    /**
     * Matches a response start line such as "SIP/2.0 180 Ringing", giving group 1 "180" and group
     * 2 "Ringing". The reason text may be empty.
     */
    private static final Pattern RESPONSE_LINE = Pattern.compile(
            "^SIP/2\\.0\\s+(\\d{3})\\s*(.*)$");
    /**
     * Splits "Name: value" header rows, and the name is lowercased later for comparison. A row
     * like "Call-ID: abc@h" yields "Call-ID" and "abc@h".
     */
    private static final Pattern HEADER_LINE = Pattern.compile(
            "^([A-Za-z][A-Za-z0-9\\-]*)\\s*:\\s*(.*)$");
    /**
     * Whole-word TX or RX token that pjsua puts before a logged message; detectDirection only
     * scans the prefix ahead of the start line for it.
     */
    private static final Pattern DIRECTION = Pattern.compile("\\b(TX|RX)\\b");
    private static final Pattern DEST = Pattern.compile(
            "to\\s+(UDP6|TCP6|TLS6|UDP|TCP|TLS)\\s+([\\w\\.\\-\\[\\]]+(?::\\d+)?)");
    /**
     * Same shape as DEST but keyed on "from", and it is only used for received messages.
     */
    private static final Pattern SRC = Pattern.compile(
            "from\\s+(UDP6|TCP6|TLS6|UDP|TCP|TLS)\\s+([\\w\\.\\-\\[\\]]+(?::\\d+)?)");

    /** 传输层错误 + 事务超时 + 重传 + DNS 解析日志。 */
    private static final Pattern EVENT_PATTERN = Pattern.compile(
            "Transport error|transport error|send\\(\\) error|udp sendto error"
                    + "|No available transport|No credentials|Transaction timeout|tsx timeout"
                    + "|Retransmission|resolving|DNS");

    /**
     * SimpleDateFormat is not thread-safe, and records are built on engine callback threads as
     * well as caller threads, so each thread gets its own formatter. The bracketed output is the
     * exact layout that parseLineTime reads back from files.
     */
    private static final ThreadLocal<SimpleDateFormat> TIME_FORMAT =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
                }
            };

    private static final SipSignalAuditor INSTANCE = new SipSignalAuditor();

    /**
     * A single worker runs every queued file write in submission order, so writeLine's use of
     * writer and the file rotation never runs concurrently with itself.
     */
    private final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();
    /**
     * Oldest record at the head and newest at the tail. Every read and write of it is done while
     * synchronized on this deque.
     */
    private final ArrayDeque<Entry> memory = new ArrayDeque<>(MEMORY_CAPACITY);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Volatile so that append on any thread sees the flag once init has set dir and currentFile,
     * and only then queues file writes.
     */
    private volatile boolean initialized;
    private File dir;
    private File currentFile;
    private BufferedWriter writer;

    /**
     * Counters are atomic because the public entry points may run on different threads. They only
     * ever grow and are only read by buildStats.
     */
    private final AtomicInteger txMsgCount = new AtomicInteger();
    private final AtomicInteger rxMsgCount = new AtomicInteger();
    private final AtomicInteger txIntentCount = new AtomicInteger();
    private final AtomicInteger callEndCount = new AtomicInteger();
    private final AtomicInteger malformedCount = new AtomicInteger();
    private final AtomicInteger eventCount = new AtomicInteger();
    private final AtomicInteger engineLineCount = new AtomicInteger();

    /** 最近一次设定的引擎日志级别；-1 表示从未设定，用于 payloadVerdict 判定。 */
    private volatile int engineLogLevel = -1;

    private SipSignalAuditor() {
    }

    public static SipSignalAuditor getInstance() {
        return INSTANCE;
    }

    /** 解析 {@code [yyyy-MM-dd HH:mm:ss.SSS]} 行首的毫秒时间戳，解析失败返回 -1。 */
    public static long parseLineTime(String line) {
        // The shortest line that can parse is "[" plus the 23-character timestamp plus "]", which
        // is 25 characters. substring(1, 24) then takes just the timestamp.
        if (line == null || line.length() < 25 || line.charAt(0) != '[') {
            return -1;
        }
        try {
            // A new formatter is made per call because this static method can run on any thread.
            // Parsing ignores whatever follows the timestamp.
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                    .parse(line.substring(1, 24));
            return d == null ? -1 : d.getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** 初始化文件落盘。未初始化时内存捕获仍生效。 */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Prefers app-specific external storage and falls back to internal storage when it is
            // unavailable. Files end up under ipcc/sip_signal in either root.
            File base = context.getApplicationContext().getExternalFilesDir(null);
            if (base == null) {
                base = context.getApplicationContext().getFilesDir();
            }
            dir = new File(base, "ipcc" + File.separator + "sip_signal");
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // Old files are pruned before today's file is chosen, so pruning happens once per init
            // and never during writing.
            cleanExpired();
            // Only the target file is chosen here. The writer itself is opened lazily by the first
            // writeLine on the executor thread.
            currentFile = new File(dir, dayFormat.format(new Date()) + "_sip_signal.log");
            initialized = true;
        } catch (Throwable ignored) {
            // 初始化失败不影响业务
        }
    }

    /** 记录一行 pjsua 引擎日志：含 SIP 报文的按报文解析，其余按传输/DNS 事件匹配。 */
    public void onEngineLine(int level, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Counted before any filtering, so engineLines also includes lines that captureEvent
        // discards.
        engineLineCount.incrementAndGet();
        try {
            // Any mention of "sip:" sends the line to message parsing. Such a line without a
            // request or response start line is then counted as malformed rather than checked as
            // an event.
            boolean isSip = msg.indexOf("SIP/2.0") >= 0 || msg.indexOf("sip:") >= 0;
            if (isSip) {
                captureMessage(msg);
            } else {
                captureEvent(msg);
            }
        } catch (Throwable ignored) {
            // 审计失败不影响业务
        }
    }

    /**
     * 记录一次 SDK→引擎的发送意图（跨层关联锚点）。
     *
     * @param callId   引擎 call id；小于 0 时不输出
     * @param target   目标号/URI
     * @param tag      写入 transport 字段的标签
     * @param ok       意图是否成功投递（false 记为 TX_FAILED）
     * @param detail   附加信息，写入 error 字段
     */
    public void onTxIntent(int callId, String target, String tag, boolean ok, String detail) {
        txIntentCount.incrementAndGet();
        StringBuilder sb = new StringBuilder(160);
        sb.append('[').append(TIME_FORMAT.get().format(new Date())).append("] ")
                .append(ok ? "TX_INTENT" : "TX_FAILED");
        // A negative callId marks an intent that never got an engine call, so the field is left
        // out.
        if (callId >= 0) {
            sb.append(" callId=").append(callId);
        }
        if (!TextUtils.isEmpty(target)) {
            sb.append(" target=").append(sanitize(target, 64));
        }
        if (!TextUtils.isEmpty(tag)) {
            sb.append(" transport=").append(tag);
        }
        if (!TextUtils.isEmpty(detail)) {
            sb.append(" error=").append(sanitize(detail, 120));
        }
        // The stored timestamp is taken separately from the formatted text, so they can differ by
        // a few milliseconds. Window filtering in memory uses this value, while file backfill uses
        // the text.
        append(sb.toString(), System.currentTimeMillis());
    }

    /** 记录呼叫结束（结构化事件）。 */
    public void onCallEnd(int callId, String callIdSip, int status, String reason,
                          boolean everConnected, long durationSec) {
        callEndCount.incrementAndGet();
        StringBuilder sb = new StringBuilder(200);
        sb.append('[').append(TIME_FORMAT.get().format(new Date())).append("] ")
                .append("EVT CALL_END ")
                .append("callId=").append(callId);
        if (!TextUtils.isEmpty(callIdSip)) {
            sb.append(" call=").append(sanitize(callIdSip, 80));
        }
        sb.append(" status=").append(status);
        if (!TextUtils.isEmpty(reason)) {
            sb.append(" reason=").append(sanitize(reason, 48));
        }
        // everConnected is written as 1 or 0 so the record stays a flat key=value line.
        sb.append(" answered=").append(everConnected ? 1 : 0)
                .append(" dur=").append(durationSec);
        append(sb.toString(), System.currentTimeMillis());
    }

    /** 记录 pjsua 日志级别设定，供 payloadVerdict 判定级别是否达标。 */
    public void setEngineLogLevel(int level) {
        engineLogLevel = level;
    }

    /** 拉取内存中的全部审计行（不读文件）。 */
    public List<String> snapshotMemory() {
        List<String> out = new ArrayList<String>();
        synchronized (memory) {
            for (Entry e : memory) {
                out.add(e.line);
            }
        }
        return out;
    }

    /**
     * 按时间窗 + 字节预算拉取审计行：内存优先，时间窗伸到内存最老行之前时由文件回补。
     * 输出 chronological；超预算时丢弃最早的行并在首部标注。
     */
    public String snapshotRange(long fromMs, long toMs, long budgetBytes) {
        // The bounds are swapped if given in reverse, so (200, 100) searches 100..200 inclusive.
        long from = Math.min(fromMs, toMs);
        long to = Math.max(fromMs, toMs);
        List<String> rows = new ArrayList<String>();
        long memOldest = Long.MAX_VALUE;
        synchronized (memory) {
            for (Entry e : memory) {
                // The deque is ordered by insertion, so its first entry holds the oldest timestamp
                // in memory.
                if (memOldest == Long.MAX_VALUE) {
                    memOldest = e.ts;
                }
                if (e.ts >= from && e.ts <= to) {
                    rows.add(e.line);
                }
            }
        }
        // 时间窗下沿早于内存最老行 → 文件补齐
        if (memOldest != Long.MAX_VALUE && from < memOldest) {
            // The upper bound stops one millisecond before the oldest memory row so the same
            // record is not returned twice. Inserting at index 0 keeps the older file rows ahead
            // of memory rows.
            rows.addAll(0, readFromFile(from, Math.min(to, memOldest - 1), MAX_BACKFILL_BYTES));
        }
        if (rows.isEmpty()) {
            return "";
        }
        long total = 0;
        for (String r : rows) {
            // Size is estimated as string length plus one for the newline, which counts UTF-16
            // characters rather than encoded bytes.
            total += r.length() + 1L;
        }
        int drop = 0;
        // Rows are dropped from the oldest end, but the newest row is always kept, even when it
        // alone exceeds the budget. For example, three 99-character rows (300 total) with a budget
        // of 150 drop two rows and leave 100.
        while (total > budgetBytes && drop < rows.size() - 1) {
            total -= rows.get(drop).length() + 1L;
            drop++;
        }
        StringBuilder sb = new StringBuilder((int) Math.max(total, 16));
        if (drop > 0) {
            // The marker line is added on top of the budget and reports how many earlier rows were
            // cut.
            sb.append("...[审计行超出预算，已丢弃 ").append(drop).append(" 行更早记录]...\n");
        }
        for (int i = drop; i < rows.size(); i++) {
            sb.append(rows.get(i)).append('\n');
        }
        return sb.toString();
    }

    /** 聚合统计。 */
    public JSONObject buildStats() {
        JSONObject s = new JSONObject();
        try {
            s.put("engineLines", engineLineCount.get());
            s.put("txMsg", txMsgCount.get());
            s.put("rxMsg", rxMsgCount.get());
            s.put("txIntent", txIntentCount.get());
            s.put("callEnd", callEndCount.get());
            s.put("events", eventCount.get());
            s.put("malformed", malformedCount.get());
            s.put("memoryLines", memory.size());
            s.put("engineLogLevel", engineLogLevel);
            // A verdict of ok needs at least one parsed message. Without one, a level that was set
            // (0 or more) and is below 5 gives "level-too-low", so level 3 reports that. A level
            // never set (-1), or set to 5 or more, gives "not-emitted".
            boolean payload = txMsgCount.get() + rxMsgCount.get() > 0;
            s.put("payloadCaptured", payload);
            s.put("payloadVerdict", payload ? "ok"
                    : (engineLogLevel >= 0 && engineLogLevel < PAYLOAD_LOG_LEVEL
                    ? "level-too-low" : "not-emitted"));
            s.put("file", currentFile == null ? "" : currentFile.getName());
        } catch (Exception ignored) {
        }
        return s;
    }

    // ---- internal ----

    private static final class Entry {
        final long ts;
        final String line;

        Entry(long ts, String line) {
            this.ts = ts;
            this.line = line;
        }
    }

    /** 解析一条 SIP 报文并写入一行审计摘要。 */
    private void captureMessage(String msg) {
        // Handles both CRLF and bare LF line endings in the logged message.
        String[] lines = msg.split("\\r?\\n");
        long now = System.currentTimeMillis();
        String method = null;
        String uri = null;
        String statusCode = null;
        String reason = null;
        String callId = null;
        String cseq = null;
        String via = null;
        String contact = null;
        String authScheme = null;
        String realm = null;

        for (String rawRow : lines) {
            String row = rawRow == null ? "" : rawRow.trim();
            // Skips blank rows and the pjsua end-of-message marker.
            if (row.isEmpty() || "--end msg--".equals(row)) {
                continue;
            }
            // Start lines are tried only until one is found. After that every row is treated as a
            // header candidate, so a later row that looks like a start line is ignored.
            if (method == null && statusCode == null) {
                Matcher m = REQUEST_LINE.matcher(row);
                if (m.matches()) {
                    method = m.group(1);
                    uri = m.group(2);
                    continue;
                }
                m = RESPONSE_LINE.matcher(row);
                if (m.matches()) {
                    statusCode = m.group(1);
                    reason = m.group(2);
                    continue;
                }
            }
            Matcher hm = HEADER_LINE.matcher(row);
            if (!hm.matches()) {
                continue;
            }
            String header = hm.group(1).toLowerCase(Locale.US);
            String value = hm.group(2);
            // Only the first Via, which is the topmost hop, and the first Contact are kept.
            // Call-ID (also its compact form "i"), CSeq and auth values take the last occurrence
            // instead.
            if ("via".equals(header) && via == null) {
                via = extractVia(value);
            } else if ("call-id".equals(header) || "i".equals(header)) {
                callId = trim(value);
            } else if ("cseq".equals(header)) {
                cseq = extractCseq(value);
            } else if ("contact".equals(header) && contact == null) {
                contact = trim(value);
            } else if ("authorization".equals(header) || "proxy-authorization".equals(header)) {
                authScheme = describeAuth(value);
            } else if ("www-authenticate".equals(header) || "proxy-authenticate".equals(header)) {
                // A challenge header overwrites any auth value set earlier and also records the
                // realm, if one is quoted.
                realm = extractRealm(value);
                authScheme = "challenge";
            }
        }

        // Without a start line nothing is written, and only the malformed counter records the
        // attempt.
        if (method == null && statusCode == null) {
            malformedCount.incrementAndGet();
            return;
        }

        // detectDirection already returns "TX" for requests with no marker, so this fallback only
        // assigns "RX" to responses without one.
        String direction = detectDirection(msg, method);
        if (direction == null) {
            direction = method != null ? "TX" : "RX";
        }

        StringBuilder sb = new StringBuilder(220);
        sb.append('[').append(TIME_FORMAT.get().format(new Date(now))).append("] ")
                .append(direction).append(' ');
        if (method != null) {
            sb.append(method);
            if (uri != null) {
                sb.append(" uri=").append(plainUri(uri));
            }
            // Requests count as TX unless marked RX, and responses count as RX unless marked TX,
            // so every parsed message adds to exactly one of the two counters.
            if ("TX".equals(direction)) {
                txMsgCount.incrementAndGet();
            } else {
                rxMsgCount.incrementAndGet();
            }
        } else {
            sb.append(statusCode);
            if (!TextUtils.isEmpty(reason)) {
                sb.append(' ').append(sanitize(reason, 32));
            }
            if ("RX".equals(direction)) {
                rxMsgCount.incrementAndGet();
            } else {
                txMsgCount.incrementAndGet();
            }
        }
        if (!TextUtils.isEmpty(callId)) {
            sb.append(" call=").append(sanitize(callId, 80));
        }
        if (!TextUtils.isEmpty(cseq)) {
            sb.append(" cseq=").append(cseq);
        }
        if (!TextUtils.isEmpty(via)) {
            sb.append(" via=").append(via);
        }
        // dst is searched in the whole raw text for either direction, while src is added only for
        // received messages.
        String dest = extractDest(msg);
        if (!TextUtils.isEmpty(dest)) {
            sb.append(" dst=").append(dest);
        }
        if ("RX".equals(direction)) {
            String src = extractSrc(msg);
            if (!TextUtils.isEmpty(src)) {
                sb.append(" src=").append(src);
            }
        }
        if (!TextUtils.isEmpty(contact)) {
            sb.append(" contact=").append(clip(contact, 80));
        }
        if (!TextUtils.isEmpty(authScheme)) {
            sb.append(" auth=").append(authScheme);
        }
        if (!TextUtils.isEmpty(realm)) {
            sb.append(" realm=").append(sanitize(realm, 32));
        }
        // Length of the whole engine line, including pjsua's prefix text, not just the SIP
        // message.
        sb.append(" len=").append(msg.length());
        append(sb.toString(), now);
    }

    /** 记录匹配到的传输/DNS 事件行。 */
    private void captureEvent(String msg) {
        // find() matches anywhere in the line and is case-sensitive, which is why both casings of
        // "transport error" are listed. Lines without a match are dropped without a trace except
        // in engineLines.
        Matcher m = EVENT_PATTERN.matcher(msg);
        if (!m.find()) {
            return;
        }
        String line = "[" + TIME_FORMAT.get().format(new Date()) + "] EVT "
                + sanitize(msg, 300);
        eventCount.incrementAndGet();
        append(line, System.currentTimeMillis());
    }

    private void append(String line, long ts) {
        if (line == null || line.isEmpty()) {
            return;
        }
        // An over-long line keeps its first 512 characters plus a marker, so a stored line can be
        // up to 526 characters.
        if (line.length() > MAX_AUDIT_LINE) {
            line = line.substring(0, MAX_AUDIT_LINE) + "...[truncated]";
        }
        synchronized (memory) {
            // Evicts from the head until there is room, so the deque never holds more than 1200
            // entries.
            while (memory.size() >= MEMORY_CAPACITY) {
                memory.pollFirst();
            }
            memory.addLast(new Entry(ts, line));
        }
        // Memory capture works before or without init, and only the file write depends on it.
        if (!initialized) {
            return;
        }
        // The newline is added here so writeLine writes exactly one record per call, and the
        // single worker keeps file order equal to submission order.
        final String df = line + "\n";
        fileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                writeLine(df);
            }
        });
    }

    /** 从文件回补 [from, maxTs] 区间的行，最多 maxBytes 字节。 */
    private List<String> readFromFile(long from, long maxTs, long maxBytes) {
        List<String> out = new ArrayList<String>();
        if (dir == null || !dir.exists()) {
            return out;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return out;
        }
        List<File> candidates = new ArrayList<File>();
        for (File f : files) {
            // A file last modified more than a day before the window start is skipped.
            if (f.isFile() && f.getName().endsWith(".log")
                    && f.lastModified() >= from - 24L * 3600 * 1000) {
                candidates.add(f);
            }
        }
        // Files are read from least to most recently modified so that the collected rows come out
        // roughly in chronological order.
        candidates.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : candidates) {
            // The budget counts characters plus newlines like snapshotRange. The row that reaches
            // the limit is still kept, and then reading stops across all files.
            if (total >= maxBytes) {
                break;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(f), 8 * 1024);
                String row;
                while ((row = reader.readLine()) != null) {
                    long ts = parseLineTime(row);
                    // Rows whose timestamp does not parse (-1) are skipped along with rows outside
                    // [from, maxTs].
                    if (ts <= 0 || ts < from || ts > maxTs) {
                        continue;
                    }
                    out.add(row);
                    total += row.length() + 1L;
                    if (total >= maxBytes) {
                        break;
                    }
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return out;
    }

    /** 写一行：跨天（按文件名日期）与超大小（8MB）均轮转。 */
    private void writeLine(String line) {
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String day = dayFormat.format(new Date());
            File target = new File(dir, day + "_sip_signal.log");
            // Rotated files named with a millisecond suffix also start with today's prefix, so
            // writing continues in the newest rotated file for the rest of the day.
            if (currentFile == null || !currentFile.getName().startsWith(day + "_sip_signal")) {
                closeWriter();
                currentFile = target;
            }
            // length() reflects everything written so far because every line is flushed right
            // away. Once a file reaches 8MB, the new name carries the current milliseconds to keep
            // it unique.
            if (currentFile.length() >= MAX_FILE_SIZE) {
                closeWriter();
                currentFile = new File(dir,
                        day + "_sip_signal_" + System.currentTimeMillis() + ".log");
            }
            if (writer == null) {
                // Opened in append mode so a restart during the same day continues the existing
                // file instead of truncating it.
                writer = new BufferedWriter(new FileWriter(currentFile, true), 8 * 1024);
            }
            writer.write(line);
            // Flushing per line keeps records durable if the process dies and keeps the size check
            // accurate.
            writer.flush();
        } catch (Exception ignored) {
        }
    }

    /**
     * Clearing writer makes the next writeLine open a writer on the newly chosen file.
     */
    private synchronized void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    // ---- logic ----

    private String detectDirection(String msg, String method) {
        int sig = msg.indexOf("SIP/2.0");
        // Scans at most the first 300 characters, stopping earlier at "SIP/2.0" when it appears
        // after index 0. For example "TX 812 bytes Request msg INVITE ... SIP/2.0" yields TX.
        int end = Math.min(sig > 0 ? sig : msg.length(), 300);
        String prefix = msg.substring(0, end);
        Matcher m = DIRECTION.matcher(prefix);
        if (m.find()) {
            return m.group(1);
        }
        return method != null ? "TX" : null;
    }

    private String extractDest(String msg) {
        Matcher m = DEST.matcher(msg);
        if (m.find()) {
            return m.group(1) + "/" + m.group(2);
        }
        return null;
    }

    private String extractSrc(String msg) {
        Matcher m = SRC.matcher(msg);
        if (m.find()) {
            return m.group(1) + "/" + m.group(2);
        }
        return null;
    }

    private String extractVia(String value) {
        String v = trim(value);
        int semi = v.indexOf(';');
        // semi must be above 0, so a value that starts with ';' is kept whole.
        if (semi > 0) {
            v = v.substring(0, semi);
        }
        return sanitize(v.replace("SIP/2.0/", "").replace(' ', '/'), 48);
    }

    private String extractCseq(String value) {
        String v = trim(value);
        int sp = v.indexOf(' ');
        // Keeps only the sequence number, so "102 INVITE" gives "102".
        return sp > 0 ? v.substring(0, sp) : v;
    }

    private String extractRealm(String value) {
        // Only a double-quoted realm is recognised, and an unquoted one yields null.
        Matcher m = Pattern.compile("realm\\s*=\\s*\"([^\"]*)\"").matcher(value);
        return m.find() ? m.group(1) : null;
    }

    private String describeAuth(String value) {
        // The whole value is lowercased before matching, so Digest username="Alice" is reported as
        // "digest:user=alice". Only the scheme and username are recorded.
        String lower = value == null ? "" : value.toLowerCase(Locale.US);
        if (lower.contains("digest")) {
            Matcher m = Pattern.compile("username\\s*=\\s*\"?([^\"',\\s]+)").matcher(lower);
            return m.find() ? "digest:user=" + m.group(1) : "digest";
        }
        if (lower.contains("basic")) {
            return "basic";
        }
        return "present";
    }

    private String plainUri(String uri) {
        return sanitize(uri, 96);
    }

    private void cleanExpired() {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Retention is judged by the file's last-modified time, not by the date in its name.
        long cutoff = System.currentTimeMillis() - RETENTION_DAYS * 24L * 60 * 60 * 1000;
        for (File f : files) {
            if (f.isFile() && f.lastModified() < cutoff) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
    }

    private String sanitize(String value, int max) {
        if (value == null) {
            return "";
        }
        // Line breaks become spaces so each record stays one physical line, which file backfill
        // depends on. Over-long values are cut without a marker.
        String v = value.replace('\n', ' ').replace('\r', ' ').trim();
        return v.length() > max ? v.substring(0, max) : v;
    }

    private String clip(String value, int max) {
        if (value == null) {
            return "";
        }
        String v = value.replace('\n', ' ').replace('\r', ' ').trim();
        // Same as sanitize, except that a cut value ends with an ellipsis.
        return v.length() > max ? v.substring(0, max) + "…" : v;
    }

    private String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
