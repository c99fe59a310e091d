package cn.ellazo.torrenix.cstore.module.bugTrace;

import java.io.Serializable;

/**
 * A product or a user of the bug tracker: its code and name.
 */
public class ZenTaoParseBean implements Serializable {
    public static final String TAG = "ZenTaoParseBean";
    public String code;
    public String name;
}
