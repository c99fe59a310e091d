/*
 * Holds a form as parsed data: a title and a body whose group field is a list of groups, each a
 * list of cells. Each cell carries its texts, type, field key, flags, a tip, a maximum count,
 * choice options and uploaded images.
 */
package cn.ellazo.torrenix.cstore.module.chronic.model;

import cn.ellazo.torrenix.cstore.module.main.bean.UploadFeedImg;

import java.io.Serializable;
import java.util.List;

/**
 * A form template: body.group holds the groups of cells, each cell keyed by identifierfield and
 * shown by its cellType.
 */
public class FormModel implements Serializable {
    public String title;
    public BodyBean body;

    public static class BodyBean implements Serializable {
        public List<List<GroupBean>> group;

        public static class GroupBean implements Serializable {
            public String cellTitle;
            public String cellType;
            public String cellContent;
            public String cellPlaceholder;
            public String cellUnit;
            public String identifierfield;
            public boolean cellRequired;
            /**
             * This is a Boolean object, so it can be null when the template leaves it out.
             * cellRequired, a primitive, defaults to false instead.
             */
            public Boolean editable;
            public String comment;
            public int maxCount;
            public List<CellOptionsBean> cellOptions;
            public UploadFeedImg feedImg;
            public List<UploadFeedImg> feedImgs;

            public static class CellOptionsBean implements Serializable {
                public String id;
                public String name;
                public boolean selected;
            }
        }
    }
}
