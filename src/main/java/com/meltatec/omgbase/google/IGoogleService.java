/*
 * Declares Google setup, login, two purchase calls and teardown. Unlike the Facebook interface,
 * onActivityResult here also takes a client account id and a login listener.
 */
package com.meltatec.omgbase.google;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.listener.IOMPayListener;

public interface IGoogleService {
    void init(Application application, boolean isDebug);
    void login(Activity activity, String authDomain, IOMLoginListener listener);
    void pay(Activity activity, String currency, String productId, String developerPayload,
             IOMPayListener listener);
    /**
     * Takes an existing pay order number, whereas pay takes a currency and a developer payload
     * instead.
     */
    void googleReqPay(Activity activity, String payOrderNumber, String productId, IOMPayListener listener);
    void onActivityResult(int requestCode, int resultCode, Intent data, String clientAccountId,
                          IOMLoginListener listener);
    void onDestroy();
}
