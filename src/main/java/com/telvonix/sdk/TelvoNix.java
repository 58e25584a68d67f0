/*
 * Process-wide singleton whose only job is handing out the Application, which it reads from the
 * omgbase Utils on each call.
 */
package com.telvonix.sdk;

import android.app.Application;

import com.meltatec.omgbase.utils.Utils;

/**
 * telvonix 入口，Application 由 omgbase Utils 提供
 */
public class TelvoNix {
    private static final TelvoNix INSTANCE = new TelvoNix();

    public static TelvoNix getInstance() {
        return INSTANCE;
    }

    private TelvoNix() {
    }

    public Application getApplication() {
        return Utils.getApp();
    }
}
