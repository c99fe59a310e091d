package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.io.Serializable;

/**
 * The answer to an IM send: the conversation it went to.
 */
public class ChronicImBean implements Serializable {
    public String conversationId;
    public String messageId;
}
