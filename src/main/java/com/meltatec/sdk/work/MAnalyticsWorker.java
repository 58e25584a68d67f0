/*
 * Performs the periodic WorkManager job that pushes buffered analytics events. It configures the
 * analytics service with a fixed collection endpoint and the sdkToken config value as the post
 * key. It also attaches the device ID and the Adjust ad ID before pushing.
 */
package com.meltatec.sdk.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.analytics.IAnalyticsService;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.config.OMGameConfig;

/**
 * @Description 分析数据定时上报
 */
public class MAnalyticsWorker extends Worker {

    public MAnalyticsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        OMLog.log("执行分析数据上报任务");
        try {
            // All lookups happen inside the try, so any exception from them or from the push is
            // only logged.
            IAnalyticsService analyticsService = OMProvider.getInstance().getAnalyticsService();
            String adjustId = OMProvider.getInstance().getAdjustService().getAdjustAdId();
            String deviceId = OMGameConfig.getInstance().getUniqueID();
            if (analyticsService != null) {
                String website = "https://test-collect-api.analytics.example/api/event/post";
                String postKey = AppConfig.readStringConfig("sdkToken");
                analyticsService.setHttpInfo(website, postKey);
                analyticsService.setDeviceInfo(deviceId, adjustId);
                analyticsService.pushAnalyticsData();
            }
        } catch (Exception ex) {
            OMLog.log("分析数据上报任务异常");
        }
        OMLog.log("分析数据上报任务完成");
        // Success is reported even after an exception, so WorkManager does not retry; the periodic
        // schedule simply runs the job again later.
        return Result.success();
    }
}
