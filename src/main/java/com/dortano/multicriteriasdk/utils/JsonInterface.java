/*
 * Empty marker interface: implementing it adds no methods or behaviour.
 */
package com.dortano.multicriteriasdk.utils;

public interface JsonInterface {
}
