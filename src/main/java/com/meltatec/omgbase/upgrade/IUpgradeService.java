/*
 * Contract for an app upgrade service. checkUpgrade reports outcomes through OMUpgradeCallback,
 * and getAppUpgradeInfo returns check information as JSON. setUpgradeEventCallback registers an
 * OMUpgradeEventCallback for statistics events.
 */
package com.meltatec.omgbase.upgrade;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public interface IUpgradeService {

    void init(Context context, boolean isDebug);

    /**
     * 检查版本更新
     * activity：升级弹框的宿主
     * callback：升级检测回调
     */
    void checkUpgrade(Activity activity, OMUpgradeCallback callback);

    /**
     * 获取升级检测信息
     */
    JSONObject getAppUpgradeInfo();

    /**
     * 静默下载里面已经自动触发里安装了，尽量不要再单独调用
     */
    void installApk(Context mContext, File file);

    /**
     * 设置下载升级的事件回调
     */
    void setUpgradeEventCallback(OMUpgradeEventCallback callback);
}
