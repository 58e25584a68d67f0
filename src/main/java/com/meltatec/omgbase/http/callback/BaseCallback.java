package com.meltatec.omgbase.http.callback;

/**
 * Result of one HttpManager request, delivered on the main thread.
 */
public abstract class BaseCallback<T> {

    /**
     * Turns the raw body into the result, on the network thread. A body that does not parse
     * gives null.
     */
    public abstract T parseResponse(String body);

    public abstract void onResponse(T result);

    /** code is the HTTP status, or StatusCode.Unknown.code when no response came. */
    public abstract void onFailure(int code, String msg);
}
