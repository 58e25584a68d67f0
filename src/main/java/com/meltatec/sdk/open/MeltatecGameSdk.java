/*
 * Keeps one process-wide SDK state object that sets up configuration and services, tracks the
 * app's live activities and follows foreground changes. preInit sets up utilities, OMGameConfig
 * and logging. sdkInit then registers two things: activity lifecycle callbacks that add each
 * created activity to the activities list and remove it when destroyed, and a process lifecycle
 * observer that flips the foreground flag. The list feeds getCurrentActivity and the finish
 * helpers. The weakly held main activity, set through setMainActivity, decides which resumes and
 * pauses reach analytics. The inited flag blocks a second sdkInit after a successful one.
 */
package com.meltatec.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.analytics.OMAnalyticsManager;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.helper.MApplovinHelper;
import com.meltatec.sdk.helper.MDurationHelper;
import com.meltatec.sdk.open.callback.OMDefaultActivityLifecycleCallbacks;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class MeltatecGameSdk {
  public boolean inited = false;
  public Application application;
  /**
   * Monitor for getInstance, so two threads racing on first access still create only one instance.
   */
  public static final Object lock = new Object();
  public static MeltatecGameSdk instance;
  public WeakReference<Activity> mainActivity;
  /**
   * Kept in creation order: onActivityCreated appends and onActivityDestroyed removes, so the tail
   * is the most recently created activity still alive.
   */
  public final List<Activity> activities = new LinkedList<>();
  /**
   * Starts true, then the ON_START/ON_STOP observer registered in sdkInit keeps it in step with
   * the process.
   */
  public boolean foreground = true;

  public static MeltatecGameSdk getInstance() {
    synchronized (lock) {
      if (instance == null) {
        instance = new MeltatecGameSdk();
      }
      return instance;
    }
  }

  /**
   * Calls finish on every tracked activity, then empties the list at once instead of waiting for
   * each onActivityDestroyed callback to remove it.
   */
  public void finishAllActivity(){
    for (Activity aty : activities) {
      aty.finish();
    }
    activities.clear();
  }

  /**
   * Finishes only activities whose local class name begins with the SDK package prefix and logs
   * the rest. The list is not cleared here, so finished entries leave it through
   * onActivityDestroyed.
   */
  public void finishAllSdkActivity(){
    for (Activity aty : activities) {
      String className = aty.getLocalClassName();
      if(className.startsWith("com.meltatec.sdk")){
        OMLog.log("当前为sdk activity退出:" + aty.getLocalClassName());
        aty.finish();
      }else{
        OMLog.log("当前为主activity不退出: " + aty.getLocalClassName());
      }
    }
  }

  public Application getApplication() {
    return application;
  }

  /**
   * application is assigned only in sdkInit, so this needs sdkInit to have run first.
   */
  public Context getContext() {
    return application.getApplicationContext();
  }


  /**
   * Returns the last entry of the creation-ordered list, or null when no tracked activity is
   * alive.
   */
  public Activity getCurrentActivity() {
    if (activities != null && activities.size() > 0) {
      return activities.get(activities.size() - 1);
    }
    return null;
  }

  /**
   * The reference is weak, so this returns null both before setMainActivity is called and after
   * the activity has been garbage collected.
   */
  public Activity getMainActivity() {
    if (mainActivity != null)
      if (mainActivity.get() != null)
        return mainActivity.get();
    return null;

  }

  public boolean isForeground() {
    return foreground;
  }

  public boolean isInited() {
    return inited;
  }

  /**
   * Sets up Utils and OMGameConfig before logging, because the logger's user-debug flag is read
   * from the game config just set up. The onActivityCreated callback later reads the home activity
   * name from that same config.
   */
  public void preInit(Application application) {
    Utils.init(application);
    OMGameConfig.getInstance().init(application);
    OMLog.init(AppConfig.readBooleanConfig("appDebug"), OMGameConfig.getInstance().isUserDebug());
    OMLog.log("SDK preInit Success");
    AppConfig.printConfig();
  }

  /**
   * Any exception during setup is printed and leaves inited false, so a later call runs the whole
   * setup again.
   */
  public void sdkInit(Application application) {
    try {
      if (inited) {
        OMLog.log("当前sdk已完成初始化,无需再次初始化");
        return;
      }
      this.application = application;
      AppConfig.initCommonParams();
      OMLog.log("SDK start init");
      application.registerActivityLifecycleCallbacks(
              new OMDefaultActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                  super.onActivityDestroyed(activity);
                  activities.remove(activity);
                  OMLog.log("onActivityDestroyed: " + activity.getLocalClassName());
                  //适配app输入法内存泄漏
                  KeyboardUtils.fixSoftInputLeaks(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                  super.onActivityCreated(activity, savedInstanceState);
                  OMLog.log("onActivityCreated: " + activity.getLocalClassName());
                  String mainActivityName = OMGameConfig.getInstance().getAppHomeActivity();
                  // Compares the configured home activity name with the class's canonical name. On
                  // a match, the activity is handed to MeltatecSdKApi and MApplovinHelper is set
                  // up before the activity is added to the list.
                  if (mainActivityName.equals(activity.getClass().getCanonicalName())) {
                    OMLog.log("onActivityCreate, main activity = " + activity);

                    MeltatecSdKApi.setGameActivity(activity);
                    MApplovinHelper.init();
                  }
                  activities.add(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                  super.onActivityResumed(activity);
                  // Only the main activity set through setMainActivity forwards resume and pause
                  // to analytics.
                  if (isMainActivity(MeltatecGameSdk.this, activity)) {
                    OMAnalyticsManager.getInstance().onResume(activity);
                  }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                  super.onActivityPaused(activity);
                  if (isMainActivity(MeltatecGameSdk.this, activity)) {
                    OMAnalyticsManager.getInstance().onPause(activity);
                  }
                }
              });
      LifecycleObserver foregroundObserver =
              new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void onForeground() {
                  OMLog.log("当前切换到前台-----");
                  MeltatecGameSdk.this.foreground = true;
                  MDurationHelper.onAppStart();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                public void onBackground() {
                  MeltatecGameSdk.this.foreground = false;
                  MDurationHelper.onAppEnd();
                  OMLog.log("退出切换到后台----");
                }
              };
      // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP after the
      // last one stops, so foreground follows the whole app rather than one screen.
      ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundObserver);
      boolean appDebug = AppConfig.readBooleanConfig("appDebug");
      OMProvider.getInstance().initServiceImpl(application, appDebug);
      OMProvider.getInstance().initNoNeedPermissionService(application, appDebug);
      //初始化分析靶点
      OMAnalyticsManager.getInstance().init(application);

      // Set only after every step above has finished without throwing.
      inited = true;
    } catch (Exception e) {
      e.printStackTrace();
      inited = false;
    }
  }

  public void setMainActivity(Activity activity) {
    mainActivity = new WeakReference<>(activity);
  }

  public static boolean isMainActivity(MeltatecGameSdk manager, Activity activity) {
    // getInstance is static, so the comparison always uses the singleton's main activity, whatever
    // manager is passed.
    return activity == manager.getInstance().getMainActivity();
  }

  /**
   * Writes the flag on the given object and returns the value just written.
   */
  public static boolean setForeground(MeltatecGameSdk manager, boolean bForeground) {
    manager.foreground = bForeground;
    return bForeground;
  }
}
