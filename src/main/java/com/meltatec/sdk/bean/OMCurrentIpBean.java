/*
 * A reply whose data carries the IP address that the server reports.
 */
package com.meltatec.sdk.bean;

public class OMCurrentIpBean extends OMBaseResult<OMCurrentIpBean.DataBean> {

    public static class DataBean {
        public String ip;

        public String getIp() {
            return ip;
        }
    }
}
