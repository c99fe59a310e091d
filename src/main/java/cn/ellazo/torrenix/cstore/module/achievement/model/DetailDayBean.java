/*
 * Holds the bounds of a report screen's date picker and the chosen day or range as plain strings,
 * with get/set pairs and no validation. The two derived getters cut the year and month out of
 * seletstartDate by fixed character positions, which fits a "yyyy-MM-dd" string. Both return an
 * empty string instead of throwing when that value is null or too short.
 */
package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;

/**
 * The date range a report screen starts with: the selectable span, the chosen day or range and
 * the date type (1 week, 2 month, 4 year, 6 day).
 */
public class DetailDayBean implements Serializable {
    private String starttime;
    private String endtime;
    private String currenttime;
    /**
     * The only field read by getStartDateYear and getStartDateMonth.
     */
    private String seletstartDate;
    private String seletendDate;
    private String weeksOfYear;
    private int dateType;

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(String currenttime) {
        this.currenttime = currenttime;
    }

    public String getSeletstartDate() {
        return seletstartDate;
    }

    public void setSeletstartDate(String seletstartDate) {
        this.seletstartDate = seletstartDate;
    }

    public String getSeletendDate() {
        return seletendDate;
    }

    public void setSeletendDate(String seletendDate) {
        this.seletendDate = seletendDate;
    }

    public String getWeeksOfYear() {
        return weeksOfYear;
    }

    public void setWeeksOfYear(String weeksOfYear) {
        this.weeksOfYear = weeksOfYear;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    /** "yyyy" of the chosen start. */
    public String getStartDateYear() {
        // Characters 0 to 3. A null value or one shorter than four characters yields "".
        return seletstartDate == null || seletstartDate.length() < 4 ? "" : seletstartDate.substring(0, 4);
    }

    /** "MM" of the chosen start. */
    public String getStartDateMonth() {
        // Characters 5 and 6, skipping the separator at index 4, so "yyyy-MM" yields "MM". A
        // length below 7 returns "" rather than letting substring throw.
        return seletstartDate == null || seletstartDate.length() < 7 ? "" : seletstartDate.substring(5, 7);
    }
}
