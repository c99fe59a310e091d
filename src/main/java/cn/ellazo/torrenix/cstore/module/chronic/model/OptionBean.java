package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.io.Serializable;

/** A choice of a list: its id and text. */
public class OptionBean implements Serializable {
    public long id;
    public String name;

    public OptionBean(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
