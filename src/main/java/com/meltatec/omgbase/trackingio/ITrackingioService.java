/*
 * Contract for a second event-reporting service. It is initialised from the Application with a
 * debug flag, reports login, register, order and purchase events, and takes a session length.
 */
package com.meltatec.omgbase.trackingio;

import android.app.Application;

public interface ITrackingioService {
    void initNeedPermission(Application application, boolean debug);

    void onEventLogin(String platform);

    void onEventRegister(String platform);

    void onEventPurchase(String chargeName, String payType, String amount, String orderId);

    void onEventOrder(String chargeName, String payType, String amount);

    /**
     * Session length in milliseconds.
     */
    void setAppDuration(long duration);
}
