/*
 * Reports the result of an anti-addiction check as one code and a message.
 */
package com.meltatec.sdk.open.callback;

public interface OMAddictionCallback {
    void addictionReslut(int code, String msg);
}
