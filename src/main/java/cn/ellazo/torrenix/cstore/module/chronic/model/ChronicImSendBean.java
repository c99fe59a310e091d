/*
 * Carries the message kinds, one sender and a list of receivers, each known only by a user id. The
 * sender and the receiver list start non-null, so callers can fill them directly.
 */
package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An IM message from the employee to members.
 */
public class ChronicImSendBean {
    public int messageType;
    public int type;
    public SenderBean sender = new SenderBean();
    public List<ReceiversBean> receivers = new ArrayList<>();

    public static class SenderBean {
        public String userId;
    }

    public static class ReceiversBean {
        public String userId;
    }
}
