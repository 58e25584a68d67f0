package com.meltatec.example;

import com.meltatec.sdk.ui.splash.MSplashUpgradeActivity;

/** The example game's splash: the SDK checks for an upgrade, then opens appHomeActivity (MainActivity). */
public class SplashActivity extends MSplashUpgradeActivity {
    @Override
    public String[] getPermissions() {
        return new String[0];
    }
}
