package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;

/** Defaults a menu hands to its tab: a day and an employee to show first. */
public class AttachParamBean implements Serializable {
    public static final String TAG = "AttachParamBean";
    public String defaultDate;
    public String defaultUserName;
    public String defaultEmpCode;
}
