/*
 * Static helpers that read facts about this app and the device from the package manager, the
 * activity manager, /proc and the getprop shell command, with Utils.getApp() as context. Most
 * lookups catch their expected failure and return an empty string or false, so callers must treat
 * "" as unknown. getCurrentProcessName tries the /proc file first and falls back to the activity
 * manager, and isMainProcess compares its result with the package name.
 */
package com.meltatec.omgbase.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * @desc App相关: 获取应用名称、版本号、进程名、SDK版本号等
 */
public class AppUtils {


    /**
     * Every member is static; constructing an instance always throws.
     */
    public AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * 是否安装app
     *
     * @param pkg 包名
     * @return 程序是否安装
     */
    public static boolean isAppInstalled(String pkg) {
        PackageManager pm = Utils.getApp().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            // An installed but disabled app gives false, the same as a missing one.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 设置为新任务。
    public static Intent getIntent(Intent intent, boolean isNewTask) {
        // addFlags changes and returns the same Intent object, so the caller's intent is modified
        // when isNewTask is true.
        return isNewTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }


    public static void launchAppDetailsSettings() {
        Intent intent = getLaunchAppDetailsSettingsIntent(Utils.getApp().getPackageName(), true);
        // Returns silently when no activity can handle the settings intent, so startActivity never
        // runs without a target.
        if (!isIntentAvailable(intent)) return;
        Utils.getApp().startActivity(intent);
    }

    public static Intent getLaunchAppDetailsSettingsIntent(final String pkg, final boolean isNewTask) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The data URI has the form package:<name>, e.g. package:com.example.app, which tells the
        // settings screen which app to show.
        intent.setData(Uri.parse("package:" + pkg));
        return getIntent(intent, isNewTask);
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName() {
        return getAppName(Utils.getApp().getPackageName());
    }

    /**
     * Return the application's name.
     *
     * @param packageName The name of the package.
     * @return the application's name
     */
    public static String getAppName(String packageName) {
        // When StringUtils.isSpace accepts the name, "" is returned without querying the package
        // manager.
        if (StringUtils.isSpace(packageName)) {
            return "";
        }
        try {
            PackageManager pm = Utils.getApp().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // The name is the application's label, loaded through the package manager.
            return pi == null ? "" : pi.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 获取应用程序版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getAppVersionName() {
        return getAppVersionName(Utils.getApp().getPackageName());
    }

    /**
     * Return the application's version name.
     *
     * @param packageName The name of the package.
     * @return the application's version name
     */
    public static String getAppVersionName(String packageName) {
        // Unlike getAppName, there is no blank-name check here. An unknown package prints the
        // stack trace and returns "", and versionName itself may be null when the manifest sets
        // none.
        try {
            PackageManager pm = Utils.getApp().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName();
        String packageName = context.getPackageName();
        // Secondary processes are conventionally named package:suffix, so only the default process
        // matches exactly. An empty process name also gives false.
        return packageName.equals(processName);
    }

    /**
     * 返回进程名
     *
     * @return 当前进程的进程名称
     */
    public static String getCurrentProcessName() {

        // The /proc read comes first, and the activity manager is asked only when it gives an
        // empty result. When both fail, the empty string from the second lookup is returned.
        String name = getCurrentProcessNameByFile();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        name = getCurrentProcessNameByAms();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        return name;
    }

    /**
     * 返回进程名
     *
     * @return 当前进程的进程名称
     */

    public static String getCurrentProcessNameByAms() {
        try {
            ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return "";
            }

            // Looks for the entry whose pid equals this process's own pid. No match, a null name,
            // an empty list or any exception all give "".
            List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
            if (info == null || info.size() == 0) {
                return "";
            }
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo aInfo : info) {
                if (aInfo.pid == pid) {
                    if (aInfo.processName != null) {
                        return aInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public static String getCurrentProcessNameByFile() {
        try {
            // /proc/<pid>/cmdline holds NUL-separated arguments, and trim strips NULs at the ends
            // because they fall below the space character. An empty file makes readLine return
            // null, and the resulting exception is caught, giving "".
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Check whether intent is available.
     *
     * @param intent The intent.
     * @return the intent available
     */
    public static boolean isIntentAvailable(final Intent intent) {
        final PackageManager pm = Utils.getApp().getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can resolve an implicit intent to.
        return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }


    /**
     * Return the value of sdk static label.
     *
     * @return the value of sdk static label.
     */
    public static String getSdkVersionName() {
        // Returns a constant written into this method, not a value read from the package.
        return "2.4.3";
    }


    /**
     * Return the value of the given system property, read via getprop.
     */
    public static String getSystemProperty(String name) {
        return getSystemPropertyByShell(name);
    }

    public static String getSystemPropertyByShell(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runtime.exec splits this command string on whitespace, so a property name containing
            // spaces becomes extra getprop arguments.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept. No output at all gives null, which becomes ""
            // below.
            line = input.readLine();
        } catch (IOException ex) {
            return "";
        } finally {
            // The reader is closed on every path, and a failure while closing is ignored.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line == null ? "" : line;
    }

}
