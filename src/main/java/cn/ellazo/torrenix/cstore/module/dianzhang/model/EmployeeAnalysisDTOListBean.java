package cn.ellazo.torrenix.cstore.module.dianzhang.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One analysis tab of a store: its title, menu and ranked employees. */
public class EmployeeAnalysisDTOListBean implements Serializable {
    public static final String TAG = "EmployeeAnalysisDTOListBean";
    public String title;
    public String menuId;
    public long orgId;
    public String orgName;
    public ArrayList<ItemBean> list;

    public static class ItemBean implements Serializable {
        public String name;
        public String value;
    }
}
