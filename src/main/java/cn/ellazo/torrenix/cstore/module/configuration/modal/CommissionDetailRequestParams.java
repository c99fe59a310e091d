package cn.ellazo.torrenix.cstore.module.configuration.modal;

import java.io.Serializable;

/** Filters of the goods commission list. */
public class CommissionDetailRequestParams implements Serializable {
    public int orderType;
    public long ruleId;
}
