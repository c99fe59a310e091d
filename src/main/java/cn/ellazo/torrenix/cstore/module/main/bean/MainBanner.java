package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;

/**
 * One home banner: its picture and the link a tap opens.
 */
public class MainBanner implements Serializable {
    public String id;
    public String title;
    public String imgUrl;
    public String linkUrl;
}
