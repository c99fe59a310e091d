package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;

/**
 * The organization the home tab opens with.
 */
public class AchHomeOrgBean implements Serializable {
    public AchBean.OrgListBean currentStore;
}
