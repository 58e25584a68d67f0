/*
 * Declares the WeChat operations other code calls: one-time init with a debug flag, an install
 * check, login and two payment entry points. Login and payment results are reported through the
 * listener passed to each call.
 */
package com.meltatec.omgbase.wx;

import android.app.Activity;
import android.app.Application;

import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.listener.IOMPayListener;

public interface IWxService {
    void init(Application application, boolean debug);

    boolean isInstallWx(Activity activity);

    void login(Activity activity, String type, IOMLoginListener listener);

    void pay(Activity activity, String transactionId, String productId,
             String orderBody, String orderMoney, String orderAttach, String account, String ext,
             String extraRequest, String resultUrl, IOMPayListener listener);

    void wxPay(Activity activity, String payOrderNumber, String apiName, String merchantCode,
               String extra, int amount, String openId, String userToken, String wxLoadId,
               String sign, IOMPayListener listener);
}
