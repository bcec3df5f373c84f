/*
 * Checked error carrying a server code; its message comes from the cause, which must not be null.
 */
package com.belrevex.overseas.sdk.service;

/**
 * 服务器返回的错误：code 是服务器的返回码，message 是它的说明
 */
public class BelrevexException extends Exception {
    private final int code;

    public BelrevexException(int code, Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
