package cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One table row: its cell texts by field name, an optional image and the screen a tap opens.
 */
public class ExcelParamsBean implements Serializable {
    public HashMap<String, String> data;
    public String imageUrl;
    public JumpDTOBean jumpDTO;

    /** A header cell: title, the field it shows and whether a tap sorts by it. */
    public static class TitleBean implements Serializable {
        public String name;
        public String fieldName;
        public boolean sortable;
    }

    /** Where a tap leads: the list endpoint and the parameters it is asked with. */
    public static class JumpDTOBean implements Serializable {
        public String requestUrl;
        public HashMap<String, String> params;
    }
}
