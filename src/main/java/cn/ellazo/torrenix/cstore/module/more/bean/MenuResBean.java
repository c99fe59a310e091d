package cn.ellazo.torrenix.cstore.module.more.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's app menu: the apps of the home tab, the hot apps, and the groups of the more screen.
 */
public class MenuResBean implements Serializable {
    public List<MenuBean> menuDTOList;
    public List<MenuBean> hotMenuDTOList;
    public List<MenuGroupBean> groupDTOList;

    public static class MenuBean implements Serializable {
        public String menuId;
        public String menuName;
        public String iconUrl;
        public String appUrl;
    }

    public static class MenuGroupBean implements Serializable {
        public String groupName;
        public List<MenuBean> menuList;
    }
}
