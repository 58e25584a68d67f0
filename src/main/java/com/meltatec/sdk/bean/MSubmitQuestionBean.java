package com.meltatec.sdk.bean;

/**
 * Reply of a new question; qiestionId (sic) is the new thread's id, 0 = none.
 */
public class MSubmitQuestionBean extends OMBaseResult<MSubmitQuestionBean.DataBean> {

    public static class DataBean {
        public int qiestionId;

        public int getQiestionId() {
            return qiestionId;
        }
    }
}
