/*
 * Declares a Facebook integration: setup with a debug flag, login reported to an IOMLoginListener,
 * event and recharge logging, and forwarding of activity results and destruction.
 */
package com.meltatec.omgbase.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.meltatec.omgbase.listener.IOMLoginListener;

public interface IFacebookService {
    void init(Application application, boolean isDebug);
    void login(Activity activity, String authDomain, IOMLoginListener listener);
    void logEvent(String eventName, Bundle bundle);
    void logRechargeEvent(String orderId, String productId, String productPrice, String currency, Bundle args);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onDestroy();
}
