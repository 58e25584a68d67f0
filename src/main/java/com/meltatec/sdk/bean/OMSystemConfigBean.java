/*
 * A reply with the system config, of which only the anti-addiction switch is modeled. The getter
 * returns it as a raw int.
 */
package com.meltatec.sdk.bean;

/**
 * System config; autiAddictionStatus 1 = anti-addiction on.
 */
public class OMSystemConfigBean extends OMBaseResult<OMSystemConfigBean.DataBean> {

    public static class DataBean {
        public int autiAddictionStatus;

        public int getAutiAddictionStatus() {
            return autiAddictionStatus;
        }
    }
}
