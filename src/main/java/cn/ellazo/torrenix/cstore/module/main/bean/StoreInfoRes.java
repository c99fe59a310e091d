/*
 * Lists the stores of a business; BizInfoRes keeps these beans in each business's storeList and
 * uses select to mark the current store.
 */
package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The stores of a business.
 */
public class StoreInfoRes implements Serializable {
    public List<StoreInfoBean> data;

    public static class StoreInfoBean implements Serializable {
        public String storeId;
        public String storeName;
        public String erpCode;
        public String topOrgId;
        public String comId;
        public boolean select;
    }
}
