/*
 * Uploads buffered log text while both user debug mode and login are on.
 */
package com.meltatec.sdk.work;

import android.text.TextUtils;

import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;

import java.util.TimerTask;

public class MUploadLogTimerTask extends TimerTask {

    @Override
    public void run() {
        if (!OMGameConfig.getInstance().isUserDebug()) {
            return;
        }
        if (OMGameConfig.getInstance().isLogin()) {
            String logMsg = MLogMessageQueue.getInstance().getLogInfo();
            if (!TextUtils.isEmpty(logMsg)) {
                // Each newline followed by a tab becomes an HTML line break before upload, and
                // empty logs are never sent.
                OMDataManager.getInstance().uploadLog(RegexUtils.getReplaceAll(logMsg, "\n\t", "</br>"));
            }
        }
    }


}
