package com.meltatec.omgbase.listener;

import com.meltatec.omgbase.bean.OMAccountBean;

/**
 * Third-party login result. loginType echoes the tag the caller passed to the service's login.
 */
public interface IOMLoginListener {
    void serviceLoginSuccess(String loginType, OMAccountBean accountBean);

    void serviceLoginFail(String loginType);
}
