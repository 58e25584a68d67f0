/*
 * Holds the SDK's process-wide configuration and session state behind one shared instance created
 * on first use. init has to run first: it keeps the context, starts AppConfig and AppChannel, and
 * moves any old SharedPreferences data into the KVUtils stores. Until then getUser returns null.
 * Settings that must outlast the process go to the "CONFIG" KVUtils store and the signed-in user
 * goes to the "USER" store. A few values, such as the login UI type and the anti-addiction switch,
 * go through AppConfig instead. Device details are looked up through the utility classes and
 * cached in fields after the first read.
 */
package com.meltatec.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.GsonUtils;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.omgbase.utils.NetworkUtils;
import com.meltatec.omgbase.utils.PhoneUtils;
import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.helper.OMBeanHelper;
import com.meltatec.sdk.open.bean.MGameUserInfoBean;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMUser;

import java.util.List;
import java.util.Map;

/**
 * 游戏配置类
 */
public class OMGameConfig {
    /**
     * In-memory session flag. It starts false on every process start even when a user is stored,
     * and only setLogin or setUser change it.
     */
    public boolean login = false;
    /**
     * Cached copy of the stored user. getUser loads it from the "USER" store, and setUser replaces
     * it together with the stored copy.
     */
    public OMUserBean user;

    public Context context;

    public MGameUserInfoBean gameUser;

    public static OMGameConfig instance;
    public static final Object lock = new Object();
    /**
     * Creation and lookup both run under lock, so threads calling this at the same time share one
     * instance.
     */
    public static OMGameConfig getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new OMGameConfig();
            }
            return instance;
        }
    }

    /**
     * Set by init before anything else runs. getUser checks it to refuse access to stored user
     * data before setup.
     */
    public boolean initialized = false;
    /**
     * -1 marks "not loaded"; getDeviceLevel treats it as the cue to read the stored value.
     */
    public int deviceLevel = -1;

    public String deviceResolution;
    public String deviceMemory;
    public String deviceSaleName; // device model

    public String deviceGpu;
    public String abi;
    public String deviceBrand;
    public String deviceNetType; // network
    public String networkOperator;

    /**
     * Same lazy pattern as the other device getters: when StringUtils.isSpace reports the field as
     * unset, the value is fetched once and kept in the field for later calls.
     */
    public String getAbi() {
        if (StringUtils.isSpace(abi))
            abi = DeviceUtils.getFirstABI();
        return abi;
    }

    public String getAppHomeActivity() {
        return AppConfig.readStringConfig("appHomeActivity");
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceBrand() {
        if (StringUtils.isSpace(deviceBrand))
            deviceBrand = DeviceUtils.getManufacturer();
        return deviceBrand;
    }

    public String getDeviceGpu() {
        // Unlike the other device getters this reads the CONFIG store, not a device API, so it
        // only returns what setDeviceGpu saved earlier.
        if (StringUtils.isEmpty(deviceGpu)) {
            deviceGpu = KVUtils.getInstance("CONFIG").getString("DEVICE_GPU_CONFIG");
        }
        return deviceGpu;
    }

    public String getDeviceInfo() {
        return KVUtils.getInstance("CONFIG").getString("DEVICE_INFO_CONFIG");
    }

    public int getDeviceLevel() {
        // The store is read with -1 as the default, so with nothing saved the field stays -1 and
        // every call reads the store again.
        if (deviceLevel == -1) {
            deviceLevel = KVUtils.getInstance("CONFIG").getInt("DEVICE_LEVEL_CONFIG", -1);
        }
        return deviceLevel;
    }

    public String getDeviceMemory() {
        // The total memory in bytes is turned into a readable size string with 2 decimal places.
        if (StringUtils.isSpace(deviceMemory))
            deviceMemory = ConvertUtils.byte2FitMemorySize(DeviceUtils.getTotalMemory(), 2);
        return deviceMemory;
    }

    public String getDeviceNetType() {
        if (StringUtils.isSpace(deviceNetType))
            deviceNetType = NetworkUtils.getNetType();
        return deviceNetType;
    }

    public String getDeviceResolution() {
        if (StringUtils.isSpace(deviceResolution))
            deviceResolution = ScreenUtils.getScreenInfo();
        return deviceResolution;
    }

    public String getDeviceSaleName() {
        if (StringUtils.isSpace(deviceSaleName))
            deviceSaleName = DeviceUtils.getModel();
        return deviceSaleName;
    }

    public long getDeviceUpdateTime() {
        return KVUtils.getInstance("CONFIG").getLong("DEVICE_UPDATE_TIME_CONFIG");
    }

    public long getFirstLoginTime() {
        return KVUtils.getInstance("CONFIG").getLong("M_FIRST_LOGIN_TIME");
    }

    public MGameUserInfoBean getGameUser() {
        return gameUser;
    }

    public List<OMPayItemBean> getH5PayList() {
        return h5PayList;
    }

    public long getLastRecordRequestTime() {
        return KVUtils.getInstance("CONFIG").getLong("LAST_RECODE_REQUEST_CONFIG");
    }

    /**
     * Turns the stored code into a UI type: "1" gives DEVICEIDAUTO, "2" gives INVITECODE, and any
     * other value gives DEFAULT. setLoginUIType writes the matching codes, so a round trip keeps
     * the type.
     */
    public MLoginUIType getLoginUIType() {
        String type = AppConfig.readStringConfig("appLoginType");
        if (type.equals("1")) {
            return MLoginUIType.DEVICEIDAUTO;
        } else if (type.equals("2")) {
            return MLoginUIType.INVITECODE;
        }
        return MLoginUIType.DEFAULT;
    }

    public String getNetworkOperator() {
        if (StringUtils.isSpace(networkOperator))
            networkOperator = PhoneUtils.getSimOperatorName();
        return networkOperator;
    }

    public OMUser getOmUser() {
        return OMBeanHelper.convertUser(getUser());
    }

    public String getRealCard() {
        return KVUtils.getInstance("CONFIG").getString("M_REAL_CARD");
    }

    public String getRealName() {
        return KVUtils.getInstance("CONFIG").getString("M_REAL_NAME");
    }

    public long getRecordTimeRequest() {
        return KVUtils.getInstance("CONFIG").getLong("RECODE_TIME_REQUEST_CONFIG");
    }

    public String getRemoteConfig() {
        // Falls back to "{}" so callers parsing the result as JSON get an empty object when
        // nothing has been saved.
        return KVUtils.getInstance("CONFIG").getString("M_REMOTE_CONFIG", "{}");
    }

    public String getUniqueID() {
        // The ID is generated once by DeviceUtils and then saved, so later calls return the saved
        // value and not a new one.
        String value = KVUtils.getInstance("CONFIG").getString("M_UNIQUE_ID");
        if (StringUtils.isEmpty(value)) {
            value = DeviceUtils.getUniqueID();
            KVUtils.getInstance("CONFIG").put("M_UNIQUE_ID", value);
        }
        return value;
    }

    public OMUserBean getUser() {
        // Returns null before init, even if a user is stored.
        if (!initialized) {
            return null;
        }
        if (user == null) {
            try {
                // Only loaded while the cached field is null, so the store is read once and later
                // calls use the cached user.
                user = KVUtils.getInstance("USER").getParcelable("M_USER_INFO", OMUserBean.class);
            } catch (Exception e) {
                OMLog.log("用户数据解析失败");
                // Drops the stored entry that could not be read, so later calls do not parse the
                // same data again.
                KVUtils.getInstance("USER").remove("M_USER_INFO");
            }
        }
        return user;
    }

    public long getYkTipLastTime() {
        return KVUtils.getInstance("CONFIG").getLong("M_YK_TIP_LAST_TIME");
    }

    public int getYkTipTime() {
        return KVUtils.getInstance("CONFIG").getInt("M_YK_TIP_TIME");
    }

    /**
     * Copies every readable entry of prefs into KVUtils and returns prefs' total entry count. That
     * count includes skipped entries: 4 entries with one null value and one Set still return 4.
     */
    public int importSharedPreferences(SharedPreferences prefs) {
        // 遍历 SharedPreferences 中的所有数据
        Map<String, ?> allEntries = prefs.getAll();
        if (allEntries != null && allEntries.size() > 0) {
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if ( key == null || value == null) {
                    continue;
                }
                // The user entry is matched by key before any type check, expected to be JSON
                // text, and sent to the "USER" store as an OMUserBean. Every other key goes to
                // "CONFIG".
                if ( key.equals("M_USER_INFO") ) {
                    OMUserBean user = GsonUtils.fromJson((String)value, OMUserBean.class);
                    KVUtils.getInstance("USER").put("M_USER_INFO", user);
                } else if (value instanceof Boolean) {
                    KVUtils.getInstance("CONFIG").put(key, ((Boolean)value).booleanValue());
                }  else if (value instanceof Integer) {
                    KVUtils.getInstance("CONFIG").put(key, ((Integer)value).intValue());
                } else if (value instanceof Long) {
                    KVUtils.getInstance("CONFIG").put(key, (Long)value);
                } else if (value instanceof Float) {
                    KVUtils.getInstance("CONFIG").put(key, (Float)value);
                } else if (value instanceof String) {
                    KVUtils.getInstance("CONFIG").put(key, (String)value);
                } else {
                    OMLog.log("MMKV 执行---->> unknown type: " + value.getClass());
                }
            }
            return allEntries.size();
        }
        return 0;
    }

    public void init(Context context) {
        // The flag is set before any setup work, so a second call returns at once even while the
        // first is still running on the same thread.
        if(initialized) {
            return;
        }
        initialized = true;
        this.context = context;
        // AppConfig and AppChannel are started here because getters such as getAppHomeActivity and
        // getLoginUIType, and GarnoNorOptions, read from them.
        AppConfig.init();
        AppChannel.init();

        // 获取 SharedPreferences 实例
        SharedPreferences prefs = context.getSharedPreferences("MELTATEC_SDK_PREFERENCE", Context.MODE_PRIVATE);
        // 旧数据迁移到 KVUtils
        if (!prefs.getAll().isEmpty()) {
            OMLog.log("MMKV 执行---->> 原数据迁移，大小: " + prefs.getAll().size());
            OMLog.log("MMKV 执行---->> 数据迁移成功，大小: " + importSharedPreferences(prefs));
            // 清空 SharedPreferences 中的所有数据
            prefs.edit().clear().apply();
        } else {
            OMLog.log("MMKV 执行---->> 原数据为空，不执行数据迁移");
        }
    }

    public boolean isAgreePrivacy() {
        return KVUtils.getInstance("CONFIG").getBoolean("is_agree_privacy");
    }

    public boolean isAntiAddiction() {
        return AppConfig.readBooleanConfig("sdkAntiAddiction");
    }

    public boolean isFirstLaunch() {
        return KVUtils.getInstance("CONFIG").getBoolean("LAST_IS_FIRST_CONFIG", true);
    }

    public boolean isLogin() {
        // Both the session flag and a readable stored user are needed, so this is false before
        // init and after setUser(null).
        return login && getUser() != null;
    }

    public boolean isUserDebug() {
        return KVUtils.getInstance("CONFIG").getBoolean("M_USER_DEBUG_CONFIG");
    }

    public boolean isUserH5Pay() {
        return KVUtils.getInstance("CONFIG").getBoolean("M_USER_H5_PAY_CONFIG");
    }

    public boolean isVerifyUserBeforeLogin() {
        return false;
    }

    public void setAgreePrivacy(boolean agreePrivacy) {
        KVUtils.getInstance("CONFIG").put("is_agree_privacy", agreePrivacy);
    }

    public void setDeviceGpu(String deviceGpu) {
        this.deviceGpu = deviceGpu;
        KVUtils.getInstance("CONFIG").put("DEVICE_GPU_CONFIG", deviceGpu);
    }

    public void setDeviceInfo(String deviceInfo) {
        KVUtils.getInstance("CONFIG").put("DEVICE_INFO_CONFIG", deviceInfo);
    }

    public void setDeviceLevel(int deviceLevel) {
        // The field and the store are updated together, so getDeviceLevel returns the new value
        // right away without reading the store.
        this.deviceLevel = deviceLevel;
        KVUtils.getInstance("CONFIG").put("DEVICE_LEVEL_CONFIG", deviceLevel);
    }

    public void setDeviceUpdateTime(long deviceUpdateTime) {
        KVUtils.getInstance("CONFIG").put("DEVICE_UPDATE_TIME_CONFIG", Long.valueOf(deviceUpdateTime));
    }

    public void setFirstLaunch(boolean firstLaunch) {
        KVUtils.getInstance("CONFIG").put("LAST_IS_FIRST_CONFIG", firstLaunch);
    }

    public void setFirstLoginTime(long firstLoginTime) {
        KVUtils.getInstance("CONFIG").put("M_FIRST_LOGIN_TIME", Long.valueOf(firstLoginTime));
    }

    public void setGameUser(MGameUserInfoBean gameUser) {
        this.gameUser = gameUser;
    }

    public void setH5PayList(List<OMPayItemBean> h5PayList) {
        this.h5PayList = h5PayList;
    }

    public void setIsAntiAddiction(boolean isAntiAddiction) {
        // The boolean is saved as text, for example "true". isAntiAddiction reads the same key
        // back through readBooleanConfig.
        AppConfig.saveSdkConfig("sdkAntiAddiction", String.valueOf(isAntiAddiction));
    }

    public void setLastRecordRequestTime(long lastRecordRequestTime) {
        KVUtils.getInstance("CONFIG").put("LAST_RECODE_REQUEST_CONFIG", Long.valueOf(lastRecordRequestTime));
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setLoginUIType(MLoginUIType loginUIType) {
        // Any type other than the two handled ones, including DEFAULT or null, is saved as "0",
        // which getLoginUIType maps back to DEFAULT.
        String type = "0";
        if (loginUIType == MLoginUIType.DEVICEIDAUTO) {
            type = "1";
        } else if (loginUIType == MLoginUIType.INVITECODE) {
            type = "2";
        }
        AppConfig.saveSdkConfig("appLoginType", type);
    }

    public void setRealCard(String realCard) {
        KVUtils.getInstance("CONFIG").put("M_REAL_CARD", realCard);
    }

    public void setRealName(String realName) {
        KVUtils.getInstance("CONFIG").put("M_REAL_NAME", realName);
    }

    public void setRecordTimeRequest(long recordTimeRequest) {
        KVUtils.getInstance("CONFIG").put("RECODE_TIME_REQUEST_CONFIG", Long.valueOf(recordTimeRequest));
    }

    public void setRemoteConfig(String remoteConfig) {
        KVUtils.getInstance("CONFIG").put("M_REMOTE_CONFIG", remoteConfig);
    }

    /**
     * Keeps the cached user, the login flag and the "USER" store in step. null signs out and
     * deletes the stored user; a non-null user signs in and saves it.
     */
    public void setUser(OMUserBean user) {
        this.user = user;
        if(user == null) {
            KVUtils.getInstance("USER").remove("M_USER_INFO");
            login = false;
        } else {
            login = true;
            KVUtils.getInstance("USER").put("M_USER_INFO", user);
        }
    }

    public void setUserDebug(boolean isUserDebug) {
        KVUtils.getInstance("CONFIG").put("M_USER_DEBUG_CONFIG", isUserDebug);
    }

    public void setUserH5Pay(boolean userH5Pay) {
        KVUtils.getInstance("CONFIG").put("M_USER_H5_PAY_CONFIG", userH5Pay);
    }

    public void setYkTipLastTime(long ykTipLastTime) {
        KVUtils.getInstance("CONFIG").put("M_YK_TIP_LAST_TIME", Long.valueOf(ykTipLastTime));
    }

    public void setYkTipTime(int ykTipTime) {
        KVUtils.getInstance("CONFIG").put("M_YK_TIP_TIME", ykTipTime);
    }

    /**
     * Held only in memory. It is not saved, so it is empty again after the process restarts until
     * setH5PayList is called.
     */
    public List<OMPayItemBean> h5PayList;

}
