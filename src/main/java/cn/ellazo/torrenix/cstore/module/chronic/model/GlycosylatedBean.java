package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.io.Serializable;
import java.util.List;

/**
 * A patient's HbA1c readings for the trend chart; glycosylatedResultStatus 1 normal, 3 good,
 * 4 poor, 5 bad.
 */
public class GlycosylatedBean implements Serializable {
    public List<GlycosylatedListBean> glycosylatedList;

    public static class GlycosylatedListBean implements Serializable {
        public String detectTime;
        public String glycosylatedHemoglobin;
        public String glycosylatedResultStatus;
    }
}
