package com.meltatec.omgbase.ali;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.meltatec.omgbase.listener.IOMLoginListener;

/**
 * Aliyun one-tap phone verification contract.
 */
public interface IAliyunService {

    /**
     * 初始化
     *
     * @param context 上下文
     * @param logout  是否打印日志
     */
    void init(Application context, boolean logout);

    /***
     * 一键验证手机号
     * @param context 上下文 一般用Activity
     * @param phoneNumber
     * @param appId
     * @param listener
     */
    void login(Activity context, String phoneNumber, String appId, IOMLoginListener listener);

    /**
     * Destroy.
     */
    void onDestroy();

    /**
     * Has no return value, so it cannot report the environment check straight back to the caller.
     */
    void checkEnvAvailable(Context context);

    boolean isSdkAvailable();

}
