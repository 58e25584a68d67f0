package com.meltatec.omgbase.dmp;

import android.content.Context;

/**
 * DMP tracking contract. init is called twice at start-up, so it must be idempotent.
 */
public interface IDmpService {
    void init(Context context, boolean debug);

    void onEventLogin(String platform, boolean status);

    void onEventRegister(String platform, boolean status);

    void onEventPurchase(String chargeName, String payType, String amount, String currency, boolean status, String orderId);

    void setUserUniqueID(String id);

    void onEventStartApp();
}
