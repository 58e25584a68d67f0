/*
 * Stand-in for com.adjust.sdk.Adjust (Adjust SDK v4, an attribution service; not served by Maven Central).
 * Sends nothing: keeps what it is given in static fields so a run or a test can see it.
 */
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static AdjustConfig config;
    private static String adid;
    private static final List<AdjustEvent> events = new ArrayList<>();

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
    }

    public static synchronized String getAdid() {
        return adid;
    }

    /** Like the SDK, an event before onCreate is dropped. */
    public static synchronized void trackEvent(AdjustEvent event) {
        if (config != null) {
            events.add(event);
        }
    }

    public static synchronized void onPause() {
    }

    public static synchronized void onResume() {
    }

    public static synchronized void setPushToken(String token, Context context) {
    }

    public static synchronized AdjustConfig getConfig() {
        return config;
    }

    public static synchronized List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
