package cn.ellazo.torrenix.cstore.module.wechatshare;

import java.io.Serializable;

/**
 * A mini program to open: its original id (userName), the page path, and a description.
 */
public class ShareMiniProgramParams implements Serializable {
    public String userName;
    public String path;
    public String description;
}
