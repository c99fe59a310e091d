package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A chart: its title, indicator, x labels and one or more value series. */
public class ChartDTOBean implements Serializable {
    public String indexId;
    public TitleBean title;
    public ArrayList<String> xAxis;
    public ArrayList<SeriesBean> series;

    public static class TitleBean implements Serializable {
        public String text;
    }

    public static class SeriesBean implements Serializable {
        public String name;
        public ArrayList<Double> data;
    }
}
