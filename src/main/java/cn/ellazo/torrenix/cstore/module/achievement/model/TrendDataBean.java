package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;

/** The trend of one indicator. */
public class TrendDataBean implements Serializable {
    public ChartDTOBean chartDTO;
}
