package com.meltatec.sdk.bean;

/**
 * Where a remote config JSON lives and when it last changed.
 */
public class OMEventUpdateBean extends OMBaseResult<OMEventUpdateBean.DataBean> {

    public static class DataBean {
        public String json_url;
        public long updated_at;

        public String getJson_url() {
            return json_url;
        }

        public long getUpdated_at() {
            return updated_at;
        }
    }
}
