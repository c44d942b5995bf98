package com.uf.basiclibrary.http.exception;

/**
 * A failed call: the server's error code and message, or a network failure (code -1).
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The text shown to the user.
     */
    public String getDisplayMessage() {
        // The same as getMessage(): the server's msg, or the network text for code -1.
        return getMessage();
    }
}
