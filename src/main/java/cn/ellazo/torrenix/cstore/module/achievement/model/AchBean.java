package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The achievement menu of the signed-in employee: menu tabs, selectable organizations and the
 * "limited" state (isLimited 1 shows every tab locked, with limitedDTO).
 */
public class AchBean implements Serializable {
    public int isLimited;
    public LimitedDTOBean limitedDTO;
    public ArrayList<MenuListBean> menuList;
    public ArrayList<OrgListBean> orgList;

    /** What a locked achievement page shows; passed on as is. */
    public static class LimitedDTOBean implements Serializable {
        public String title;
        public String content;
    }

    public static class MenuListBean implements Serializable {
        public static final String TAG = "MenuListBean";

        public String id;
        public String name;
        public int useDimensionType;
        public ArrayList<Integer> dimensionTypes;
        public UserDateSpanBean userDateSpanDTO;
        public List<SubMenusBean> subMenus;

        /** The fragment tag of this menu's tab. */
        public String getTag() {
            return TAG + ":" + id;
        }

        public static class SubMenusBean implements Serializable {
            public String id;
            public String name;
            public boolean selected;
            public List<FunctionsBean> functions;

            public static class FunctionsBean implements Serializable {
                public String id;
                public String name;
            }
        }
    }

    /** The date span a menu opens with. */
    public static class UserDateSpanBean implements Serializable {
        public static final String TAG = "UserDateSpanBean";

        public String startDate;
        public String endDate;
        public String selectDate;
    }

    /** An organization (down to a store) the employee may view. */
    public static class OrgListBean implements Serializable {
        public String orgId;
        public String orgName;
        public String orgNamePath;
        public String businessId;
        public String businessName;
        public String topOrgId;
        public boolean isFullScope;
        public int storeId;
        public String storeName;
        public String erpCode;
        public String comId;
    }
}
