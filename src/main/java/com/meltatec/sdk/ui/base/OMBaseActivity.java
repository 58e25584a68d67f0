/*
 * Base activity for the SDK's screens, adding shared behaviour around the Android lifecycle. It
 * hides the system bars on creation, on focus changes and after volume keys, unless a subclass
 * overrides shouldHideBar, and it keeps the screen on. On Android 8.0 it detects translucent or
 * floating windows by reflection and keeps them from fixing an orientation. Every start and finish
 * uses a fade, and showInputDialog with onActivityResult runs a round trip through
 * MInputDialogActivity that writes entered text into an EditText by id.
 */
package com.meltatec.sdk.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.BarUtils;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.NetworkUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.open.contants.OMContants;
import com.meltatec.sdk.ui.widget.AceToast;
import com.meltatec.sdk.ui.widget.MInputDialogActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OMBaseActivity extends AppCompatActivity {

    /**
     * Returns the same result as isNetworkAvailable, and only when offline also shows the
     * network-error toast as a side effect.
     */
    public boolean checkNetwork() {
        boolean isConnected = NetworkUtils.isConnected();
        if (!isConnected) {
            AceToast.show(R.string.m_net_error);
        }
        return isConnected;
    }

    /**
     * The same connectivity test without the toast.
     */
    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected();
    }

    // Hooks that screens override to describe themselves; this base reads none of them.
    public boolean isSupportSwipeBack() { return false; }
    public boolean isSwipeBackEnabled() { return false; }
    public boolean isLoginScreen() { return false; }
    public boolean isRetryEnabled() { return false; }
    public boolean isFeedbackPage() { return false; }
    public boolean hasEnterAnimation() { return false; }

    @Override
    public void onResume() {
        super.onResume();
        OMLog.log("onResume:" + getLocalClassName());
    }

    /**
     * Defaults to true; a subclass returns false to keep the system bars visible, which disables
     * every hide call made by this base.
     */
    public boolean shouldHideBar() {
        return true;
    }

    public void hideBarIfNeeded() {
        if (!shouldHideBar()) {
            return;
        }
        BarUtils.hideBar(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideBarIfNeeded();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing a volume key re-runs the bar hiding. The super result is discarded, and false
        // is returned for every key.
        super.onKeyUp(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            hideBarIfNeeded();
        }
        return false;
    }

    @Override
    public void setContentView(View view) {
        // Only the View overload is wrapped; a layout set by resource id goes through the
        // inherited method without this adjustment.
        super.setContentView(view);
        KeyboardUtils.fixAndroidBug5497(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android 8.0 throws when a translucent or floating activity fixes its orientation. For
        // that release only, the recorded orientation is therefore reset to unspecified, and this
        // must run before super.onCreate, where the check is made.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                boolean result = true;
                try {
                    // Reflection reaches the private mActivityInfo field. If it fails, the
                    // orientation is left as it was and the log line reports result = false.
                    Field activityField = Activity.class.getDeclaredField("mActivityInfo");
                    activityField.setAccessible(true);
                    ActivityInfo activityInfo = (ActivityInfo) activityField.get(this);
                    activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    activityField.setAccessible(false);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    result = false;
                }
                OMLog.log("onCreate fixOrientation when Oreo, result = " + result);
            }
        }
        super.onCreate(savedInstanceState);

        hideBarIfNeeded();

        //保持屏幕常亮 游戏当前页面上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @SuppressLint("NewApi")
    public final boolean isTranslucent() {
        // Reads the theme's window attributes through the platform's internal styleable table and
        // asks the hidden ActivityInfo.isTranslucentOrFloating about them. Any reflection failure
        // leaves the answer false, so the activity is treated as opaque.
        boolean isTranslucent = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            TypedArray windowTypedArray = this.obtainStyledAttributes(
                    (int[]) windowField.get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            method.setAccessible(true);
            isTranslucent = (boolean) method.invoke(null, windowTypedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same 8.0 guard as in onCreate: for a translucent window the request is dropped with only
        // a log line, so the orientation does not change.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                OMLog.log("avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @SuppressLint("ResourceType")
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The fade pair must be set right after the start or finish call to apply to that
        // transition; the same pair is used for opening and for closing.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @SuppressLint("ResourceType")
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @SuppressLint("ResourceType")
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Starts MInputDialogActivity through the given activity with REQUEST_INPUT_CODE, so the
     * result lands in that activity's onActivityResult. When that activity is an OMBaseActivity,
     * the text is written into the EditText whose id is inputId.
     */
    public void showInputDialog(Activity activity, int inputId, int inputType, String inputHint, String inputMessage) {
        Intent intent = new Intent(activity, MInputDialogActivity.class);
        intent.putExtra(OMContants.ARGS_INPUT_ID, inputId);
        intent.putExtra(OMContants.ARGS_INPUT_TPYT, inputType);
        intent.putExtra(OMContants.ARGS_INPUT_HINT, inputHint);
        intent.putExtra(OMContants.ARGS_INPUT_MESSAGE, inputMessage);
        activity.startActivityForResult(intent, OMContants.REQUEST_INPUT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only for request 1000 paired with result 1001. It then expects the returned Intent
        // to be present and its id to name an EditText in this activity's layout.
        if (requestCode == OMContants.REQUEST_INPUT_CODE && resultCode == OMContants.RESULT_INPUT_CODE) {
            String value = data.getStringExtra(OMContants.ARGS_INPUT_MESSAGE);
            int id = data.getIntExtra(OMContants.ARGS_INPUT_ID, 0);
            OMLog.log("input message: " + value);
            EditText editText = findViewById(id);
            editText.setText(value);
        }

    }

}
