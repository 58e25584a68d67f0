package com.meltatec.omgbase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Analytics contract. Both info setters take a key and a plain string value.
 */
public interface IAnalyticsService {

    void init(Context context, boolean logout);

    /**
     * 通用日志打点
     */
    void logEvent(String key, Bundle eventData);

    /**
     * 请求信息
     *
     * @param logKey       值 key
     * @param extraMessage 值
     */
    void setHttpInfo(String logKey, String extraMessage);

    /**
     * 设备信息
     *
     * @param logKey       值 key
     * @param extraMessage 值
     */
    void setDeviceInfo(String logKey, String extraMessage);

    /**
     * SDK后台日志
     */
    void pushAnalyticsData();
}
