package com.meltatec.sdk.bean;

/**
 * Reply whose data is never read.
 */
public class OMCommonBean extends OMBaseResult<Object> {
}
