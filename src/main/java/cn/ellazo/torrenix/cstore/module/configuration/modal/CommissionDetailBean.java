package cn.ellazo.torrenix.cstore.module.configuration.modal;

import java.io.Serializable;

/** A page of the commission detail pager (goods or orders). */
public class CommissionDetailBean implements Serializable {
    public String tabName;
}
