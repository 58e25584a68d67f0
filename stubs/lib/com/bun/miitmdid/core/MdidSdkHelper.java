/*
 * Stand-in for com.bun.miitmdid.core.MdidSdkHelper (MSA OAID SDK: a vendor AAR, not served by Maven, that talks to
 * a device service). Answers as a device without that service does: the "device not supported" code, no callback.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
