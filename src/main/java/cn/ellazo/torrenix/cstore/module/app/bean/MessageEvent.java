package cn.ellazo.torrenix.cstore.module.app.bean;

/**
 * An EventBus message with a type (see Constant) and a text.
 */
public class MessageEvent {
    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
