/*
 * Stand-in for com.adjust.sdk.oaid.AdjustOaid (Adjust OAID plugin, an attribution service; not served by Maven
 * Central). Keeps whether OAID reading was switched on.
 */
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    public static volatile boolean enabled;

    public static void readOaid(Context context) {
        enabled = true;
    }
}
