/*
 * Contract for an event-reporting service. It is initialised with a context and a debug flag,
 * reports login, register and purchase outcomes with a success flag, and is told when the activity
 * resumes and pauses.
 */
package com.meltatec.omgbase.toutiao;

import android.content.Context;

public interface IToutiaoService {
    void init(Context context, boolean debug);

    /**
     * Channel in the form name_id, or empty.
     */
    String loadChannelInfo();

    void onEventLogin(String platform, boolean status);

    void onEventRegister(String platform, boolean status);

    void onEventPurchase(String chargeName, String payType, String amount, String currency, boolean status, String orderId);

    void setUserUniqueID(String id);

    void onResume(Context context);

    void onPause(Context context);
}
