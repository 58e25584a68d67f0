package com.meltatec.sdk.bean;

/**
 * Anti-addiction check reply; serverTime is at the top level and is sent back as last_time.
 */
public class OMAddictionTimeBean extends OMBaseResult<Object> {
    public long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
