/*
 * Starts the SDK's background jobs from a single shared instance. The anti-addiction check uses a
 * java.util.Timer, and log upload is driven by the log queue's own timer. Analytics push and token
 * upload are handed to WorkManager and require a connected network.
 */
package com.meltatec.sdk.work;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.sdk.config.OMGameConfig;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * @Description 后台任务
 */
public class MWorkManager {

    public static MWorkManager instance;
    /**
     * getInstance creates the instance lazily while holding this lock, so concurrent first calls
     * share one object.
     */
    public static Object lock = new Object();

    public Timer addictionTimer;


    public static MWorkManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new MWorkManager();
            }
            return instance;
        }
    }


    /**
     * 每6分钟检查并提示
     */
    public void startAddiction() {
        if (OMGameConfig.getInstance().isAntiAddiction() && OMGameConfig.getInstance().isLogin()) {
            // Any previous timer is cancelled so repeated calls never leave two check loops
            // running.
            if (addictionTimer != null) {
                addictionTimer.cancel();
            }
            addictionTimer = new Timer();
            // The first check runs immediately, then every 6 × 60 × 1000 = 360000 ms.
            addictionTimer.schedule(new MAddictionTimerTask(), 0, 6 * 60 * 1000);
        }
    }

    public void startAnalyticsWorker(Context context) {
        if (OMProvider.getInstance().getAnalyticsService() == null) {
            //没有配置服务直接返回。
            return;
        }
        WorkManager workManager = WorkManager.getInstance(context);
        // Cancelling by tag first keeps repeated calls from stacking several periodic analytics
        // requests.
        workManager.cancelAllWorkByTag("analytics_data_worker");
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // Fifteen minutes is the shortest interval WorkManager allows for periodic work.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(MAnalyticsWorker.class, 15, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag("analytics_data_worker")
                .build();
        workManager.enqueue(request);
    }

    public void startLogTask() {
        MLogMessageQueue.getInstance().startTimeTask(new MUploadLogTimerTask());
    }

    public void startLoginSuccessWorker(Context context) {
        if (context == null) {
            return;
        }
        startUploadTokenWorker(context);

    }

    /**
     * 上传所有token
     */
    public void startUploadTokenWorker(Context context) {
        // The request is enqueued without a unique name, so each call adds another one-time
        // upload.
        WorkManager workManager = WorkManager.getInstance(context);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MUploadTokenWorker.class)
                .setConstraints(constraints)
                .build();
        workManager.enqueue(request);
    }

    public void statrtUploadLogTask() {
        startLogTask();
    }
}
