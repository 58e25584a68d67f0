package com.meltatec.sdk.open.callback;

/**
 * Result of an OMDataManager request; code 0 = unparsable reply, else the HTTP or server code.
 */
public interface OMHttpResponseCallback<T> {
    void onSuccess(T t);

    void onFail(int code, String msg);
}
