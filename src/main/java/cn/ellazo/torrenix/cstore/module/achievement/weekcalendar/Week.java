/*
 * Immutable value holding one week as strings: its number, and for its first and last day the year
 * and the "MM-dd" date kept separately. A week that crosses into January therefore keeps both
 * years.
 */
package cn.ellazo.torrenix.cstore.module.achievement.weekcalendar;

import java.io.Serializable;

/** A Monday-to-Sunday week: its number in the year and its first and last day ("MM-dd"). */
public class Week implements Serializable {
    private final String weekNum;
    /**
     * WeekHelper fills the years from Calendar.YEAR and the days from an "MM-dd" format.
     */
    private final String beginYear, weekBegin, endYear, weekEnd;

    public Week(String weekNum, String beginYear, String weekBegin, String endYear, String weekEnd) {
        this.weekNum = weekNum;
        this.beginYear = beginYear;
        this.weekBegin = weekBegin;
        this.endYear = endYear;
        this.weekEnd = weekEnd;
    }

    public String getWeekNum() {
        return weekNum;
    }

    public String getBeginYear() {
        return beginYear;
    }

    public String getWeekBegin() {
        return weekBegin;
    }

    public String getEndYear() {
        return endYear;
    }

    public String getWeekEnd() {
        return weekEnd;
    }
}
