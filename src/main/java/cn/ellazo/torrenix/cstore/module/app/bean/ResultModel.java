package cn.ellazo.torrenix.cstore.module.app.bean;

import java.io.Serializable;

/**
 * An answer handed to a screen together with the kind of request it answers.
 */
public class ResultModel implements Serializable {
    private final int type;
    private final Object object;

    public ResultModel(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
