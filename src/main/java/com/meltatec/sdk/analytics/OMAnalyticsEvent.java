/*
 * Event name strings passed to OMAnalyticsHelper.trackEvent for ads, permissions, login, channel
 * and recharge tracking.
 */
package com.meltatec.sdk.analytics;

public class OMAnalyticsEvent {
    // 广告
    public static final String SDK_ADS = "ads";
    /**
     * Used both for permission requests and for the results recorded by logByUpgrade.
     */
    public static final String SDK_PERMISSION = "sdk_authority";
    // login 事件
    public static final String LOGIN_EVENT = "sdk_login";
    //打点新增渠道信息
    public static final String SDK_CHANNEL = "sdk_set_ta_user";
    //充值事件
    public static final String RECHARGE_EVENT = "sdk_recharge";
    public static final String RECHARGED_EVENT = "sdk_recharged";
    public static final String RECHARGE_PRODUCT_EVENT = "sdk_recharge_";
}
