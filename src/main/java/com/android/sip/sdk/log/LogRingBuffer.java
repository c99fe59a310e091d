/*
 * Keeps the most recent log lines in memory as a bounded FIFO shared through one process-wide
 * instance, with running counts of lines appended and evicted. Writers call append, and readers
 * take snapshot, size or the counters. Every method locks the same instance, so each call sees a
 * consistent buffer.
 */
package com.android.sip.sdk.log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * 内存日志环形缓冲。
 *
 * <p>在运行时把最近一段时间的日志留在内存里，出问题时可取快照上传。</p>
 *
 * <p>容量设计：默认 4000 条，单条上限 1500 字符。容量满时最早的行滚出。</p>
 *
 * <p>线程安全：所有写入与读取都过 synchronized。</p>
 */
public final class LogRingBuffer {

    /** 默认容量（条数） */
    private static final int DEFAULT_CAPACITY = 4000;

    /** 单条上限（防御超长行） */
    private static final int MAX_LINE_LENGTH = 1500;

    private static final LogRingBuffer INSTANCE = new LogRingBuffer();

    private final ArrayDeque<String> buffer = new ArrayDeque<>(DEFAULT_CAPACITY);
    private int capacity = DEFAULT_CAPACITY;
    private long totalAppended;
    private long totalDropped;

    private LogRingBuffer() {}

    public static LogRingBuffer getInstance() { return INSTANCE; }

    /**
     * 追加一行到环内；空行忽略，超长行截断。
     */
    public synchronized void append(String line) {
        if (line == null || line.isEmpty()) return;
        if (line.length() > MAX_LINE_LENGTH) {
            // A truncated line is 1500 chars plus the 14-char suffix.
            line = line.substring(0, MAX_LINE_LENGTH) + "...[truncated]";
        }
        // Evicts until there is room. Example: at capacity 4000 with 4000 lines, the oldest line
        // is removed and totalDropped rises by 1.
        while (buffer.size() >= capacity) {
            buffer.pollFirst();
            totalDropped++;
        }
        buffer.addLast(line);
        totalAppended++;
    }

    /**
     * 清空缓冲区。
     */
    public synchronized void clear() {
        // The counters are not reset, so totalAppended and totalDropped stay cumulative while size
        // returns 0.
        buffer.clear();
    }

    /**
     * 返回累计追加条数（含已被滚出的）。
     */
    public synchronized long getTotalAppended() { return totalAppended; }

    /** 返回累计被滚出丢弃的条数 */
    public synchronized long getTotalDropped() { return totalDropped; }

    /**
     * 动态调整容量。当前已存在的条目若超出新容量，会按 FIFO 裁剪最旧的。
     */
    public synchronized void setCapacity(int newCapacity) {
        // Zero or negative values are ignored and the old capacity stays.
        if (newCapacity <= 0) return;
        this.capacity = newCapacity;
        while (buffer.size() > capacity) {
            buffer.pollFirst();
            totalDropped++;
        }
    }

    /** 当前条数 */
    public synchronized int size() { return buffer.size(); }

    /**
     * 返回快照列表（最旧 → 最新）。只读拷贝，调用方可自由遍历。
     */
    public synchronized List<String> snapshot() {
        return new ArrayList<>(buffer);
    }
}
