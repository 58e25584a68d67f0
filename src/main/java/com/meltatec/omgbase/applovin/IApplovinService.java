package com.meltatec.omgbase.applovin;

import android.app.Activity;
import android.content.Context;

/**
 * AppLovin rewarded-video contract. Unlike IAdmobService, initActivity takes an event listener
 * instead of ad unit keys.
 */
public interface IApplovinService {

    /**
     * 初始化
     *
     * @param context 上下文
     * @param debug   是否日志打印
     */
    void init(Context context, boolean debug);

    /**
     * 初始化广告并设置事件监听
     *
     * @param context               上下文
     * @param applovinEventListener 事件监听
     */
    void initActivity(Activity context, IApplovinEventListener applovinEventListener);

    /**
     * 激励视频是否可用
     *
     * @return boolean
     */
    boolean isRewardVideoAvailable();

    /**
     * 打开广告测试方法
     *
     * @param context 上下文
     */
    void openAdTest(Activity context);

    /**
     * 展示视频
     *
     * @param listener 激励监听
     */
    void showRewardVideo(IApplovinRewardListener listener);
}
