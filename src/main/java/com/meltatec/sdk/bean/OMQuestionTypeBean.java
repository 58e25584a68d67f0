/*
 * A reply that lists question categories, each a numeric id with a display name. Unlike the other
 * reply rows, these rows have setters, so a row can also be built or edited in code.
 */
package com.meltatec.sdk.bean;

import java.util.List;

public class OMQuestionTypeBean extends OMBaseResult<List<OMQuestionTypeBean.DataBean>> {

    public static class DataBean {
        public int id;
        public String type_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }
}
