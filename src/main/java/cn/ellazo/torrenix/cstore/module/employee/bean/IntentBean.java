package cn.ellazo.torrenix.cstore.module.employee.bean;

import java.io.Serializable;

/** What the commission screen hands the HR analysis screen. */
public class IntentBean implements Serializable {
    public String businessId;
    public String storeId;
    public int orgId;
    public String userId;
    public String userName;
    public String empCode;
    public String startDate;
    public String endDate;
    public int type;
    public String mSelectDate;
    public String mSelectStartDate;
    public String mSelectEndDate;
}
