/*
 * A mutable holder. Code defaults to 0, and action and data to null, when the matching constructor
 * or setter is not used.
 */
package cn.ellazo.torrenix.cstore.module.app.bean;

/**
 * The EventBus message: a numeric code, an optional action name and an optional payload.
 */
public class Event {
    private int code;
    /**
     * No constructor sets the action; only setAction does.
     */
    private String action;
    private Object data;

    public Event() {
    }

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
