package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;

/**
 * The answer to opening the discount function of a business.
 */
public class StoreSaveBean implements Serializable {
    public String businessId;
    public boolean openDiscount;
}
