package com.meltatec.sdk.bean;

/**
 * Server reply envelope {"code", "message", "data"}; code 1 means success.
 */
public class OMBaseResult<T> {
    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
