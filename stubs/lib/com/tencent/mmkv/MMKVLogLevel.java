/*
 * Stand-in for com.tencent.mmkv.MMKVLogLevel (Tencent MMKV, whose native library does not load on a desktop JVM);
 * see MMKV.java.
 */
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
