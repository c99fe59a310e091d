package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.io.Serializable;
import java.util.List;

/**
 * The diseases a patient's record can be edited for; tag is the template key, name its title.
 */
public class DiseaseItemBean implements Serializable {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {
        private int tag;
        private String name;

        public int getTag() {
            return tag;
        }

        public String getName() {
            return name;
        }
    }
}
