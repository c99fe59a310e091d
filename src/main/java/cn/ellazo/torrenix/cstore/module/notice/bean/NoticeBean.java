/*
 * A serializable message row; read decides whether a tap first posts the mark-read request.
 */
package cn.ellazo.torrenix.cstore.module.notice.bean;

import java.io.Serializable;

/**
 * One message of the message center.
 */
public class NoticeBean implements Serializable {
    public String id;
    public String title;
    public String content;
    public String linkUrl;
    public String createTime;
    public boolean read;
}
