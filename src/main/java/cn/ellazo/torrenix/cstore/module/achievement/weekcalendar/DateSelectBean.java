package cn.ellazo.torrenix.cstore.module.achievement.weekcalendar;

import java.io.Serializable;

/**
 * What the calendar hands back: the chosen range ("yyyy-MM-dd"), its date type (1 week, 2 month,
 * 4 year, 6 day) and, for a week, its number in the year.
 */
public class DateSelectBean implements Serializable {
    public String startDate;
    public String endDate;
    public int dateType;
    public String weeksOfYear;

    public String getStartDate() {
        return startDate;
    }

    public String getStartDateYear() {
        return startDate == null || startDate.length() < 4 ? "" : startDate.substring(0, 4);
    }

    public String getStartDateMonth() {
        return startDate == null || startDate.length() < 7 ? "" : startDate.substring(5, 7);
    }
}
