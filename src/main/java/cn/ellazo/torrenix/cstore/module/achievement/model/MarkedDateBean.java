package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;

/** A day the calendar marks (a day with data). */
public class MarkedDateBean implements Serializable {
    public static final String TAG = "MarkedDateBean";
    public String date;
    public String mark;
}
