package com.meltatec.omgbase.upgrade;

/**
 * 升级的一些统计事件回调
 */
public interface OMUpgradeEventCallback {

    /**
     * 检测到有版本更新进行的一个统计接口
     */
    void onUpgradeActivationEvent();

    /**
     * true:静默升级；false：强制升级或者普通升级
     * 这个是用户点击下载的一个统计回调
     */
    void onDownloadEvent(boolean isSlient);

    /**
     * true:静默升级；false：强制升级或者普通升级
     * 下载安装包成功后是否是静默安装
     */
    void onInstallEvent(boolean isSlient);

    /**
     * 静默升级下载下载成功的回调
     */
    void onSilentDownloadEvent();
}
