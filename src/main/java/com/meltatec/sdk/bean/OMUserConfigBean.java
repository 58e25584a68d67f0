/*
 * A reply with per-user switches for debug mode and H5 payment. Both are raw ints, and the getters
 * return them without turning them into booleans.
 */
package com.meltatec.sdk.bean;

/**
 * Per-user switches; 1 = on.
 */
public class OMUserConfigBean extends OMBaseResult<OMUserConfigBean.DataBean> {

    public static class DataBean {
        public int debugStatus;
        public int h5PayStatus;

        public int getDebugStatus() {
            return debugStatus;
        }

        public int getH5PayStatus() {
            return h5PayStatus;
        }
    }
}
