/*
 * Plain data: a titled list of items, each holding a name, a value and a unit, all kept as
 * strings.
 */
package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Scale overview: headline figures of an organisation. */
public class ScaleBean implements Serializable {
    public String title;
    public ArrayList<ItemBean> items;

    public static class ItemBean implements Serializable {
        public String name;
        public String value;
        public String unit;
    }
}
