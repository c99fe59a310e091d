package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The home broadcasts: notice lines for the app area and performance lines for the card.
 */
public class BroadcastBean implements Serializable {
    public List<String> noticeList;
    public List<String> performanceList;
}
