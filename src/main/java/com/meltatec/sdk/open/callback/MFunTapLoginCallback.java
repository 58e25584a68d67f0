/*
 * Reports a login: the signed-in user on success, or a code and a message on failure.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

public interface MFunTapLoginCallback {
    void loginSuccess(OMUser user);

    void loginFail(int code, String msg);
}
