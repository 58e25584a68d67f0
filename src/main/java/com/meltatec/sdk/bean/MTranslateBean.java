/*
 * Reply envelope whose data carries the translated text in tranResult.
 */
package com.meltatec.sdk.bean;

public class MTranslateBean extends OMBaseResult<MTranslateBean.DataBean> {

    public static class DataBean {
        public String tranResult;

        public String getTranResult() {
            return tranResult;
        }
    }
}
