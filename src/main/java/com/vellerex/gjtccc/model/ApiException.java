package com.vellerex.gjtccc.model;

/**
 * A failed outbound-call step: the service's code and message.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
