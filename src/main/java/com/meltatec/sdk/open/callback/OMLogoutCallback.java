/*
 * Called once logout succeeds. This callback has no failure path.
 */
package com.meltatec.sdk.open.callback;

public interface OMLogoutCallback {
    void logoutSuccess();
}
