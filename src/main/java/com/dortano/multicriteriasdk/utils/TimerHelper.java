/*
 * Converts between epoch milliseconds, the yyyy-MM-dd HH:mm:ss text form and the six-byte device
 * time, all in the default time zone.
 */
package com.dortano.multicriteriasdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：文本格式 yyyy-MM-dd HH:mm:ss；设备时间为 年(减2000) 月 日 时 分 秒 六个字节
 */
public class TimerHelper {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getNowSystemTimeToSecond() {
        return longToStamp(System.currentTimeMillis());
    }

    public static String getStartDate(int year, int month, int day, int hour, int minute, int second) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    /** Six device time bytes (year from 2000) as text. */
    public static String getTime(byte[] b) {
        // Needs at least six bytes, each read unsigned, so {24, 3, 5, 14, 30, 0} gives 2024-03-05
        // 14:30:00.
        return getStartDate((b[0] & 0xff) + 2000, b[1] & 0xff, b[2] & 0xff, b[3] & 0xff, b[4] & 0xff, b[5] & 0xff);
    }

    /** Epoch milliseconds as the six device time bytes in hex. */
    public static String getTimeCmd(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar months start at 0, hence the +1. The year minus 2000 fits two hex digits only
        // from 2000 to 2255; for example, 2024-03-05 14:30:00 gives 1803050E1E00.
        return String.format(Locale.ROOT, "%02X%02X%02X%02X%02X%02X", c.get(Calendar.YEAR) - 2000,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static String longToStamp(long millis) {
        // A new SimpleDateFormat is made per call, as instances are not thread-safe.
        return new SimpleDateFormat(PATTERN, Locale.ROOT).format(new Date(millis));
    }

    /** 0 when the text is not a time. */
    public static long stampToLong(String stamp) {
        try {
            return stringToLong(stamp, PATTERN);
        } catch (ParseException e) {
            // Text not matching the pattern gives 0 instead of an exception.
            return 0;
        }
    }

    public static long stringToLong(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.ROOT).parse(time).getTime();
    }
}
