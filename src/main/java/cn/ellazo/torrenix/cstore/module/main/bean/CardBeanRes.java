/*
 * Carries a store's home performance card: a title and named figures whose values are kept as
 * text, laid out by HomePerformanceView one per column.
 */
package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The home performance card of a store.
 */
public class CardBeanRes implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String title;
        public List<PerformanceBean> performance;
    }

    public static class PerformanceBean implements Serializable {
        public String name;
        public String value;
    }
}
