/*
 * One indicator's reading, held as three strings: value, unit and original result text.
 */
package com.dortano.multicriteriasdk.entity;

import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.NoProguard;

/**
 * 单项检测结果：数值、单位、原始结果
 */
public class ResutInfo implements JsonInterface, NoProguard {
    private String value;
    private String unit;
    private String indicatorOriginalResult;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIndicatorOriginalResult() {
        return indicatorOriginalResult;
    }

    public void setIndicatorOriginalResult(String indicatorOriginalResult) {
        this.indicatorOriginalResult = indicatorOriginalResult;
    }

    /** HttpUtils names the value the result. */
    public void setResult(String result) {
        // setResult writes the same value field as setValue, so the later call wins. Gson maps by
        // field, so the JSON has a value key and never a result key.
        this.value = result;
    }

}
