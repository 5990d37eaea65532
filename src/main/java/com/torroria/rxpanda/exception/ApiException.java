package com.torroria.rxpanda.exception;

/**
 * A failed request: the server's error code and message, or code -1 for a network or server failure.
 */
public class ApiException extends Exception {
    /**
     * The server's code, or -1 when ApiObserver wraps any other failure.
     */
    private final long code;

    public ApiException(long code, String message) {
        super(message);
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
