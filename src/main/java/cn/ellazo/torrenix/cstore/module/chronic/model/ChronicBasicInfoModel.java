package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.io.Serializable;
import java.util.List;

/**
 * One service card of the chronic home page: its title, where it leads and its figures.
 */
public class ChronicBasicInfoModel implements Serializable {
    public String title;
    public String jumpUrl;
    public List<LabelsBean> labels;

    public static class LabelsBean implements Serializable {
        public String describe;
        public String value;
    }
}
