package cn.ellazo.torrenix.cstore.module.configuration.modal;

import java.io.Serializable;
import java.util.ArrayList;

/** Whether the order list can be filtered, and by which channels. */
public class OrderFilterInfoBean implements Serializable {
    public boolean showFilter;
    public ArrayList<ChannelFilterInfoBean> channelFilterInfo;

    public static class ChannelFilterInfoBean implements Serializable {
        public String orderChannelType;
        public String orderChannelDesc;
    }
}
