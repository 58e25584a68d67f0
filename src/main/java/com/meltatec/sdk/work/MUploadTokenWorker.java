/*
 * Performs the one-time WorkManager job that reports a logged-in user's identifiers to the
 * backend. It sends the Adjust ad ID and token, then any Firebase or JPush push token, each only
 * if that service is configured. It finishes by refreshing device info.
 */
package com.meltatec.sdk.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.firebase.IFirebasePushTokenListener;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.jiguang.IJiguangService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.MDeviceHelper;
import com.meltatec.sdk.open.contants.OMContants;

/**
 * @Description 上传token
 */
public class MUploadTokenWorker extends Worker {

    public MUploadTokenWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        IAdjustService adjustService = OMProvider.getInstance().getAdjustService();
        IFirebaseService firebaseService = OMProvider.getInstance().getFirebaseService();
        IJiguangService jiguangService = OMProvider.getInstance().getJiguangService();
        // When Adjust is configured, both values must be non-empty before anything else runs.
        if (adjustService != null) {
            String adId = adjustService.getAdjustAdId();
            String adToken = adjustService.getAdjustToken();
            if (adId != null && adToken != null && !TextUtils.isEmpty(adId) && !TextUtils.isEmpty(adToken)) {
                OMDataManager.getInstance().updateAdjustAdid(OMGameConfig.getInstance().getUser().getUser_id(), adId, adToken, OMGameConfig.getInstance().getUniqueID());
            } else {
                // Returning retry here skips the push-token and device-info steps as well, so the
                // whole job reruns later under WorkManager's backoff.
                return Result.retry();
            }
        }
        if (firebaseService != null) {
            // The Firebase token arrives through a listener, so its upload is not part of the
            // result this worker returns.
            firebaseService.getPushToken(new IFirebasePushTokenListener() {
                @Override
                public void onSuccess(String token) {
                    OMLog.log("获取推送token:" + token);
                    if (token != null && !TextUtils.isEmpty(token)) {
                        if (adjustService != null) {
                            // The same push token is also handed to Adjust whenever Adjust is
                            // configured.
                            adjustService.setPushToken(token);
                        }
                        OMDataManager.getInstance().updatePushToken(OMContants.FIREBASE_PUSH_TYPE, token);
                    }
                }
            });
        }
        if (jiguangService != null) {
            OMLog.log("获取推送token");
            // The JPush token is read synchronously with the application context, unlike the
            // Firebase path.
            String token = jiguangService.getPushToken(getApplicationContext());
            OMLog.log("获取推送token:" + token);
            if (token != null && !TextUtils.isEmpty(token)) {
                if (adjustService != null) {
                    adjustService.setPushToken(token);
                }
                OMDataManager.getInstance().updatePushToken(OMContants.JIGUANG_PUSH_TYPE, token);
            }
        }

        // Device info is refreshed on every run that gets past the Adjust check.
        MDeviceHelper.updateDeviceInfo();

        return Result.success();
    }
}
