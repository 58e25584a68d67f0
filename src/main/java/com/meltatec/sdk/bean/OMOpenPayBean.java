package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Pay ways open to the user ("wx(app)", "zfb", "googlepay").
 */
public class OMOpenPayBean extends OMBaseResult<List<OMOpenPayBean.DataBean>> {

    public static class DataBean {
        public String type;

        public String getType() {
            return type;
        }
    }
}
