/*
 * Receives the signed-in user. This callback has no failure method.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

public interface OMLoginCallback {
    void loginSuccess(OMUser user);
}
