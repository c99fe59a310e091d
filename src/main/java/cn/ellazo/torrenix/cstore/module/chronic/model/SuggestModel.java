package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.io.Serializable;

/**
 * The result of a detection save or preview: its id, status (1 normal and up) and the advice.
 */
public class SuggestModel implements Serializable {
    public String detectId;
    public int detectStatus;
    public String detectResult;
    public String suggest;
    public String reportUrl;
    public Boolean showAiFlag;
}
