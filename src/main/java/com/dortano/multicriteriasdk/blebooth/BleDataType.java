/*
 * Holds a numeric data-transfer type and derives its label: 2 gives the single-transfer label, 1
 * and every other value the continuous-transfer one.
 */
package com.dortano.multicriteriasdk.blebooth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BleDataType {

    public int type;
    public String desc;

    /**
     * Rewrites desc on every call, so the field matches type only after this method or toString
     * has run.
     */
    public String getDescription() {

        switch (type) {
            case 1:
                desc = "连续传值";
                break;
            case 2:
                desc = "单次传值";
                break;
            default:
                desc = "连续传值";
        }

        return desc;
    }

    @Override
    public String toString() {
        return "BleDataType{" +
                "type=" + type +
                ", desc='" + getDescription() + '\'' +
                '}';
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BleDataTypeEnum {
    }
}
