/*
 * One task on the home tab, with the link a tap opens; the nested tag attributes hold the tag text
 * and its colours as strings.
 */
package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;

/**
 * One current task on the home tab.
 */
public class HomeTaskBean implements Serializable {
    public String taskId;
    public String taskName;
    public String linkUrl;
    public TaskTagAttr taskTagAttr;

    public static class TaskTagAttr implements Serializable {
        public String tagText;
        public String textColor;
        public String tagBgColor;
    }
}
