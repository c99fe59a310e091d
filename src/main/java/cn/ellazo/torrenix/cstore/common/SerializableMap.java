package cn.ellazo.torrenix.cstore.common;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map of route parameters through a Bundle.
 */
public class SerializableMap implements Serializable {
    public Map<String, Object> map;
}
