/*
 * A reply that lists FAQ entries as DataBean rows. Each row has a title and a web page URL, read
 * through plain getters.
 */
package com.meltatec.sdk.bean;

import java.util.List;

public class OMFaqListBean extends OMBaseResult<List<OMFaqListBean.DataBean>> {

    public static class DataBean {
        public String title;
        public String web_url;

        public String getTitle() {
            return title;
        }

        public String getWeb_url() {
            return web_url;
        }
    }
}
