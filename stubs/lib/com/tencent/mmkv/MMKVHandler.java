/*
 * Stand-in for com.tencent.mmkv.MMKVHandler (Tencent MMKV, whose native library does not load on a desktop JVM);
 * see MMKV.java.
 */
package com.tencent.mmkv;

public interface MMKVHandler {
    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);

    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);
}
