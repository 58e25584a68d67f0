/*
 * Called with the user after an account has been bound.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

public interface OMBindAccountCallback {
    void bindSuccess(OMUser user);
}
