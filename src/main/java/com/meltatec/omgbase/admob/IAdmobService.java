package com.meltatec.omgbase.admob;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * AdMob rewarded-video contract. The ad unit keys are supplied per activity through initActivity,
 * separately from the process-wide init.
 */
public interface IAdmobService {

    /**
     * 初始化
     *
     * @param context 上下文
     * @param debug   是否日志打印
     */
    void init(Context context, boolean debug);

    /**
     * 传入具体的广告ID key
     *
     * @param context   上下文
     * @param adMobKeys 广告ID key
     */
    void initActivity(Activity context, List<String> adMobKeys);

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
    void showRewardVideo(IAdmobRewardListener listener);
}
