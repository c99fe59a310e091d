/*
 * Holds a result code and data, both from the constructor and read only through getters. The data
 * wraps a list of reminder entries, each of which exposes only its id.
 */
package cn.ellazo.torrenix.cstore.module.stock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The expiry reminders of a scanned goods code.
 */
public class BarCodeValidRes implements Serializable {
    private int code;
    private DataBean data;

    /**
     * Neither value is checked here, so data may be null.
     */
    public BarCodeValidRes(int code, DataBean data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<MatureRemiderBean> matureRemiderList;

        /**
         * Null when the list was never filled.
         */
        public List<MatureRemiderBean> getMatureRemiderList() {
            return matureRemiderList;
        }
    }

    public static class MatureRemiderBean implements Serializable {
        private long id;
        private String itemName;
        private String matureDate;

        public long getId() {
            return id;
        }
    }
}
