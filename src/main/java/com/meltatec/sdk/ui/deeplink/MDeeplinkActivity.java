/*
 * Routes deep-link intents from onCreate and onNewIntent through handleIntent, then finishes
 * itself. If the SDK still holds a main activity, a URI with host "sdk.pay.com" is retargeted to
 * OMChoseActivity, and anything else brings the launcher activity forward. With no main activity,
 * the launcher activity starts in a new task.
 */
package com.meltatec.sdk.ui.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

public class MDeeplinkActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        // 处理伪协议
        String action = intent.getAction();
        Uri data = intent.getData();

        MeltatecGameSdk instance = MeltatecGameSdk.getInstance();
        //判断主activity是否还存活
        if (instance.getMainActivity() != null) {
            if (data != null && data.getHost() != null && data.getHost().equals("sdk.pay.com")) {
                // The same intent is retargeted, so its data URI and extras reach OMChoseActivity;
                // CLEAR_TOP with SINGLE_TOP hands it to an existing instance instead of stacking
                // another.
                intent.setClass(this, OMChoseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                OMLog.log("不支持的协议，启动主Activity");
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(launchIntent);
            }
        } else {
            OMLog.log("启动主Activity");
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }
        // Every branch ends here, so this activity never stays on the back stack.
        finish();
    }
}
