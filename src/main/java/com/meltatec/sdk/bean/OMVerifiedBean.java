package com.meltatec.sdk.bean;

/**
 * Real-name verification reply; ageStatus true = adult.
 */
public class OMVerifiedBean extends OMBaseResult<OMVerifiedBean.DataBean> {

    public static class DataBean {
        public boolean ageStatus;

        public boolean isAgeStatus() {
            return ageStatus;
        }
    }
}
