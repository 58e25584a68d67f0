package com.meltatec.sdk.open.callback;

import com.meltatec.omgbase.log.OMLog;

/**
 * OMHttpResponseCallback that ignores success and only logs a failure; override what is needed.
 */
public class OMDefaultHttpResponseCallback<T> implements OMHttpResponseCallback<T> {
    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onFail(int code, String msg) {
        OMLog.log("request fail: " + code + " " + msg);
    }
}
