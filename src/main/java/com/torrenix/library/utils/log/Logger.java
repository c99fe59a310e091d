package com.torrenix.library.utils.log;

import android.util.Log;

/**
 * The app's log: messages go to android.util.Log under a default tag or a one-shot tag from t(tag).
 * A message with arguments is formatted with String.format when it holds a '%', else the
 * arguments follow it (Logger.d(TAG, text) logs both).
 */
public class Logger {
    private static final String TAG = "cstore";

    public static Printer t(String tag) {
        return new Printer(tag == null ? TAG : tag);
    }

    public static void d(Object message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void e(Object message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void v(Object message, Object... args) {
        Log.v(TAG, format(message, args));
    }

    private static String format(Object message, Object... args) {
        String text = String.valueOf(message);
        if (args == null || args.length == 0) return text;
        if (text.contains("%")) {
            try {
                return String.format(text, args);
            } catch (RuntimeException ignored) {
            }
        }
        StringBuilder builder = new StringBuilder(text);
        for (Object arg : args) builder.append(' ').append(arg);
        return builder.toString();
    }

    /** Logs under the tag given to t(tag). */
    public static class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void d(Object message, Object... args) {
            Log.d(tag, format(message, args));
        }
    }
}
