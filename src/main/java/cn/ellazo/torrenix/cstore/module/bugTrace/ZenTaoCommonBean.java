package cn.ellazo.torrenix.cstore.module.bugTrace;

import java.util.Map;

/**
 * The bug tracker's lists, code to name: products and users.
 */
public class ZenTaoCommonBean {
    public Map<String, String> products;
    public Map<String, String> users;
}
