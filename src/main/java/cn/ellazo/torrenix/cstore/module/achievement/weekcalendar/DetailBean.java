package cn.ellazo.torrenix.cstore.module.achievement.weekcalendar;

import java.io.Serializable;

/**
 * What a screen hands the calendar: the selectable span, the current day, the date type it opens on
 * (tag: 0 day, 1 week, 2 month, 4 year) and the caller's flags.
 */
public class DetailBean implements Serializable {
    private int tag;
    private int flag;
    private int sreen;
    private boolean store;
    private String starttime;
    private String endtime;
    private String currenttime;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSreen() {
        return sreen;
    }

    public void setSreen(int sreen) {
        this.sreen = sreen;
    }

    public boolean isStore() {
        return store;
    }

    public void setStore(boolean store) {
        this.store = store;
    }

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
}
