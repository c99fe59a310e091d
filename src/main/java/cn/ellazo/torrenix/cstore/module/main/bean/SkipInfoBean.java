package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;

/**
 * The app-link context kept under "skinInfo" and handed to an app link an ad opens.
 */
public class SkipInfoBean implements Serializable {
    public String storeId;
    public String businessId;
    public String source;
}
