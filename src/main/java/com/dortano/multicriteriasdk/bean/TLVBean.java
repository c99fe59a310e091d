/*
 * One device setting item identified by type. It holds either a single value or a min/max range,
 * plus an optional message.
 */
package com.dortano.multicriteriasdk.bean;

import com.dortano.multicriteriasdk.utils.JsonInterface;

/**
 * 仪器设置项（语音、单位、血糖范围）
 */
public class TLVBean implements JsonInterface {
    private String type;
    private int val;
    private int min;
    private int max;
    private String msg;

    /**
     * This form sets only val and leaves min and max at 0. The other constructor leaves val at 0.
     * A reader must know from type which form applies.
     */
    public TLVBean(String type, int val) {
        this.type = type;
        this.val = val;
    }

    public TLVBean(String type, int min, int max) {
        this.type = type;
        this.min = min;
        this.max = max;
    }

    public String getType() {
        return type;
    }

    public int getVal() {
        return val;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * msg is the only field that can change after construction, and it is null until set.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
