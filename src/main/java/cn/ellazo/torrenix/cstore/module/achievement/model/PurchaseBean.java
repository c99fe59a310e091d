package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Purchase/stock overview of an organisation for a period. */
public class PurchaseBean implements Serializable {
    public String weekStr;
    public ArrayList<ScaleBean.ItemBean> items;
}
