/*
 * Holds three request durations and derives their mean. The fields are public and also have
 * getters and setters.
 */
package com.meltatec.sdk.bean;

/**
 * Three request durations (ms) and their average.
 */
public class MRequestTimeBean {
    public long requestOneTime;
    public long requestTwoTime;
    public long requestThreeTime;

    public long getRequestOneTime() {
        return requestOneTime;
    }

    public void setRequestOneTime(long requestOneTime) {
        this.requestOneTime = requestOneTime;
    }

    public long getRequestTwoTime() {
        return requestTwoTime;
    }

    public void setRequestTwoTime(long requestTwoTime) {
        this.requestTwoTime = requestTwoTime;
    }

    public long getRequestThreeTime() {
        return requestThreeTime;
    }

    public void setRequestThreeTime(long requestThreeTime) {
        this.requestThreeTime = requestThreeTime;
    }

    public long getAvgRequstTime() {
        // Always divides by three, so an unset time counts as 0 and lowers the average. Integer
        // division truncates: 100, 200 and 301 sum to 601, which gives 200.
        return (requestOneTime + requestTwoTime + requestThreeTime) / 3;
    }
}
