/*
 * Measures one session as the wall-clock time between onAppStart and onAppEnd, and reports it to
 * the tracking service when one is registered.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.OMProvider;

/**
 * 用于上报每次会话持续时长的帮助类
 */
public class MDurationHelper {

    public static long appStartTime;

    /**
     * app想开始的接口
     */
    public static void onAppStart() {
        appStartTime = System.currentTimeMillis();
    }

    /**
     * app想结束时的接口
     */
    public static void onAppEnd() {
        // A zero start means onAppStart never ran. Sessions of 8 hours (28,800,000 ms) or more are
        // dropped, and the start time is never cleared.
        if (appStartTime != 0) {
            long loginTime = System.currentTimeMillis() - appStartTime;

            //小于8小时才记录
            if (loginTime < 8 * 60 * 60 * 1000L) {
                //获取tracking
                if (OMProvider.getInstance().getTrackingioService() != null) {
                    //上报
                    OMProvider.getInstance().getTrackingioService()
                            .setAppDuration(loginTime);

                }
            }



        }
    }
}
