package com.meltatec.omgbase.adjust;

import android.content.Context;
import android.os.Bundle;

/**
 * Adjust tracking contract. The price in logRechargeEvent is passed as a String, not a number.
 */
public interface IAdjustService {

    /**
     * 初始化Adjust
     *
     * @param context 上下文
     * @param debug   是否日志打印
     */
    void init(Context context, boolean debug);

    /**
     * Takes the same context and debug flag as init.
     */
    void initNeedPermission(Context context, boolean debug);

    /**
     * 激活
     */
    void onResume();

    /**
     * 断开连接
     */
    void onPause();

    /**
     * 获取adid
     */
    String getAdjustAdId();

    /**
     * 获取全局token
     */
    String getAdjustToken();

    /**
     * 传入推送token到事件里作为专属参数
     *
     * @param token push token
     */
    void setPushToken(String token);

    /**
     * 日志打点
     *
     * @param key       事件名
     * @param eventData 埋点数据
     */
    void logEvent(String key, Bundle eventData);

    /**
     * 付费打点
     *
     * @param transactionId 订单号
     * @param currency      订单币种
     * @param price         金额
     * @param eventKey      事件key
     * @param eventData     配置的key之外的数据
     */
    void logRechargeEvent(String transactionId, String currency, String price, String eventKey, Bundle eventData);
}
