package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;

/**
 * The floating VIP service button: whether it shows, its picture and its link.
 */
public class VIPBean implements Serializable {
    public boolean showWindow;
    public String imgUrl;
    public String appUrl;
}
