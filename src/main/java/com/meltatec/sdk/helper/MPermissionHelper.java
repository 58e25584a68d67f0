/*
 * Wraps runtime-permission requests for one ComponentActivity. The constructor registers two
 * result launchers, one asking for several permissions and one opening the app's settings page,
 * and observes the lifecycle so both launchers and the activity reference are dropped on destroy.
 * launchMultiplePermission stores the dialog message and retry flag in static fields and then
 * starts the request. Its callback reports granted, reports denied, or, with retry on, shows a
 * dialog that asks again or opens settings; the settings result is re-checked against the system.
 * The static fields are shared by every instance and hold the values from the latest launch.
 */
package com.meltatec.sdk.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MPermissionHelper implements LifecycleObserver {
    /**
     * Set to null on destroy; every launch site checks for null, so requests made after that are
     * dropped without any callback.
     */
    public ActivityResultLauncher<String[]> multiplePermissionLauncher;
    public ActivityResultLauncher<String[]> settingsLauncher;
    /**
     * Static and read inside the permission callback, so it must be set before the launch, which
     * launchMultiplePermission does.
     */
    public static boolean retryEnabled;
    /**
     * Text for the retry dialog; stays null until the first launchMultiplePermission call.
     */
    public static String message;
    public WeakReference<ComponentActivity> activityRef;

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so the helper
     * has to be built early, for example in onCreate.
     */
    public MPermissionHelper(ComponentActivity activity, PermissionCallback permissionCallback) {
        // lifecycle
        Lifecycle lifecycle = activity.getLifecycle();
        lifecycle.addObserver(this);
        multiplePermissionLauncher = registerPermissionLauncher(activity, permissionCallback);
        settingsLauncher = registerSettingsLauncher(activity, permissionCallback);
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Clearing the launchers makes later dialog clicks on OK do nothing instead of launching
     * through a destroyed activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (settingsLauncher != null) {
            settingsLauncher = null;
        }
        if (multiplePermissionLauncher != null) {
            multiplePermissionLauncher = null;
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * Builds the denied list from the grant map, then splits it by rationale. For example, with
     * {CAMERA=true, RECORD_AUDIO=false} and a rationale shown for RECORD_AUDIO, retry off gives
     * onDenied(false), and retry on shows a dialog that asks again for RECORD_AUDIO only.
     */
    public final ActivityResultLauncher<String[]> registerPermissionLauncher(ComponentActivity activity, PermissionCallback permissionCallback) {
        return activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> grants) {
                        List<String> permissionsList = new ArrayList<>();
                        // An empty map holds no false value, so it takes the all-granted branch.
                        if (grants.containsValue(false)) {
                            for (Map.Entry<String, Boolean> entry : grants.entrySet()) {
                                if (!entry.getValue()) {
                                    permissionsList.add(entry.getKey());
                                }
                            }
                            List<String> rationalePermissions = new ArrayList<>();
                            for (String permission : permissionsList) {
                                // A denied permission with no rationale is treated as one that can
                                // no longer be asked for.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                    rationalePermissions.add(permission);
                                }
                            }
                            if (!retryEnabled) {
                                // neverAskAgain is true only when none of the denied permissions
                                // allows a rationale; one askable permission among them makes it
                                // false.
                                permissionCallback.onDenied(rationalePermissions.isEmpty());
                            } else {
                                // cannot ask again need go to setting
                                if (rationalePermissions.isEmpty()) {
                                    // With every denied permission past asking, only the settings
                                    // page can grant them, so the dialog's OK opens settings.
                                    showPermissionDialog(MPermissionHelper.this, activity, permissionsList.toArray(new String[0]), true, permissionCallback);
                                } else {
                                    // Every denied permission is requested again, so the answer
                                    // still holds the ones that can no longer be asked and those
                                    // then lead to settings.
                                    showPermissionDialog(MPermissionHelper.this, activity, permissionsList.toArray(new String[0]), false, permissionCallback);
                                }
                            }
                        } else {
                            // all granted
                            permissionCallback.onGranted();
                        }
                    }
                });
    }

    /**
     * Launched only from the settings dialog, with the denied permissions as input.
     */
    public final ActivityResultLauncher<String[]> registerSettingsLauncher(ComponentActivity activity, PermissionCallback permissionCallback) {
        return activity.registerForActivityResult(new LaunchAppSettingsContract(), new ActivityResultCallback<String[]>() {
            @Override
            public void onActivityResult(String[] result) {
                // The contract returns its input array whatever the result code, so the grant
                // state is read back from the system here. A contract made again with a recreated
                // activity no longer holds that array, and the result counts as denied.
                if (result != null && checkPermissions(activity, result)) {
                    permissionCallback.onGranted();
                } else {
                    // Reports true because only the settings route was left for these permissions.
                    permissionCallback.onDenied(true);
                }
            }
        });
    }

    /**
     * Static, so it takes the helper explicitly. The dialog is not cancelable, so the user must
     * press a button: OK launches either the settings launcher or the permission launcher with the
     * same array, and Cancel reports onDenied with toSetting as the flag.
     */
    public static void showPermissionDialog(MPermissionHelper permissionHelper, ComponentActivity activity, String[] permissions, boolean toSetting, PermissionCallback permissionCallback) {

        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (toSetting) {
                            if (permissionHelper.settingsLauncher != null) {
                                permissionHelper.settingsLauncher.launch(permissions);
                            }
                        } else {
                            if (permissionHelper.multiplePermissionLauncher != null) {
                                permissionHelper.multiplePermissionLauncher.launch(permissions);
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Declining the settings route counts as never-ask-again; declining
                        // another permission request does not.
                        permissionCallback.onDenied(toSetting);
                    }
                })
                .show();

    }

    /**
     * Stops at the first permission that is not granted; an empty array yields true.
     */
    public boolean checkPermissions(ComponentActivity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the message and retry flag before launching, because the result callback reads them.
     */
    public void launchMultiplePermission(String[] permissions, String msgTips, boolean retryEnabled) {
        MPermissionHelper.message = msgTips;
        MPermissionHelper.retryEnabled = retryEnabled;
        if (multiplePermissionLauncher != null) {
            multiplePermissionLauncher.launch(permissions);
        }
    }

    /**
     * onGranted fires once every requested permission is granted; onDenied's flag is true when
     * only the app settings page could still grant them.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied(boolean neverAskAgain);
    }

    /**
     * Opens this app's details page in the system settings and hands back the permission array it
     * was launched with.
     */
    public static class LaunchAppSettingsContract
            extends ActivityResultContract<String[], String[]> {
        public String[] permissions;

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, String[] input) {
            // Kept in the contract because parseResult receives no input.
            permissions = input;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" scheme with this app's package name targets the details page of this
            // app.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            return intent;
        }

        @Override
        public String[] parseResult(int resultCode, @Nullable Intent intent) {
            return permissions;
        }
    }

}
