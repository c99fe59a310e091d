package cn.ellazo.torrenix.cstore.module.employee.bean;

import java.io.Serializable;

/** One order of an employee with its amount and commission. */
public class OrderCommissionDetailBean implements Serializable {
    public String orderNo;
    public String orderTime;
    public String amount;
    public String commission;
}
