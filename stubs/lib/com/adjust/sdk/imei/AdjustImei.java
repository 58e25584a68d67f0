/*
 * Stand-in for com.adjust.sdk.imei.AdjustImei (Adjust IMEI plugin, an attribution service; not served by Maven
 * Central). Keeps whether IMEI reading was switched on.
 */
package com.adjust.sdk.imei;

public class AdjustImei {
    public static volatile boolean enabled;

    public static void readImei() {
        enabled = true;
    }
}
