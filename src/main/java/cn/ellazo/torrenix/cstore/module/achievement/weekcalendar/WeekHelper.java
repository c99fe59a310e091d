package cn.ellazo.torrenix.cstore.module.achievement.weekcalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The weeks of a year (Monday to Sunday, week 1 being the one with the year's first Monday).
 */
public class WeekHelper {

    /** The whole weeks of year that end on or before endDate ("yyyy-MM-dd"; null for no limit). */
    public static List<Week> getWeeksByYear(int year, String endDate) {
        List<Week> weeks = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat md = new SimpleDateFormat("MM-dd", Locale.CHINA);
        Calendar limit = null;
        if (endDate != null) {
            try {
                limit = Calendar.getInstance();
                limit.setTime(day.parse(endDate));
            } catch (ParseException e) {
                limit = null;
            }
        }
        Calendar begin = Calendar.getInstance();
        begin.clear();
        begin.set(year, Calendar.JANUARY, 1);
        while (begin.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) begin.add(Calendar.DAY_OF_MONTH, 1);
        int number = 1;
        while (begin.get(Calendar.YEAR) == year) {
            Calendar end = (Calendar) begin.clone();
            end.add(Calendar.DAY_OF_MONTH, 6);
            if (limit != null && end.after(limit)) break;
            weeks.add(new Week(String.valueOf(number++), String.valueOf(begin.get(Calendar.YEAR)), md.format(begin.getTime()),
                    String.valueOf(end.get(Calendar.YEAR)), md.format(end.getTime())));
            begin.add(Calendar.DAY_OF_MONTH, 7);
        }
        return weeks;
    }
}
