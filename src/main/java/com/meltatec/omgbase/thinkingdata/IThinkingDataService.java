package com.meltatec.omgbase.thinkingdata;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Event reporting service; event properties can be given as either a Bundle or a JSONObject.
 */
public interface IThinkingDataService {

    void init(Context context, boolean isDebug);

    //通过ta 上送事件
    //eventName：唯一事件名称，方便数据分析
    void sendEvent(String eventName);

    //通过ta 上送事件
    //eventName：唯一事件名称，方便数据分析
    //properties：事件自定义属性字段
    void sendEvent(String eventName, Bundle properties);

    //通过ta 上送事件
    //eventName：唯一事件名称，方便数据分析
    //properties：事件自定义属性字段
    void sendEvent(String eventName, JSONObject properties);

    //玩家登录
    //uid:用户id
    void login(String uid);

    //玩家登出
    void logout();

    //上报暂停或者恢复
    //collect:true 恢复 false 暂停
    void onPauseOrResume(boolean collect);

    //调用后开始轮询 SDK 是否处于进入到接收新指令的状态
    void resumeReport();

    /**
     * Paired with resumeReport.
     */
    void stopReport();

    //获取distinctId
    String getDistinctId();

    //设置distinctId
    //distinctId:设置distinctId 值来源
    void setDistinctId(String distinctId);

    //获取设备id
    String getDeviceId();
}
