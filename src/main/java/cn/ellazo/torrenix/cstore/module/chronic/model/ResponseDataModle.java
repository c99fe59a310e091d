package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.io.Serializable;

/**
 * The answer to a save: the message to show.
 */
public class ResponseDataModle implements Serializable {
    public String message;
}
