/*
 * Builds a link that opens a page in the installed app that owns the package checked below, and
 * falls back to the given web URL when that app is absent.
 */
package com.meltatec.omgbase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PlatformUtils {
    /**
     * Throws so this helper is used only through its static method.
     */
    public PlatformUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getFacebookPageURL(Context context, String facebookUrl) {
        try {
            String pageId = Uri.parse(facebookUrl).getLastPathSegment();
            PackageManager packageManager = context.getPackageManager();
            // When that package is not installed, getPackageInfo throws NameNotFoundException and
            // the method returns facebookUrl unchanged. Otherwise the version code decides which
            // of the two link formats is returned.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                return "fb://page/" + pageId;
            }
        } catch (PackageManager.NameNotFoundException  e) {
            e.printStackTrace();
        }
        return facebookUrl; //normal web url
    }
}
