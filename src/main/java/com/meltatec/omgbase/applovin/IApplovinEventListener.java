package com.meltatec.omgbase.applovin;

/**
 * A single callback covers every AppLovin ad event. The kind of event comes as the eventType
 * string, and exCode carries the error code.
 */
public interface IApplovinEventListener {

    /**
     * applovin 视频监听
     *
     * @param adType          广告类型
     * @param adPlacementCode 广告Key
     * @param adSource        广告源
     * @param eventType       事件类型
     * @param desc            备注
     * @param exCode          异常CODE
     * @param networkName     广告网络名
     */
    void onEvent(String adType, String adPlacementCode, String adSource, String eventType, String desc, int exCode, String networkName);
}
