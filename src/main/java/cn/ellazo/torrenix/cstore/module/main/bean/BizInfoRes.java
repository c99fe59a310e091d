/*
 * Holds the businesses the user may act for and tracks the current business, and the current store
 * within it, through the select flags on the beans. The setters clear and set those flags across
 * the lists, adding a bare entry when an id is unknown. The getCur* readers resolve the selection,
 * falling back to the first entry and, only when businessList is empty, to the top-level fields.
 */
package cn.ellazo.torrenix.cstore.module.main.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The businesses the user may act for, each with its stores, and the current business and store.
 * The top-level fields mirror the current organization as the organization request reports it.
 */
public class BizInfoRes implements Serializable {
    public String businessId;
    public String businessName;
    public int storeId;
    public String storeName;
    public String topOrgId;
    public boolean isFullScope;
    public String orgNamePath;
    public String erpCode;
    public String comId;
    /**
     * Starts empty; while it stays empty every getCur* reader answers from the top-level fields,
     * or with "" for the store id.
     */
    public List<BizInfoBean> businessList = new ArrayList<>();

    /** The selected business, else the first, else null. */
    public BizInfoBean getCurBusiness() {
        for (BizInfoBean bean : businessList) {
            if (bean.select) return bean;
        }
        // The fallback sets no select flag; when several beans are selected, the first in list
        // order wins.
        return businessList.isEmpty() ? null : businessList.get(0);
    }

    /** Puts the bean in place of the business with its id (or adds it) and selects it. */
    public void setCurBusiness(BizInfoBean business) {
        for (int i = 0; i < businessList.size(); i++) {
            // Matches by businessId with TextUtils.equals, so two null ids also match; the passed
            // bean replaces the old one, together with its store list.
            if (TextUtils.equals(businessList.get(i).businessId, business.businessId)) {
                businessList.set(i, business);
                // Re-runs the selection so every other business loses its flag, whatever select
                // value the passed bean carried.
                setCurBusinessById(business.businessId);
                return;
            }
        }
        businessList.add(business);
        setCurBusinessById(business.businessId);
    }

    /** Selects the business with this id; an unknown id adds an empty business under it. */
    public void setCurBusinessById(String businessId) {
        BizInfoBean found = null;
        for (BizInfoBean bean : businessList) {
            // Each flag is reassigned, so only beans with this id end up selected; if several
            // share it, found is the last one.
            bean.select = TextUtils.equals(bean.businessId, businessId);
            if (bean.select) found = bean;
        }
        // Example: with list {A, B} and id "C", both flags are cleared, then a bean holding only
        // businessId "C" is appended and selected, with no name and no stores.
        if (found == null) {
            found = new BizInfoBean();
            found.businessId = businessId;
            found.select = true;
            businessList.add(found);
        }
    }

    /** Selects the store with this id in the current business; an unknown id adds it. */
    public void setCurStoreById(String storeId) {
        BizInfoBean business = getCurBusiness();
        // With no business the call does nothing, so a store id set before any business exists is
        // dropped.
        if (business == null) return;
        StoreInfoRes.StoreInfoBean found = null;
        for (StoreInfoRes.StoreInfoBean store : business.storeList) {
            store.select = TextUtils.equals(store.storeId, storeId);
            if (store.select) found = store;
        }
        if (found == null) {
            found = new StoreInfoRes.StoreInfoBean();
            found.storeId = storeId;
            found.select = true;
            business.storeList.add(found);
        }
    }

    public String getCurBusinessId() {
        BizInfoBean business = getCurBusiness();
        return business == null ? businessId : business.businessId;
    }

    public String getCurTopOrgId() {
        BizInfoBean business = getCurBusiness();
        return business == null ? topOrgId : business.topOrgId;
    }

    public String getCurStoreId() {
        StoreInfoRes.StoreInfoBean store = curStore();
        // curStore is null only when there is no business; for a business with no stores,
        // getCurStore adds an empty store, so the id here is null.
        return store == null ? "" : store.storeId;
    }

    public String getCurStoreName() {
        StoreInfoRes.StoreInfoBean store = curStore();
        // The top-level storeName is used only when businessList is empty; a business without
        // stores yields null.
        return store == null ? storeName : store.storeName;
    }

    public String getCurErpCode() {
        StoreInfoRes.StoreInfoBean store = curStore();
        return store == null ? erpCode : store.erpCode;
    }

    /**
     * Reading through here can add an empty store to the current business; see getCurStore.
     */
    private StoreInfoRes.StoreInfoBean curStore() {
        BizInfoBean business = getCurBusiness();
        return business == null ? null : business.getCurStore();
    }

    /**
     * One business with its own stores; its select flag marks it current in businessList, and the
     * stores' flags mark its current store.
     */
    public static class BizInfoBean implements Serializable {
        public String businessId;
        public String businessName;
        public String topOrgId;
        public boolean fullScope;
        public boolean select;
        public List<StoreInfoRes.StoreInfoBean> storeList = new ArrayList<>();

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public void setTopOrgId(String topOrgId) {
            this.topOrgId = topOrgId;
        }

        public void setFullScope(boolean fullScope) {
            this.fullScope = fullScope;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /** The selected store, else the first; an empty business gets an empty store. */
        public StoreInfoRes.StoreInfoBean getCurStore() {
            for (StoreInfoRes.StoreInfoBean store : storeList) {
                if (store.select) return store;
            }
            // The placeholder makes this getter change the list: after one read, an empty business
            // holds one store with null fields and select false.
            if (storeList.isEmpty()) storeList.add(new StoreInfoRes.StoreInfoBean());
            return storeList.get(0);
        }

        public void setCurStore(StoreInfoRes.StoreInfoBean store) {
            // Compares by instance, not by storeId, and clears every other flag; a copy that has
            // the same id as a listed store is appended as a second entry.
            for (StoreInfoRes.StoreInfoBean bean : storeList) bean.select = bean == store;
            if (!storeList.contains(store)) {
                store.select = true;
                storeList.add(store);
            }
        }
    }
}
