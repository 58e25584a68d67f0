/*
 * Reports connectivity and a short network-type label through utilcode.
 */
package com.meltatec.omgbase.utils;

/**
 * 网络状态（需 ACCESS_NETWORK_STATE）
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        return com.blankj.utilcode.util.NetworkUtils.isConnected();
    }

    /** "WIFI"、"5G"、"4G"、"3G"、"2G"、"ETHERNET"、"UNKNOWN" 或 "NO"（无网络） */
    public static String getNetType() {
        // Strips the NETWORK_ prefix from the enum constant name, so NETWORK_WIFI becomes WIFI.
        return com.blankj.utilcode.util.NetworkUtils.getNetworkType().name().replace("NETWORK_", "");
    }
}
