package com.vallelix.module.data.model.error;

/** An error found on the device itself, not reported by the server. */
public class LocalError extends Exception {

    public enum Code { SECURITY }

    private final Code code;

    public LocalError(Code code, String title, Throwable cause, String message) {
        super(message, cause);
        this.code = code;
    }
}
