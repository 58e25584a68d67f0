package com.meltatec.omgbase.utils;

import android.os.Parcelable;

import com.getkeepsafe.relinker.ReLinker;
import com.meltatec.omgbase.log.OMLog;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 腾讯 MMKV 封装
 */
public class KVUtils implements MMKVHandler {

    /**
     * One instance per MMKV id, cached for the life of the process. Blank ids are stored under
     * "CONFIG", so they share the default instance.
     */
    public static final Map<String, KVUtils> HELPER_MAP = new ConcurrentHashMap<>();
    /** The types that put stores under "key@Type". */
    private static final Class[] TYPES = {String.class, Integer.class, Long.class, Float.class, Set.class, Boolean.class};
    public final MMKV mmkv;

    public KVUtils(String sp) {
        // Every wrapper is pinned to single-process mode, whatever id it is given.
        mmkv = MMKV.mmkvWithID(sp, MMKV.SINGLE_PROCESS_MODE);
        // registerHandler is a static MMKV call and runs on every construction, so each new
        // instance registers itself again as the handler.
        MMKV.registerHandler(this);
    }

    /**
     * Return the single {@link KVUtils} instance
     *
     * @return the single {@link KVUtils} instance
     */
    public static KVUtils getInstance() {
        return getInstance("CONFIG");
    }

    /**
     * Return the single {@link KVUtils} instance
     * Specify the MMKV id
     * Save data through map
     *
     * @param spName The MMKV id.
     * @return the single {@link KVUtils} instance
     */
    public static KVUtils getInstance(String spName) {
        // Any id that StringUtils.isSpace accepts falls back to "CONFIG". getInstance(" ") then
        // returns the same object as getInstance().
        if (StringUtils.isSpace(spName)) {
            spName = "CONFIG";
        }
        KVUtils spUtils = HELPER_MAP.get(spName);
        if (spUtils == null) {
            synchronized (KVUtils.class) {
                // Looked up again under the lock, so two threads that both missed above still
                // create only one instance per id.
                spUtils = HELPER_MAP.get(spName);
                if (spUtils == null) {
                    spUtils = new KVUtils(spName);
                    HELPER_MAP.put(spName, spUtils);
                }
            }
        }
        return spUtils;
    }


    /**
     * Builds the stored key for typed values. For example, put("age", 5) writes "age@Integer" and
     * put(k, set) writes "k@Set". A value can only be read back through the getter of the same
     * type, and getAll depends on this suffix.
     */
    private String getTypeKey(String key, Class type) {
        return key + "@" + type.getSimpleName();
    }

    /**
     * 资源文件初始化
     * mmkv 使用时候 ，必须初始化
     */
    public static void init() {
        // Must run before the first getInstance, because mmkvWithID needs an initialized MMKV. The
        // native library is loaded through ReLinker with the app context.
        String rootDir = MMKV.initialize(Utils.getApp(), Utils.getMmkvPath(), libName -> ReLinker.loadLibrary(Utils.getApp(), libName), MMKVLogLevel.LevelInfo);
        OMLog.log("MMKV 执行---->> 初始化完成: " + rootDir);
    }

    /**
     * Removes all of the preferences.
     */
    public void clear() {
        // Removes every key under this id, both typed and parcelable entries.
        mmkv.clear();
    }

    /**
     * Return whether the preferences contains the preference.
     *
     * @param key The key of preference.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public boolean contains(String key) {
        // A name matches its parcelable entry or any of its typed "key@Type" entries.
        if (mmkv.contains(key)) {
            return true;
        }
        for (Class type : TYPES) {
            if (mmkv.contains(getTypeKey(key, type))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return all values in the preferences.
     *
     * @return all values in the preferences
     */
    public Map<String, ?> getAll() {
        // allKeys returns null when the store has nothing to list, and the caller then gets an
        // empty map.
        String[] allkeys = getAllKey();
        if (allkeys == null) {
            return new HashMap<>();
        }
        HashMap<String, Object> objectHashMap = new HashMap<>();
        for (String s : allkeys) {
            // Parcelable entries have no "@" suffix and are left out. Keys whose suffix is not one
            // of the six types below are also left out.
            if (s.contains("@")) {
                String[] split = s.split("@");
                // The part before the first "@" is taken as the name and the last part as the
                // type. For example, "age@Integer" gives ("age", value of getInt("age")).
                String keyName = split[0];
                String keyType = split[split.length - 1];
                if (keyType.equals(String.class.getSimpleName())) {
                    objectHashMap.put(keyName, getString(keyName));
                } else if (keyType.equals(Integer.class.getSimpleName())) {
                    objectHashMap.put(keyName, getInt(keyName));
                } else if (keyType.equals(Long.class.getSimpleName())) {
                    objectHashMap.put(keyName, getLong(keyName));
                } else if (keyType.equals(Float.class.getSimpleName())) {
                    objectHashMap.put(keyName, getFloat(keyName));
                } else if (keyType.equals(Set.class.getSimpleName())) {
                    objectHashMap.put(keyName, getStringSet(keyName));
                } else if (keyType.equals(Boolean.class.getSimpleName())) {
                    objectHashMap.put(keyName, getBoolean(keyName));
                }
            }
        }


        return objectHashMap;
    }

    /**
     * 所有的key
     */

    public String[] getAllKey() {
        return mmkv.allKeys();
    }

    /**
     * Return the boolean value in the preferences.
     *
     * @param key The key of preference.
     * @return the boolean value if the preference exists or false otherwise
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Return the boolean value in the preferences.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the boolean value if the preference exists or defaultValue otherwise
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.decodeBool(getTypeKey(key, Boolean.class), defaultValue);
    }

    /**
     * Return the float value in the preferences.
     *
     * @param key The key of preference.
     * @return the float value if the preference exists or 0 otherwise
     */
    public Float getFloat(String key) {
        // Callers get a boxed Float built from MMKV's primitive float.
        return getFloat(key, 0f);
    }

    /**
     * Return the float value in the preferences.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the float value if the preference exists or defaultValue otherwise
     */
    public Float getFloat(String key, Float defaultValue) {
        // defaultValue is unboxed to float, so a null default throws NullPointerException.
        return mmkv.decodeFloat(getTypeKey(key, Float.class), defaultValue);
    }

    /**
     * Return the int value in the preferences.
     *
     * @param key The key of preference.
     * @return the int value if the preference exists or 0 otherwise
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Return the int value in the preferences.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the int value if the preference exists or defaultValue otherwise
     */
    public int getInt(String key, int defaultValue) {
        return mmkv.decodeInt(getTypeKey(key, Integer.class), defaultValue);
    }

    /**
     * Return the long value in the preferences.
     *
     * @param key The key of preference.
     * @return the long value if the preference exists or 0 otherwise
     */
    public Long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * Return the long value in the preferences.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the long value if the preference exists or defaultValue otherwise
     */
    public Long getLong(String key, Long defaultValue) {
        // defaultValue is unboxed to long, so a null default throws NullPointerException.
        return mmkv.decodeLong(getTypeKey(key, Long.class), defaultValue);
    }

    /**
     * Return the parcelable value in the preferences.
     *
     * @param key   The key of preference.
     * @param clazz The clazz of parcelable.
     * @param <T>   The value type.
     * @return the parcelable value if the preference exists or null otherwise
     */
    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        return getParcelable(key, clazz, null);
    }

    /**
     * Return the parcelable value in the preferences.
     *
     * @param key          The key of preference.
     * @param clazz        The clazz of parcelable.
     * @param defaultValue The default value if the preference doesn't exist.
     * @param <T>          The value type.
     * @return the parcelable value if the preference exists or defaultValue otherwise
     */
    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defaultValue) {
        // Parcelables use the raw key with no type suffix. Reads must use the same key that was
        // passed to put(String, Parcelable).
        return mmkv.decodeParcelable(key, clazz, defaultValue);

    }

    /**
     * Return the string value in the preferences.
     *
     * @param key The key of preference.
     * @return the string value if the preference exists or an empty string otherwise
     */
    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * Return the string value in the preferences.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the string value if the preference exists or defaultValue otherwise
     */
    public String getString(String key, String defaultValue) {
        return mmkv.decodeString(getTypeKey(key, String.class), defaultValue);
    }

    /**
     * Return the set of string in the preferences.
     *
     * @param key The key of preference.
     * @return the set of string if the preference exists or an empty set otherwise
     */
    public Set<String> getStringSet(String key) {
        return getStringSet(key, Collections.<String>emptySet());
    }

    /**
     * Return the set of string in the preferences.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the set of string if the preference exists or defaultValue otherwise
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return mmkv.decodeStringSet(getTypeKey(key, Set.class), defaultValue);
    }

    @Override
    public boolean wantLogRedirecting() {
        // Returning true sends MMKV's own log output to mmkvLog below.
        return true;
    }

    @Override
    public void mmkvLog(MMKVLogLevel mmkvLogLevel, String file, int line, String function, String message) {
        OMLog.log("MMKV 执行---->> " + "<" + file + ":" + line + "::" + function + ">" + " " + message);

    }

    @Override
    public MMKVRecoverStrategic onMMKVCRCCheckFail(String s) {
        // On a CRC mismatch MMKV keeps the data it can still read instead of discarding the file.
        return MMKVRecoverStrategic.OnErrorRecover;
    }

    @Override
    public MMKVRecoverStrategic onMMKVFileLengthError(String s) {
        // On a file length error MMKV likewise recovers what it can instead of discarding the
        // file.
        return MMKVRecoverStrategic.OnErrorRecover;
    }

    /**
     * Put the int value in the preferences.
     *
     * @param key      The key of preference.
     * @param newValue The new value of preference.
     */
    public void put(String key, int newValue) {
        mmkv.encode(getTypeKey(key, Integer.class), newValue);
    }

    /**
     * Put the parcelable value in the preferences.
     * <p>Using {@link #getParcelable(String, Class)} to get the parcelable.</p>
     *
     * @param key      The key of preference.
     * @param newValue The new value of preference.
     */
    public void put(String key, Parcelable newValue) {
        mmkv.encode(key, newValue);

    }

    /**
     * Put the float value in the preferences.
     *
     * @param key      The key of preference.
     * @param newValue The new value of preference.
     */
    public void put(String key, Float newValue) {
        // The boxed value is unboxed to float for MMKV, so a null newValue throws
        // NullPointerException.
        mmkv.encode(getTypeKey(key, Float.class), newValue);
    }

    /**
     * Put the long value in the preferences.
     *
     * @param key      The key of preference.
     * @param newValue The new value of preference.
     */
    public void put(String key, Long newValue) {
        // The boxed value is unboxed to long for MMKV, so a null newValue throws
        // NullPointerException.
        mmkv.encode(getTypeKey(key, Long.class), newValue);
    }

    /**
     * Put the string value in the preferences.
     *
     * @param key      The key of preference.
     * @param newValue The new value of preference.
     */
    public void put(String key, String newValue) {
        mmkv.encode(getTypeKey(key, String.class), newValue);
    }

    /**
     * Put the set of string in the preferences.
     *
     * @param key      The key of preference.
     * @param newValue The new value of preference.
     */
    public void put(String key, Set<String> newValue) {
        mmkv.encode(getTypeKey(key, Set.class), newValue);
    }

    /**
     * Put the boolean in the preferences.
     *
     * @param key      The key of preference.
     * @param newValue The new value of preference.
     */
    public void put(String key, boolean newValue) {
        mmkv.encode(getTypeKey(key, Boolean.class), newValue);
    }

    /**
     * Remove the preference.
     *
     * @param key The key of preference.
     */
    public void remove(String key) {
        // Removes the parcelable entry and every typed "key@Type" entry under this name.
        mmkv.remove(key);
        for (Class type : TYPES) {
            mmkv.remove(getTypeKey(key, type));
        }
    }
}
