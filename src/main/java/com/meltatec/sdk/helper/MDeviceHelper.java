/*
 * Rates device performance as an integer level using a JSON table of GPU, CPU and memory ratings.
 * Both the table and the computed level are kept in OMGameConfig. updateDeviceInfo asks the server
 * for the table's URL and update time, and calls downloadDeviceJson when that time differs from
 * the stored one. A successful download stores the JSON and resets the cached level to -1.
 * getDeviceLevel(String) returns the cached level, recomputing it whenever the cache holds -1,
 * from the downloaded table or, when none is stored, the bundled raw resource.
 */
package com.meltatec.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMEventUpdateBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.util.Iterator;

import org.json.JSONObject;

public class MDeviceHelper {

  /**
   * 请求设备升级信息
   * 和本地保存的更新时间做对比，不同的话就下载新的 device json
   */
  public static void updateDeviceInfo() {

    OMDataManager.getInstance().getDeviceJsonInfo(new OMHttpResponseCallback<OMEventUpdateBean.DataBean>() {
      @Override
      public void onSuccess(OMEventUpdateBean.DataBean bean) {
        OMLog.log("request device info success:" + bean.getJson_url());

        //两个条件，时间不一致，url不为空
        if (OMGameConfig.getInstance().getDeviceUpdateTime() != bean.getUpdated_at()
            && !TextUtils.isEmpty(bean.getJson_url())) {
          //不一致，就下载新的
          OMLog.log("request device info has update");

          //执行下载
          MDeviceHelper.downloadDeviceJson(bean.getJson_url(), bean.getUpdated_at());
        }

      }


      @Override
      public void onFail(int code, String msg) {
        OMLog.log("request device info fail");
      }

    });
  }


  public static void downloadDeviceJson(String url, long time) {
    OMDataManager.getInstance().getEventJson(url, new OMHttpResponseCallback<String>() {
      @Override
      public void onSuccess(String json) {
        OMLog.log("download device json success");
        //记录新的时间戳
        OMGameConfig.getInstance().setDeviceUpdateTime(time);

        // Writing -1 after the new JSON forces the next getDeviceLevel(String) call to recompute
        // against it.
        OMGameConfig.getInstance().setDeviceInfo(json);
        //设置-1，重新计算
        OMGameConfig.getInstance().setDeviceLevel(-1);
      }

      @Override
      public void onFail(int code, String msg) {
        //保留之前的，下次再尝试更新
        OMLog.log("download device json fail");
      }
    });
  }

  /**
   * 获取设备分级
   * 计算结果保存到配置中
   */
  public static int getDeviceLevel(String gpuName) {

    //获取保存的等级，未计算时为 -1
    int level = OMGameConfig.getInstance().getDeviceLevel();

    try {
      Context context = OMGameConfig.getInstance().getContext();

      //需要读取设备等级
      if (level == -1) {
        String deviceJson = OMGameConfig.getInstance().getDeviceInfo();

        //使用默认值
        if (TextUtils.isEmpty(deviceJson)) {
          deviceJson = ResourceUtils.readRaw2String(R.raw.omgsdk_device_info);
        }

        //优先使用下载的，否则使用默认
        level = getDeviceLevel(context, deviceJson, gpuName);
        // Whatever the computation returns is cached, including 0 after an exception inside it, so
        // each stored table is normally evaluated once.
        OMGameConfig.getInstance().setDeviceLevel(level);
      }

    } catch (Exception e) {
      // An exception here, such as failing to read the raw resource, returns 0 without caching it,
      // so the next call tries again.
      OMLog.error("getDeviceLeve has error", e);
      //返回无效果
      level = 0;
    }

    OMLog.log("当前设备级别：" + level);

    return level;
  }

  /**
   * Looks for an "android" object holding optional "gpu" and "cpu" maps from name to level,
   * matched case-insensitively, and a "mem" map keyed by the total memory size formatted with no
   * decimals. Returns 0 when "android" is absent or any step throws.
   */
  public static int getDeviceLevel(Context context, String deviceInfoJson, String gpuName) {

    int deviceLevel = 0;
    try {
      //总内存大小，对应 json 中内存等级的键
      String memory = ConvertUtils.byte2MemorySize(DeviceUtils.getTotalMemory(), 0);
      String cpu = DeviceUtils.getCpuName().toLowerCase();

      OMLog.log("memory:" + memory);
      OMLog.log("cpu：" + cpu);
      OMLog.log("gpu：" + gpuName);

      JSONObject jsonObject = new JSONObject(deviceInfoJson);

      if (jsonObject.has("android")) {
        JSONObject androidObject = jsonObject.getJSONObject("android");
        //手机级别：gpu、cpu 都有值时取小值，否则取有值的一方，都没有时取内存等级
        int gpu = -1;
        if (androidObject.has("gpu")) {
          JSONObject gpuJson = androidObject.getJSONObject("gpu");
          Iterator<String> iterator = gpuJson.keys();
          while (iterator.hasNext()) {
            String key = iterator.next();
            int level = gpuJson.getInt(key);
            // The first key that matches ends the search; keys that do not match are still read
            // with getInt, so a non-numeric value there throws and the result is 0.
            if (gpuName.equalsIgnoreCase(key)) {
              gpu = level;
              break;
            }
          }
        }

        int cpuLevel = -1;
        if (androidObject.has("cpu")) {
          JSONObject cpuJson = androidObject.getJSONObject("cpu");
          Iterator<String> iterator = cpuJson.keys();
          while (iterator.hasNext()) {
            String key = iterator.next();
            int level = cpuJson.getInt(key);
            if (cpu.equalsIgnoreCase(key)) {
              cpuLevel = level;
              break;
            }
          }
        }

        int mem = -1;
        if (androidObject.has("mem")) {
          JSONObject memJson = androidObject.getJSONObject("mem");
          if (memJson.has(memory)) {
            mem = memJson.getInt(memory);
          }

          // When the memory size has no entry, "Max" is used. If "Max" is also missing, getInt
          // throws and the method returns 0.
          if (mem == -1) {
            mem = memJson.getInt("Max");
          }
        }

        OMLog.log("当前GPU级别：" + gpu);
        OMLog.log("当前CPU级别：" + cpuLevel);
        OMLog.log("当前内存级别：" + mem);

        // GPU and CPU take precedence and memory decides only when neither matched. For example,
        // gpu 3 and cpu 2 give 2, gpu -1 and cpu 2 give 2, and both -1 give the mem value.
        if (gpu != -1) {
          if (cpuLevel != -1) {
            deviceLevel = Math.min(gpu, cpuLevel);
          } else {
            deviceLevel = gpu;
          }
        } else {
          if (cpuLevel != -1) {
            deviceLevel = cpuLevel;
          } else {
            deviceLevel = mem;
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      OMLog.error("getDeviceLevel", e);
    }

    return deviceLevel;
  }
}
