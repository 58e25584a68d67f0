package com.meltatec.sdk.bean;

/**
 * One H5 pay way: type ("h5_wx", "h5_zfb", ...) and its icon URL.
 */
public class OMPayItemBean {
    public String type;
    public String icon;

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }
}
