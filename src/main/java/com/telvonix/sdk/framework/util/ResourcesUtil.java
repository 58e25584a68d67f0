/*
 * Finds a raw resource id by name in the app's own package; getIdentifier returns 0 when none
 * exists.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResourcesUtil {

    public static int getRawIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
