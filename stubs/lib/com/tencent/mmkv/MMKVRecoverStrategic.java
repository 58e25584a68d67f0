/*
 * Stand-in for com.tencent.mmkv.MMKVRecoverStrategic (Tencent MMKV, whose native library does not load on a desktop
 * JVM); see MMKV.java.
 */
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard, OnErrorRecover
}
