/*
 * Captures uncaught Java exceptions. install() puts a new instance in front of the current default
 * handler. When a thread dies, uncaughtException formats the time, the thread and the stack trace
 * into one text, writes it to a timestamped file under crashPath, passes it to the listener, and
 * then forwards the exception to the handler that was there before. Writing the file never blocks
 * the later steps, because its errors are swallowed.
 */
package com.android.ttxtcrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Java 崩溃捕获：作为默认未捕获异常处理器，把崩溃信息写入崩溃目录的一个文件，回调监听器，
 * 再交给之前的默认处理器。
 */
public class JavaCrashUtils implements Thread.UncaughtExceptionHandler {

    public interface OnCrashListener {
        void onCrash(String crashInfo, Throwable ex);
    }

    private final String crashPath;
    private final OnCrashListener listener;
    /**
     * This is the handler that was the default before install(). It may be null when no default
     * handler existed.
     */
    private final Thread.UncaughtExceptionHandler previous;

    private JavaCrashUtils(String crashPath, OnCrashListener listener, Thread.UncaughtExceptionHandler previous) {
        this.crashPath = crashPath;
        this.listener = listener;
        this.previous = previous;
    }

    /** Installs the handler in front of the current default one. */
    public static void install(String crashPath, OnCrashListener listener) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If an instance of this class is already the default, install() wraps that instance's
        // previous handler instead. Calling install twice therefore replaces the first instance,
        // so the chain never holds two of them and crashes are not written twice.
        if (current instanceof JavaCrashUtils) {
            current = ((JavaCrashUtils) current).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new JavaCrashUtils(crashPath, listener, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String info = describe(thread, ex);
        try {
            // Writing the file comes first, so the log exists before the listener runs or the
            // previous handler takes over. The previous handler may end the process.
            writeCrashFile(info);
        } catch (Exception ignored) {
            // 写文件失败时仍回调并交给原处理器
        }
        if (listener != null) {
            listener.onCrash(info, ex);
        }
        // Forwarding last keeps the platform's normal crash behaviour after the local work is
        // done.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private static String describe(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        // A null thread gives an empty value after "thread: ". Otherwise the line reads as the
        // name followed by the id in parentheses, for example "main (2)".
        pw.println("thread: " + (thread == null ? "" : thread.getName() + " (" + thread.getId() + ")"));
        if (ex != null) {
            ex.printStackTrace(pw);
        }
        pw.flush();
        return sw.toString();
    }

    private void writeCrashFile(String info) throws Exception {
        File dir = new File(crashPath);
        // When the directory is missing and cannot be created, the method returns without a file.
        // uncaughtException still goes on to the listener and the previous handler.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The millisecond part keeps names distinct between crashes within the same second. For
        // example, a crash at 20240101_120000_123 gives java_crash_20240101_120000_123.log.
        String name = "java_crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".log";
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(info.getBytes(StandardCharsets.UTF_8));
        }
    }
}
