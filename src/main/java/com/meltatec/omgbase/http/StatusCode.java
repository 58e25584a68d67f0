package com.meltatec.omgbase.http;

/**
 * Codes HttpManager reports through onFailure besides the HTTP status itself.
 */
public enum StatusCode {
    /** No HTTP response: connection or IO error. */
    Unknown(-1);

    public final int code;

    StatusCode(int code) {
        this.code = code;
    }
}
