/*
 * Starts the OAID identifier SDK with this object as its listener and logs the outcome. init logs
 * a descriptive message for each recognised return code, then the raw code. OnSupport later logs
 * the OAID, VAID and AAID together with the support flag.
 */
package com.meltatec.omgbase.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.meltatec.omgbase.log.OMLog;

public class OAIDHelper implements IIdentifierListener {

    public void init(Context context) {
        long beginTime = System.currentTimeMillis();
        // The returned code picks which message is logged below. A code outside the five listed
        // appears only in the final raw-value line.
        int errCode = MdidSdkHelper.InitSdk(context, true, this);
        long endTime = System.currentTimeMillis();
        if (errCode == 1008612) {
            OMLog.log("OAID不支持的设备");
        } else if (errCode == 1008613) {
            OMLog.log("OAID加载配置文件出错");
        } else if (errCode == 1008611) {
            OMLog.log("OAID不支持的设备厂商");
        } else if (errCode == 1008614) {
            OMLog.log("OAID获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (errCode == 1008615) {
            OMLog.log("OAID反射调用出错");
        }

        OMLog.log("return value: " + String.valueOf(errCode));
    }

    /**
     * One init code's message says the result arrives asynchronously and the callback may run on a
     * worker thread. A null supplier returns without logging anything.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        OMLog.log("OAID: " + builder.toString());
    }
}
