/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.dortano.multicriteriasdk.blebooth;

public class EasyBleException extends RuntimeException {
    public EasyBleException(String message) {
        super(message);
    }
}
