package cn.ellazo.torrenix.cstore.module.wechatshare;

import java.io.Serializable;

/**
 * A web page to share to WeChat; pushId names the pushed pop-up it comes from, if any.
 */
public class ShareParams implements Serializable {
    public String title;
    public String description;
    public String thumbImageURL;
    public String webpageUrl;
    public Long pushId;
}
