/*
 * Holds one named step: an action string plus optional raw bytes and a payload object, which the
 * constructor leaves unset; toString prints each byte.
 */
package com.dortano.multicriteriasdk.blebooth;

import java.util.Arrays;

public class BleStep {

    public String action;
    public byte[] rawData;
    public Object data;

    public BleStep(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "BleStep{" +
                "action='" + action + '\'' +
                ", rawData=" + Arrays.toString(rawData) +
                ", data=" + data +
                '}';
    }
}
