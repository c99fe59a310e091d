package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;
import java.util.HashMap;

/** Request parameters shared by every tab of an achievement screen. */
public class AchCommonParamsBean implements Serializable {
    public HashMap<String, String> params;
}
