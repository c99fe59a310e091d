package cn.ellazo.torrenix.cstore.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the report screens write them ("yyyy-MM-dd"), counted from today.
 */
public class DateFormatUtils {

    /** Today moved by offset days, e.g. -1 is yesterday. */
    public static String getTimeDay(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return format(calendar, "yyyy-MM-dd");
    }

    public static String getCurrentDate() {
        return getTimeDay(0);
    }

    /** This month as "yyyy-MM". */
    public static String getCurrentMonthDate() {
        return format(Calendar.getInstance(), "yyyy-MM");
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** This month, counted from 0 as Calendar does. */
    public static int getCurrentMounth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /** The week of the year of today, weeks starting on Monday. */
    public static int getCurrentWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /** A "yyyy-MM-dd" date written with another pattern; null when it can't be read. */
    public static String DateToYMString(String date, String pattern) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
