package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;

/** The query an overview indicator was loaded with. */
public class AchNewParams implements Serializable {
    public int dateType;
    public String selectDate;
    public String selectEndDate;
    public String dimensionType;
    public AchBean.OrgListBean orgListBean;
}
