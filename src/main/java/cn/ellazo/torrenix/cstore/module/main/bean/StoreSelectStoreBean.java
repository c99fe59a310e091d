/*
 * One store hit from the store search, carrying the ids of its business and organization alongside
 * its own store id.
 */
package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;

/**
 * One store found by the store search.
 */
public class StoreSelectStoreBean implements Serializable {
    public static final String TAG = "StoreSelectStoreBean";
    public String storeId;
    public String storeName;
    public String erpCode;
    public String businessId;
    public String topOrgId;
    public String comId;
}
