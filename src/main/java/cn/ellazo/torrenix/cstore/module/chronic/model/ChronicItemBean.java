package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.io.Serializable;

/**
 * A chronic-care detection entry passed to the input and history screens.
 */
public class ChronicItemBean implements Serializable {

    public static class ItemBean implements Serializable {
        public String title;
        /** 1: blood pressure, 2: blood glucose, 3: glycated haemoglobin. */
        public int detectItem;
        public int type;
    }
}
