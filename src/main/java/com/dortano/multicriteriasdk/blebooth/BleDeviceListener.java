/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.dortano.multicriteriasdk.blebooth;

public interface BleDeviceListener {
}
