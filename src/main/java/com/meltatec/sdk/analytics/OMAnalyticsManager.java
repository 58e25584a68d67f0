/*
 * Singleton that collects device and app details, keeps an event configuration JSON, and fans each
 * named event out to whichever analytics services OMProvider returns. init must run first. It sets
 * the context and fetches every service on the caller's thread. It then loads the config on the
 * disk IO executor, either from the KV cache or from the bundled raw resource, fills the device
 * fields, starts the server update check and requests the current IP. logEvent drops any event
 * whose name is missing from the config. For a known event it builds one shared parameter Bundle
 * and hands it in turn to Analytics, ThinkingData, Adjust, Firebase and Facebook, removing device
 * keys before the last two. The remaining methods forward login, register, purchase and lifecycle
 * calls to the optional services, each guarded against null.
 */
package com.meltatec.sdk.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.analytics.IAnalyticsService;
import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.firebase.IFirebasePushTokenListener;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.hio.IHioService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.thinkingdata.IThinkingDataService;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.omgbase.trackingio.ITrackingioService;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMCurrentIpBean;
import com.meltatec.sdk.bean.OMEventUpdateBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.MRequestTimeHelper;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件统计管理类
 */
public class OMAnalyticsManager {

  //单例实例
  public static OMAnalyticsManager instance;

  //同步锁
  public static Object lock = new Object();

  //ADJUST聚合sdk服务对象
  public IAdjustService adjustService;

  //FaceBook聚合sdk服务对象
  public IFacebookService facebookService;

  //Firebase聚合sdk服务对象
  public IFirebaseService firebaseService;

  //头条聚合sdk服务对象
  public IToutiaoService toutiaoService;

  //DMP聚合sdk服务对象
  public IDmpService dmpService;

  //HIO聚合sdk服务对象
  public IHioService hioService;

  //TrackingIO聚合sdk服务对象
  public ITrackingioService trackingioService;

  //ThinkAnalytics服务对象
  public IThinkingDataService thinkingDataService;

  //Analytics服务对象
  public IAnalyticsService analyticsService;

  //关联的Context
  public Context context;

  //设备ID
  public String deviceId;

  //设备IP
  public String deviceIp;

  //系统版本号
  public String osVersion;

  //SDK版本号
  public String sdkVersion;

  //应用版本号
  public String gameVersion;

  //设备品牌
  public String deviceBrand;

  //设备内存
  public String deviceMemory;

  //设备分辨率
  public String deviceResolution;

  //设备网络类型
  public String networkType;

  //应用包名
  public String packageName;

  //Firebase推送TOKEN
  public String pushToken;

  //日志配置信息
  public JSONObject eventJson;

  //设备销售名称
  public String deviceSaleName;

  //设备等级
  public String deviceLevel;

  //设备架构
  public String abi;

  //关联的网路运行商
  public String carrierName;

  /**
   * Every call takes the shared lock, so only the first caller creates the instance and all later
   * callers get that same object.
   */
  public static OMAnalyticsManager getInstance() {
    synchronized (lock) {
      if (instance == null) {
        instance = new OMAnalyticsManager();
      }
      return instance;
    }
  }

  /**
   * 判断字符串是否有效
   */
  public final boolean hasText(String text) {
    // Used by sendEventToThinkingData to skip unset fields; null and "" are false, while a
    // whitespace-only string counts as text.
    if (text != null && text.length() > 0) {
      return true;
    }
    return false;
  }

  /**
   * 检查事件数据列表
   */
  public void checkEventJson() {
    //获取当前时间
    final long startTime = System.currentTimeMillis();
    // Two-step refresh: fetch the config metadata, and only when its updated_at is newer than the
    // stored one, download json_url and pass it to updateEventJson; startTime is taken before the
    // first request so the recorded time covers that round trip.
    OMDataManager.getInstance().getEventJsonInfo(new OMHttpResponseCallback<OMEventUpdateBean.DataBean>() {
      @Override
      public void onSuccess(OMEventUpdateBean.DataBean eventUpdateBean) {
        //是否要更新数据
        if (OMAnalyticsManager.getInstance().checkHasUpdate(eventUpdateBean.getUpdated_at())) {
          OMLog.log("event data has update");

          //请求埋点数据
          String jsonUrl = eventUpdateBean.getJson_url();
          // Copied into a final local so the nested download callback can hand the same timestamp
          // to updateEventJson.
          final long updateTime = eventUpdateBean.getUpdated_at();
          OMDataManager.getInstance().getEventJson(jsonUrl, new OMHttpResponseCallback<String>() {
            @Override
            public void onFail(int code, String des) {
              OMLog.log("下载埋点json失败");
            }

            @Override
            public void onSuccess(String response) {
              OMLog.log("获取到Json");

              // The downloaded text only replaces the config if it parses to a non-empty object;
              // otherwise the stored timestamp stays old and the next check downloads again.
              updateEventJson(response, updateTime);
            }
          });
        } else {
          OMLog.log("event data no update");
        }
        //记录请求耗时
        MRequestTimeHelper.recodeOneRequestTime(System.currentTimeMillis() - startTime);

      }

      @Override
      public void onFail(int code, String des) {
        // On failure the current eventJson is left as it is.
        OMLog.log("请求埋点数据更新失败");
      }
    });
  }

  /**
   * 是否有更新
   */
  public boolean checkHasUpdate(long updateTime) {
    // Compares against the timestamp saved by updateEventJson. With stored 1000 and server 1200
    // the result is true; with equal values it is false, so an unchanged config is not downloaded
    // again.
    long lastUpdateTime = KVUtils.getInstance("CONFIG").getLong("om_event_last_time");

    if (updateTime > lastUpdateTime) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * 更新数据列表
   */
  public void updateEventJson(String eventJsonInfo, long updateTime) {
    boolean hasUpdate = false;
    try {
      // eventJson is reassigned before validation. A parse error leaves the old object in place,
      // but a valid empty "{}" replaces it in memory without being persisted.
      eventJson = new JSONObject(eventJsonInfo);

      if(eventJson.length() > 0) {
        hasUpdate = true;
      }
    } catch (Exception e) {
      OMLog.error("update event json fail:", e);
    }
    //成功才进行处理
    if (hasUpdate) {
      try {
        // The text and its timestamp are written only after a successful non-empty parse, keeping
        // the cached config and the update marker in step.
        KVUtils kvUtils = KVUtils.getInstance("CONFIG");
        kvUtils.put("om_event_json", eventJsonInfo);
        kvUtils.put("om_event_last_time", updateTime);
      } catch (Exception e) {
        OMLog.error("om analytics config json file has error:", e);
      }
    }

  }

  /**
   * 获取事件配置
   */
  public JSONObject getEventObject(String key) {
    // Returns the nested object for key, or null when the config is unloaded or empty, the key is
    // absent, or the value is not a JSON object (getJSONObject throws and the catch returns null).
    try {
      if(eventJson != null && eventJson.length() > 0) {
        if (eventJson.has(key)) {
          return eventJson.getJSONObject(key);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 获的支付方式的枚举值
   */
  public String getTrackingPayType(String payType) {
    // "zfb" maps to "alipay" and every other value maps to "weixinpay"; payType must be non-null
    // or equals throws.
    if (payType.equals("zfb")) {
      return "alipay";
    } else  {
      return "weixinpay";
    }
  }

  /**
   * The application context is kept rather than an Activity. The rest of setup is split between a
   * background task and synchronous service lookups below.
   */
  public void init(Application application) {
    context = application.getApplicationContext();

    OMAppExecutors.getInstance().diskIO().execute(new Runnable() {
      @Override
      public void run() {
        try {
          //初始化事件json文件
          //如果已经有就拿本地的
          String configInfo = KVUtils.getInstance("CONFIG").getString("om_event_json");
          // A cached config from an earlier server update takes priority; only an empty cached
          // string falls back to the bundled raw resource.
          if ("".equals(configInfo)) {
            configInfo = ResourceUtils.readRaw2String(R.raw.omgsdk_event);
          }
          // With no config at all the task stops here, so the device fields, the update check and
          // the IP request are all skipped.
          if(configInfo == null || configInfo.isEmpty()) {
            OMLog.error("om analytics config json file is null");
            return;
          }
          OMLog.json(configInfo);

          // A parse error jumps to the catch below, skipping everything after it. Everything
          // assigned from here on is written on the executor thread, so a logEvent call before
          // this point finds eventJson null and drops the event. sdkVersion is a literal that the
          // sdk_login branch of logEvent repeats as omgsdk_version.
          eventJson = new JSONObject(configInfo);

          /* 初始化设备信息 */
          //设备ID
          deviceId = OMGameConfig.getInstance().getUniqueID();

          //设备品牌
          deviceBrand = OMGameConfig.getInstance().getDeviceBrand();

          //设备分辨率
          deviceResolution = OMGameConfig.getInstance().getDeviceResolution();

          //设备销售名称
          deviceSaleName = OMGameConfig.getInstance().getDeviceSaleName();

          //设备内存容量
          deviceMemory = OMGameConfig.getInstance().getDeviceMemory();

          //设备网络类型
          networkType = OMGameConfig.getInstance().getDeviceNetType();

          //设备架构
          abi = OMGameConfig.getInstance().getAbi();

          //关联网络运营商
          carrierName = OMGameConfig.getInstance().getNetworkOperator();

          //SDK版本号
          sdkVersion = "2.4.3";

          //Game版本号
          gameVersion = AppUtils.getAppVersionName();

          //系统版本号
          osVersion = DeviceUtils.getSystemVersionName();

          //应用包名
          packageName = context.getPackageName();

          // Started only after a local config has been parsed, so a newer server config later
          // replaces it, and eventJson can change between logEvent calls.
          checkEventJson();

          //请求IP接口
          final OMAnalyticsManager manager = OMAnalyticsManager.this;
          // Times the IP request separately and stores it through the second timing slot, unlike
          // checkEventJson, which uses the first.
          final long beginTime = System.currentTimeMillis();
          OMDataManager.getInstance().getCurrentIp(new
                                                           OMHttpResponseCallback<OMCurrentIpBean>() {
                                                             @Override
                                                             public void onSuccess(OMCurrentIpBean response) {
                                                               //设置ip
                                                               manager.deviceIp = response.getData().getIp();
                                                               // deviceIp is set only on success; after a failure
                                                               // it stays null, so logEvent puts a null "ip" in the
                                                               // analytics bundle and skips omgsdk_device_ip.
                                                               OMLog.log("current ip:" + manager.deviceIp);

                                                               //需要记录耗时
                                                               MRequestTimeHelper.recodeTwoRequestTime(System.currentTimeMillis() - beginTime);
                                                             }

                                                             @Override
                                                             public void onFail(int code, String msg) {

                                                             }
                                                           });
        } catch (Exception e) {
          // Fields assigned before the exception keep their values; later fields stay null.
          OMLog.error("om analytics config json file has error: ", e);
        }
      }
    });

    //Firebase实例化
    firebaseService = OMProvider.getInstance().getFirebaseService();
    // The push token arrives through a callback and is kept only if non-empty; it is read by the
    // sdk_login branch of logEvent and by sendEventToThinkingData.
    if (firebaseService != null) {
      //请求推送TOKEN
      firebaseService.getPushToken(new IFirebasePushTokenListener() {
        @Override
        public void onSuccess(String token) {
          if (!TextUtils.isEmpty(token)) {
            pushToken = token;
          }
        }
      });
    }

    //Facebook实例化
    facebookService = OMProvider.getInstance().getFacebookService();

    // Any of these lookups may return null, and every use in this class checks for null first.
    // deviceId is also set on this thread so it is available before the background task finishes.
    adjustService = OMProvider.getInstance().getAdjustService();

    //头条服务对象实例化
    toutiaoService = OMProvider.getInstance().getToutiaoService();

    //HIO服务对象实例化
    hioService = OMProvider.getInstance().getHioService();

    //DMP服务对象实例化
    dmpService = OMProvider.getInstance().getDmpService();

    //设备ID
    deviceId = OMGameConfig.getInstance().getUniqueID();

    //初始化Analytics对象
    analyticsService = OMProvider.getInstance().getAnalyticsService();

    //初始化TrackingIO对象
    trackingioService = OMProvider.getInstance().getTrackingioService();

    //初始化ThinkingData对象
    thinkingDataService = OMProvider.getInstance().getThinkingDataService();
  }

  /**
   * 无参数事件
   */
  public void logEvent(String eventName) {
    // A fresh Bundle is passed because the two-argument form writes defaults into, and removes
    // keys from, the Bundle it receives.
    logEvent(eventName, new Bundle());
  }

  /**
   * 发送事件
   */
  public void logEvent(String omEventName, Bundle paramsMap) {

    // One try covers the whole dispatch, so an exception thrown while sending to one service stops
    // every service after it. The order is Analytics, ThinkingData, Adjust, Firebase, Facebook.
    try {
      JSONObject omEventObject = null;
      // Only events named in the config are sent anywhere; this also drops events logged before
      // init's background load has parsed the config.
      if(eventJson != null && eventJson.length() > 0) {
        if(eventJson.has(omEventName)) {
          omEventObject = eventJson.getJSONObject(omEventName);
        }
      }

      if (omEventObject == null) {
        OMLog.log("omevent not found: " + omEventName);
        return;
      }
      /********** Analytics添加数据  ***********/
      if (analyticsService != null) {
        // A separate Bundle for the Analytics service. Caller entries are copied after the base
        // keys, so a caller key such as "ip" overrides the device value.
        Bundle analyticsBundle = new Bundle();
        //基础参数
        //设备内存
        analyticsBundle.putString("ram_size", deviceMemory);
        //设备分辨率
        analyticsBundle.putString("resolution", deviceResolution);
        //设备网络类型
        analyticsBundle.putString("network_type", networkType);
        //设备类型
        analyticsBundle.putString("os", "android");
        //系统版本号
        analyticsBundle.putString("os_version", osVersion);
        //SDK版本号
        analyticsBundle.putString("sdk_version", sdkVersion);
        //Game版本号
        analyticsBundle.putString("game_version", gameVersion);

        //设备ID
        analyticsBundle.putString("device_id", deviceId);

        //设备IP
        analyticsBundle.putString("ip", deviceIp);

        for (String key : paramsMap.keySet()) {
          // Bundle.getString returns null for non-String values, so such entries, and empty
          // strings, are not copied.
          String value = paramsMap.getString(key);

          if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            analyticsBundle.putString(key, value);
          }
        }

        //设置设备信息
        if (adjustService != null) {
          // Device info including the Adjust ad ID is passed only when Adjust is present;
          // otherwise the event is logged without that call.
          String adId = adjustService.getAdjustAdId();

          analyticsService.setDeviceInfo(deviceId, adId);
        }

        analyticsService.logEvent(omEventName, analyticsBundle);

      }

      /*如果paramsMap是空，但用户已经登录了，则需要把用户数据放到paramsMap中*/
      //用户ID
      if (TextUtils.isEmpty(paramsMap.getString("omgsdk_user_id"))) {
        // From here the caller's own Bundle is modified in place. Each default only fills a key
        // the caller left empty, so caller values win.
        if (OMGameConfig.getInstance().getUser() != null &&
                !TextUtils.isEmpty(OMGameConfig.getInstance().getUser().getUser_id())) {
          paramsMap.putString("omgsdk_user_id", OMGameConfig.getInstance().getUser().getUser_id());
        }
      }

      //设备ID
      if (TextUtils.isEmpty(paramsMap.getString("omgsdk_device_id"))) {
        if (!TextUtils.isEmpty(deviceId)) {
          paramsMap.putString("omgsdk_device_id", deviceId);
        }
      }

      //设备内存
      if (TextUtils.isEmpty(paramsMap.getString("omgsdk_device_memory"))) {
        if (!TextUtils.isEmpty(deviceMemory)) {
          // The field itself is rewritten, e.g. "8 吉字节" becomes "8 GB", so later calls and
          // ThinkingData see the normalized text. The analytics bundle built above on the first
          // call still carries the original text.
          if (deviceMemory.contains("吉字节")) {
            deviceMemory = deviceMemory.replace("吉字节", "GB");
          }
          paramsMap.putString("omgsdk_device_memory", deviceMemory);
        }
      }

      //设备分辨率
      if (TextUtils.isEmpty(paramsMap.getString("omgsdk_device_resolution"))) {
        if (!TextUtils.isEmpty(deviceResolution)) {
          paramsMap.putString("omgsdk_device_resolution", deviceResolution);
        }
      }

      //设备网络类型
      if (TextUtils.isEmpty(paramsMap.getString("omgsdk_device_network"))) {
        if (!TextUtils.isEmpty(networkType)) {
          paramsMap.putString("omgsdk_device_network", networkType);
        }
      }

      //设备级别
      String deviceLevelStr = paramsMap.getString("omgsdk_device_level");
      // deviceLevel is refreshed on every call and treated as unknown when it is "-1".
      // sendEventToThinkingData reads this field, so it only sees a level after at least one
      // logEvent.
      deviceLevel = String.valueOf(OMGameConfig.getInstance().getDeviceLevel());
      if (TextUtils.isEmpty(deviceLevelStr)) {
        if (!TextUtils.isEmpty(deviceLevel) && !"-1".equals(deviceLevel)) {
          paramsMap.putString("omgsdk_device_level", deviceLevel);
        }
      }

      // These extras are added only for sdk_login. omgsdk_version is overwritten even if the
      // caller supplied it.
      if(TextUtils.equals(omEventName, "sdk_login")) {
        //设备推送标识
        if (TextUtils.isEmpty(paramsMap.getString("omgsdk_push_token"))) {
          if (!TextUtils.isEmpty(pushToken)) {
            paramsMap.putString("omgsdk_push_token", pushToken);
          }
        }

        //设备IP
        if (TextUtils.isEmpty(paramsMap.getString("omgsdk_device_ip"))) {
          //设备IP
          if (!TextUtils.isEmpty(deviceIp)) {
            paramsMap.putString("omgsdk_device_ip", deviceIp);
          }
        }

        paramsMap.putString("omgsdk_version", "2.4.3");

        if (TextUtils.isEmpty(paramsMap.getString("omgsdk_device_brand"))) {
          if (!TextUtils.isEmpty(deviceBrand)) {
            paramsMap.putString("omgsdk_device_brand", deviceBrand);
          }
        }

        if (TextUtils.isEmpty(paramsMap.getString("omgsdk_device_sales_name"))) {
          if (!TextUtils.isEmpty(deviceSaleName)) {
            paramsMap.putString("omgsdk_device_sales_name", deviceSaleName);
          }
        }
      }

      //包名
      if (TextUtils.isEmpty(paramsMap.getString("package_name"))) {
        // Added for every event, unlike the sdk_login-only keys above.
        if (!TextUtils.isEmpty(packageName)) {
          paramsMap.putString("package_name", packageName);
        }
      }


      //是否有额外事件
      String reName = "";
      if(omEventObject.has("re_name")) {
        reName = omEventObject.optString("re_name");
      }

      // The Adjust event name defaults to the config key and is replaced by the entry's "adjust"
      // value when present, e.g. {"sdk_login":{"adjust":"abc"}} makes Adjust receive "abc".
      String adjustName = omEventName;
      if(omEventObject.has("adjust")) {
        adjustName = omEventObject.optString("adjust");
      }

      boolean isRecharged = false;
      // A recharge counts as successful only when recharge_status, or action if recharge_status is
      // empty, is exactly "success". For example, recharge_status empty and action "success" gives
      // true.
      if("recharge".equals(omEventName)) {
        try {
          String status  = paramsMap.getString("recharge_status");
          if(TextUtils.isEmpty(status)) {
            status  = paramsMap.getString("action");
          }
          if("success".equals(status)) {
            isRecharged = true;
          }
        } catch (Exception e) {
          OMLog.error("error:", e);
        }
      }

      //充值成功事件名称
      String rechargedEvent = "";
      //充值成功事件对应的Adjust事件名称
      String rechargedAdjustName = "";
      //充值状态事件名称
      String statusEvent = "";
      //充值状态事件对应的Adjust事件名称
      String statusAdjustName = "";

      //订单ID
      String rechargeOrderId = "";
      //充值数值
      String rechargeValue = "";
      //充值单位
      String rechargeUnit = "";
      // Value, unit and order ID come straight from the caller and may be null. Two optional
      // follow-up events are resolved from the config: "sdk_recharged", and "sdk_recharge_" plus
      // status_id.
      if(isRecharged) {
        rechargeValue = paramsMap.getString("recharge_value");
        rechargeUnit = paramsMap.getString("recharge_unit");
        rechargeOrderId = paramsMap.getString("recharge_order_id");

        //继续判断 是否还有其他事件
        JSONObject rechargeEventObject = getEventObject("sdk_recharged");
        if(rechargeEventObject != null) {
          //是否有adjust
          if(!TextUtils.isEmpty(rechargeEventObject.optString("adjust"))) {
            // The Adjust name is taken only from a non-empty "adjust" field, but rechargedEvent is
            // set whenever the sdk_recharged entry exists.
            rechargedAdjustName = rechargeEventObject.optString("adjust");
          }

          rechargedEvent = "sdk_recharged";
        }

        String statusId = paramsMap.getString("status_id");
        if(!TextUtils.isEmpty(statusId)) {

          // With status_id "3" this looks up "sdk_recharge_3", and the event is sent only if that
          // key is configured.
          JSONObject statusEventObject = getEventObject("sdk_recharge_" + statusId);
          if(statusEventObject != null) {
            //是否有adjust
            if(!TextUtils.isEmpty(statusEventObject.optString("adjust"))) {
              statusAdjustName = statusEventObject.optString("adjust");
            }

            statusEvent = "sdk_recharge_" + statusId;
          }


        }
      }

      //关联网络运行商
      paramsMap.putString("omgsdk_carrier_name_NO_FRB", carrierName);
      //手机架构
      paramsMap.putString("omgsdk_device_abi_NO_FRB", abi);
      // These keys are written unconditionally, even when null, and replace any caller values. The
      // _NO_FRB keys are removed again before Firebase and Facebook.
      paramsMap.putString("ace_channel", AppChannel.getChannelName());
      paramsMap.putString("ace_channel_id", AppChannel.getChannelId());

      //ThinkingData登录事件上报
      if (thinkingDataService != null) {
        // ThinkingData receives only sdk_login, renamed with an "_ss" suffix, and gets the Bundle
        // before any keys are removed.
        if (omEventName.equals("sdk_login")) {
          thinkingDataService.sendEvent(omEventName + "_ss", paramsMap);
        }
      }
      //Adjust事件上报
      if (adjustService != null) {
        // For a successful recharge, Adjust first gets the status event if configured. If
        // sdk_recharged has an Adjust name, Adjust gets a plain event under adjustName plus a
        // revenue event under that name; otherwise it gets a single revenue event under
        // adjustName.
        if(isRecharged) {
          //订单上报
          if(!TextUtils.isEmpty(statusAdjustName)) {
            OMLog.log("添加Adjust: " + statusAdjustName + "事件");
            adjustService.logEvent(statusAdjustName, paramsMap);
          }
          if(!TextUtils.isEmpty(rechargedAdjustName)) {
            OMLog.log("添加Adjust: "+ adjustName +"事件");
            adjustService.logEvent(adjustName, paramsMap);

            OMLog.log("添加Adjust: " + rechargedAdjustName + "购买事件");
            adjustService.logRechargeEvent(rechargedAdjustName, rechargeValue, rechargeUnit, rechargeOrderId, paramsMap);
          } else {
            OMLog.log("添加Adjust: "+ adjustName +"购买事件");
            adjustService.logRechargeEvent(adjustName, rechargeValue, rechargeUnit, rechargeOrderId, paramsMap);
          }

        } else {
          OMLog.log("添加Adjust: "+ adjustName +"事件");
          adjustService.logEvent(adjustName, paramsMap);
        }
      } else {
        OMLog.log("adjust analytics 不可用");
      }
      //Firebase
      if (firebaseService != null) {
        //删除默认公共参数
        paramsMap.remove("omgsdk_device_memory");
        // Removals change the shared Bundle, so Facebook later sees it without these keys, and the
        // caller's Bundle loses them too, including values the caller supplied. User ID, device
        // level, package name, version and channel keys remain.
        paramsMap.remove("omgsdk_device_resolution");
        paramsMap.remove("omgsdk_device_network");
        paramsMap.remove("omgsdk_device_ip");

        paramsMap.remove("omgsdk_device_id");
        paramsMap.remove("omgsdk_push_token");

        paramsMap.remove("omgsdk_device_brand");
        paramsMap.remove("omgsdk_device_sales_name");
        paramsMap.remove("omgsdk_carrier_name_NO_FRB");
        paramsMap.remove("omgsdk_device_abi_NO_FRB");

        // On a successful recharge, Firebase gets the status event, then sdk_recharged, each only
        // if configured. The original event is then sent in every case.
        if(isRecharged) {
          //订单上报
          if(!TextUtils.isEmpty(statusEvent)) {

            OMLog.log("添加Firebase: " + statusEvent + "事件");
            firebaseService.logEvent(statusEvent, paramsMap);
          }
          if(!TextUtils.isEmpty(rechargedEvent)) {
            OMLog.log("添加Firebase: " + rechargedEvent + "事件");
            firebaseService.logEvent(rechargedEvent, paramsMap);
          }
        }


        OMLog.log("添加Firebase: " + omEventName +"事件");
        firebaseService.logEvent(omEventName, paramsMap);
      } else {
        OMLog.log("firebase analytics 不可用");
      }
      //Facebook事件上报
      if (facebookService != null) {
        //删除默认公共参数
        paramsMap.remove("omgsdk_device_memory");
        // Repeats the Firebase removals because that block is skipped when firebaseService is
        // null; after Firebase has run these are no-ops.
        paramsMap.remove("omgsdk_device_resolution");
        paramsMap.remove("omgsdk_device_network");
        paramsMap.remove("omgsdk_device_ip");

        paramsMap.remove("omgsdk_device_id");
        paramsMap.remove("omgsdk_push_token");

        paramsMap.remove("omgsdk_device_brand");
        paramsMap.remove("omgsdk_device_sales_name");
        paramsMap.remove("omgsdk_carrier_name_NO_FRB");
        paramsMap.remove("omgsdk_device_abi_NO_FRB");

        // Facebook uses the config event names, not the Adjust names. With sdk_recharged
        // configured it gets the plain event plus a revenue event named sdk_recharged; otherwise
        // it gets one revenue event under the original name.
        if(isRecharged) {
          //订单上报
          if(!TextUtils.isEmpty(statusEvent)) {
            OMLog.log("添加Facebook: " + statusEvent + "事件");
            facebookService.logEvent(statusEvent, paramsMap);
          }
          if(!TextUtils.isEmpty(rechargedEvent)) {
            OMLog.log("添加Facebook：" + omEventName + "事件");
            facebookService.logEvent(omEventName, paramsMap);
            OMLog.log("添加Facebook：" + rechargedEvent + "购买事件");
            facebookService.logRechargeEvent(rechargedEvent, rechargeValue, rechargeUnit, rechargeOrderId, paramsMap);

          } else {
            OMLog.log("添加Facebook：" + omEventName + "购买事件");
            facebookService.logRechargeEvent(omEventName, rechargeValue, rechargeUnit, rechargeOrderId, paramsMap);
          }
        } else {
          OMLog.log("添加Facebook：" + omEventName + "事件");
          facebookService.logEvent(omEventName, paramsMap);
        }

      } else {
        OMLog.log("facebook analytics 不可用");
      }

    } catch (Exception e) {
      // Any failure is logged and swallowed, so callers never see an exception from logEvent.
      OMLog.error("om event add has error:", e);
    }
  }

    /**
     * Analytics事件 用户进行了登陆操作
     */
    public void loginEventByToudiao(String platform, boolean status) {
        //Toudiao事件上报
        if (toutiaoService != null) {
            // Like the forwarders below, this does nothing when the service was not provided at
            // init.
            toutiaoService.onEventLogin(platform, status);
        }
    }

    /**
     * Analytics事件 用户进行了登陆操作
     */
    public void loginEventByDmp(String platform, boolean status) {
        //Dmp事件上报
        if (dmpService != null) {
            dmpService.onEventLogin(platform, status);
        }
    }

    /**
     * Analytics事件 用户进行了登陆操作
     */
    public void loginEventByTrackingIo(String platform) {
        //Trackingio事件上报
        if (trackingioService != null) {
            trackingioService.onEventLogin(platform);
        }
    }

    /**
     * Analytics事件 用户进行了登陆操作
     */
    public void loginEventByHio(String platform, String eventId) {
        //Hio事件上报
        if (hioService != null) {
            hioService.onLoginEvent(platform, eventId);
        }
    }

    /**
     * Analytics事件 用户进行了注册操作
     */
    public void registerEventByToutiao(String platform, boolean status) {
        if (toutiaoService != null) {
            toutiaoService.onEventRegister(platform, status);
        }
    }

    /**
     * Analytics事件 用户进行了注册操作
     */
    public void registerEventByDmp(String platform, boolean status) {
        //dmp注册事件上报
        if (dmpService != null) {
            dmpService.onEventRegister(platform, status);
        }
    }

    /**
     * Analytics事件 用户进行了注册操作
     */
    public void registerEventByTrackingIo(String platform) {
        //trackingio注册事件上报
        if (trackingioService != null) {
            trackingioService.onEventRegister(platform);
        }
    }

    /**
     * Analytics 发生了发起支付事件
     */
    public void purchaseEventByToutiao(String chargeName, String payType, String amount, boolean status, String rechargeOrderId) {
        // The currency is fixed to "CNY" for Toutiao, and likewise for DMP below.
        if (toutiaoService != null) {
            //头条购买事件上报
            toutiaoService.onEventPurchase(chargeName, payType, amount, "CNY", status, rechargeOrderId);
        }
    }

    /**
     * Analytics 发生了发起支付事件
     */
    public void purchaseEventByDmp(String chargeName, String payType, String amount, boolean status, String rechargeOrderId) {
        //dmp充值事件上报
        if (dmpService != null) {
            dmpService.onEventPurchase(chargeName, payType, amount,"CNY", status, rechargeOrderId);
        }
    }

    /**
     * Analytics 发生了发起支付事件
     */
    public void purchaseEventByTrackingIo(String chargeName, String payType, String amount, String rechargeOrderId) {
        //trackingio支付事件上报
        if (trackingioService != null) {
            // Only the TrackingIO purchase maps payType through getTrackingPayType, so payType
            // must be non-null here; the TrackingIO order event below passes the raw value.
            trackingioService.onEventPurchase(chargeName, getTrackingPayType(payType), amount, rechargeOrderId);
        }
    }

    /**
     * Analytics 发生了支付下单事件
     */
    public void orderEventByTrackingIo(String chargeName, String payType, String amount) {
        //trackingio下单事件上报
        if (trackingioService != null) {
            trackingioService.onEventOrder(chargeName, payType, amount);
        }
    }

    /**
     * Analytics 发生了发起支付事件
     */
    public void purchaseEventByHio(String chargeName, String payType, String amount, String rechargeOrderId) {
        //hio支付事件上报
        if (hioService != null) {
            // HIO receives payType unmapped.
            hioService.onPayEvent(chargeName, payType, amount, rechargeOrderId);
        }
    }

    /**
     * Analytics 用户进行了登录事件
     */
    public void setUserIdByDmp(String userId) {
        //dmp登陆事件上报
        if (dmpService != null) {
             dmpService.setUserUniqueID(userId);
        }
    }

    /**
     * Analytics 用户进行了登录事件
     */
    public void setUserIdByThinkingData(String userId) {
        //ThinkingData登陆事件上报
        if (thinkingDataService != null) {
            thinkingDataService.login(userId);
        }
    }

    /**
     * Analytics 用户进行了登录事件
     */
    public void setUserIdByToutiao(String userId) {
        //toutiao登陆事件上报
        if (toutiaoService != null) {
            toutiaoService.setUserUniqueID(userId);
        }
    }

    /**
     * Analytics 用户进行了登出事件
     */
    public void setUserLogoutByThinkingData() {
        //ThinkingData登出事件上报
        if (thinkingDataService != null) {
            thinkingDataService.logout();
        }
    }

    /**
    * App生命周期 Resume 事件
    */
    public void onResume(Context context) {
        // DMP records an app start on every resume, not just the first.
        if (dmpService != null) {
            dmpService.onEventStartApp();
        }

        if (toutiaoService != null) {
            toutiaoService.onResume(context);
        }

        if (adjustService != null) {
            adjustService.onResume();
        }

    }

    /**
    * App生命周期 Pause 事件
    */
    public void onPause(Context context) {
        // Pause reaches Toutiao and Adjust only; DMP has no pause counterpart.
        if (toutiaoService != null) {
            toutiaoService.onPause(context);
        }

        if (adjustService != null) {
            adjustService.onPause();
        }
    }


    /**
     * 发送事件
     */
    public void sendEventToThinkingData(String eventName, JSONObject eventProperties) {

        // Adds the common fields to the caller's JSONObject in place. JSONObject.put replaces
        // existing keys, so these values override caller ones. eventProperties must be non-null,
        // since only JSONException is caught. Key names differ from logEvent, e.g.
        // omgsdk_os_version.
        if (thinkingDataService != null) {
            try {
                //设备内存
                if (hasText(deviceMemory)) {
                    // Applies the same in-place normalization as logEvent, so whichever method
                    // runs first fixes the field for both.
                    if (deviceMemory.contains("吉字节")) {
                        deviceMemory = deviceMemory.replace("吉字节", "GB");
                    }
                    eventProperties.put("omgsdk_device_memory", deviceMemory);
                }

                //设备分辨率
                if (hasText(deviceResolution)) {
                    eventProperties.put("omgsdk_device_resolution", deviceResolution);
                }

                //设备网络类型
                if (hasText(networkType)) {
                    eventProperties.put("omgsdk_device_network", networkType);
                }

                //系统版本号
                if (hasText(osVersion)) {
                    eventProperties.put("omgsdk_os_version", osVersion);
                }

                //SDK版本号
                if (hasText(sdkVersion)) {
                    eventProperties.put("omgsdk_version", sdkVersion);
                }

                //Game版本号
                if (hasText(gameVersion)) {
                    eventProperties.put("omgsdk_game_version", gameVersion);
                }

                //设备ID
                if (hasText(deviceId)) {
                    eventProperties.put("omgsdk_device_id", deviceId);
                }

                //设备IP
                if (hasText(deviceIp)) {
                    eventProperties.put("omgsdk_device_ip", deviceIp);
                }

                //应用包名
                if (hasText(packageName)) {
                    eventProperties.put("omgsdk_package_name", packageName);
                }

                //设备品牌
                if (hasText(deviceBrand)) {
                    eventProperties.put("omgsdk_device_brand", deviceBrand);
                }

                //设备销售名称
                if (hasText(deviceSaleName)) {
                    eventProperties.put("omgsdk_device_sales_name", deviceSaleName);
                }

                //设备等级
                if (hasText(deviceLevel)) {
                    // deviceLevel is set only by logEvent, and "-1" marks an unknown level, which
                    // is not sent.
                    if (!"-1".equals(deviceLevel)) {
                        eventProperties.put("omgsdk_device_level", deviceLevel);
                    }
                }

                //关联网络运营商
                if (hasText(carrierName)) {
                    eventProperties.put("omgsdk_carrier_name_NO_FRB", carrierName);
                }

                //手机架构
                if (hasText(abi)) {
                    eventProperties.put("omgsdk_device_abi_NO_FRB", abi);
                }

                //事件时间
                eventProperties.put("initiative_event_time", String.valueOf(System.currentTimeMillis() / 1000));

                // initiative_event_time above is whole seconds, e.g. 12345678 ms becomes "12345".
                // The push token is included only after Firebase has delivered one.
                if (hasText(pushToken)) {
                    eventProperties.put("omgsdk_push_token", pushToken);
                }
                //获取用户ID
                if (OMGameConfig.getInstance().getUser() != null &&
                        !TextUtils.isEmpty(OMGameConfig.getInstance().getUser().getUser_id())) {
                    // The user ID is read fresh from the game config on every call and overrides
                    // any caller value.
                    eventProperties.put("omgsdk_user_id", OMGameConfig.getInstance().getUser().getUser_id());
                }

            } catch (JSONException e) {
                // A JSONException stops adding the remaining fields, but the event is still sent
                // below with whatever was added.
                OMLog.log("ThinkingAnalyticsSDK add default properties fail : " + e.getMessage());
            }
            thinkingDataService.sendEvent(eventName, eventProperties);
        }

    }
}
