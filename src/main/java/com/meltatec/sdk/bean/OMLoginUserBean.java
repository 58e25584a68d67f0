package com.meltatec.sdk.bean;

/**
 * Reply of the login and bind endpoints; data is the signed-in user.
 */
public class OMLoginUserBean extends OMBaseResult<OMUserBean> {
}
