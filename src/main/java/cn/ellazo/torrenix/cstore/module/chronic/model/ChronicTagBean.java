package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.io.Serializable;
import java.util.List;

/**
 * The tag check for a patient: whether to ask for the disease record, and for which diseases.
 */
public class ChronicTagBean implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        private boolean showFlag;
        private String title;
        private List<DiseaseItemBean.ItemsBean> tagList;

        public boolean isShowFlag() {
            return showFlag;
        }

        public String getTitle() {
            return title;
        }

        public List<DiseaseItemBean.ItemsBean> getTagList() {
            return tagList;
        }
    }
}
