/*
 * Declares hio setup from a Context and a debug flag, plus reporting of login and payment events.
 */
package com.meltatec.omgbase.hio;

import android.content.Context;

public interface IHioService {
    void init(Context application, boolean debug);
    void onLoginEvent(String type, String user);
    void onPayEvent(String type, String currency, String productId, String payment);
}
