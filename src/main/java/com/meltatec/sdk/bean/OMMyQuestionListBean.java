/*
 * A reply that holds the user's support questions as a list of DataBean rows. Each row has a
 * numeric id, a title and an int status, and the getters return these fields unchanged.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * The user's questions; status 0 = open, 1 = ended, other = processed.
 */
public class OMMyQuestionListBean extends OMBaseResult<List<OMMyQuestionListBean.DataBean>> {

    public static class DataBean {
        public int id;
        public String title;
        public int status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }
    }
}
