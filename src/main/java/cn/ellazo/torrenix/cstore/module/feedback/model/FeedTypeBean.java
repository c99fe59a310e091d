package cn.ellazo.torrenix.cstore.module.feedback.model;

import java.io.Serializable;

/**
 * A feedback category (id, name) or a solver of one (handlerId, handlerName); isSelected marks
 * the row picked.
 */
public class FeedTypeBean implements Serializable {
    public static final String TAG = "FeedTypeBean";
    public int id;
    public String name;
    public String handlerId;
    public String handlerName;
    public boolean isSelected;
}
