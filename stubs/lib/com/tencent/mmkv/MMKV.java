/*
 * Stand-in for com.tencent.mmkv.MMKV (Tencent MMKV): its native library libmmkv.so is an Android build that does not
 * load on a desktop JVM / Robolectric. Only the members KVUtils calls. Each mmapID is kept in memory and written
 * through to one file under the rootDir given to initialize() (Java serialization of the key -> value map);
 * Parcelables are stored as their marshalled Parcel bytes, as MMKV does.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static MMKVHandler handler;
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();

    private final String mmapID;
    private final File file;
    private final HashMap<String, Object> values = new HashMap<>();

    /** The stand-in has no native library, so the loader is not called. */
    public static synchronized String initialize(Context context, String rootDir, LibLoader loader, MMKVLogLevel logLevel) {
        new File(rootDir).mkdirs();
        MMKV.rootDir = rootDir;
        return rootDir;
    }

    public static synchronized void registerHandler(MMKVHandler handler) {
        MMKV.handler = handler;
    }

    /**
     * The mode argument is ignored. MMKV itself honours modes such as multi-process access.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File file = new File(rootDir, mmapID);
        MMKV kv = INSTANCES.get(file.getPath());
        if (kv == null) {
            kv = new MMKV(mmapID, file);
            INSTANCES.put(file.getPath(), kv);
        }
        return kv;
    }

    @SuppressWarnings("unchecked")
    private MMKV(String mmapID, File file) {
        this.mmapID = mmapID;
        this.file = file;
        // Any failure to read the file reaches onMMKVCRCCheckFail, not only a checksum mismatch.
        // The instance then starts empty, and the file is deleted only for OnErrorDiscard.
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                values.putAll((Map<String, Object>) in.readObject());
            } catch (Exception e) {
                MMKVHandler h = handler;
                if (h != null) {
                    if (h.wantLogRedirecting()) {
                        h.mmkvLog(MMKVLogLevel.LevelError, "MMKV.java", 0, "load", mmapID + ": " + e);
                    }
                    if (h.onMMKVCRCCheckFail(mmapID) == MMKVRecoverStrategic.OnErrorDiscard) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Each write reserializes the whole map into the file, whereas MMKV appends to a memory-mapped
     * file.
     */
    private synchronized boolean put(String key, Object value) {
        values.put(key, value);
        return save();
    }

    private boolean save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
            return true;
        } catch (Exception e) {
            MMKVHandler h = handler;
            if (h != null && h.wantLogRedirecting()) {
                h.mmkvLog(MMKVLogLevel.LevelError, "MMKV.java", 0, "save", mmapID + ": " + e);
            }
            return false;
        }
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, String value) {
        return value == null ? remove(key) : put(key, value);
    }

    public boolean encode(String key, Set<String> value) {
        return value == null ? remove(key) : put(key, new HashSet<>(value));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return remove(key);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    /**
     * A value stored under another type yields the default here. MMKV keeps no type tags, so a
     * stored int can still be read with decodeLong.
     */
    public int decodeInt(String key, int defaultValue) {
        Object v = get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object v = get(key);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        Object v = get(key);
        if (!(v instanceof byte[])) {
            return defaultValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = (byte[]) v;
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    public synchronized String[] allKeys() {
        return values.isEmpty() ? null : values.keySet().toArray(new String[0]);
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public synchronized boolean remove(String key) {
        values.remove(key);
        return save();
    }

    public synchronized boolean clear() {
        values.clear();
        return save();
    }
}
