package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of chronic-care visit records.
 */
public class ChronicVisitRecordBean implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public PageInfoBean pageInfo;

        public static class PageInfoBean implements Serializable {
            public List<ListBean> list;

            /** One record: status 1 is still to measure, 2 has a result (detectId). */
            public static class ListBean implements Serializable {
                public long detectId;
                public int detectItem;
                public String title;
                public int type;
                public int status;
            }
        }
    }
}
