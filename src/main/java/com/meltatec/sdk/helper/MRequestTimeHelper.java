/*
 * Collects three request durations in a shared static bean and reports their average to analytics
 * through startRecode. Reporting happens at most once per calendar day and only within seven days
 * of the first report. Both the first-report time and the last-report time persist in
 * OMGameConfig. All three durations must be recorded first, since a zero in any of them skips the
 * report.
 */
package com.meltatec.sdk.helper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.MRequestTimeBean;
import com.meltatec.sdk.config.OMGameConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MRequestTimeHelper {

    /**
     * Static and never reset after reporting, so the values stay until overwritten by the next
     * recode call.
     */
    public static MRequestTimeBean requestTimeBean = new MRequestTimeBean();

    public static void recodeOneRequestTime(long requestTime) {
        requestTimeBean.setRequestOneTime(requestTime);
    }

    public static void recodeTwoRequestTime(long requestTime) {
        requestTimeBean.setRequestTwoTime(requestTime);
    }

    public static void recodeThreeRequestTime(long requestTime) {
        requestTimeBean.setRequestThreeTime(requestTime);
    }

    public static void startRecode() {
        long recordTimeRequest  = OMGameConfig.getInstance().getRecordTimeRequest();
        long currentTime = System.currentTimeMillis();
        // The limit is 7*24*60*60*1000 = 604,800,000 ms. A stored value of 0 means no report yet,
        // so the window has not started. For example, eight days after the first report the
        // difference exceeds the limit and the method returns.
        if (recordTimeRequest != 0 && currentTime - recordTimeRequest > 7 * 24 * 60 * 60 * 1000) {
            // 最多纪录7天
            OMLog.log("最多纪录7天，超过不记录");
            return;
        }
        // A never-set time of 0 maps to a past date, so the first report is not blocked here.
        if (isToday(OMGameConfig.getInstance().getLastRecordRequestTime())) {
            // 今天已经记录了
            OMLog.log("今天已经纪录过了，不记录");
            return;
        }
        // 三个数据不全都不处理
        if (requestTimeBean == null || requestTimeBean.getRequestOneTime() == 0 || requestTimeBean.getRequestTwoTime() == 0
                || requestTimeBean.getRequestThreeTime() == 0) {
            OMLog.log("数据不全，不记录");
            return;
        }
        // Reaching this line means the seven-day window, the daily limit and all three values have
        // been checked.
        OMAnalyticsHelper.logByRequestTime(requestTimeBean.getAvgRequstTime());
        // Written only once, so the seven-day window stays anchored to the first report.
        if (recordTimeRequest == 0) {
            OMGameConfig.getInstance().setRecordTimeRequest(System.currentTimeMillis());
        }
        OMGameConfig.getInstance().setLastRecordRequestTime(System.currentTimeMillis());
    }

    /**
     * Compares yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01 of the next day
     * count as different days. The formatter is created on each call rather than shared.
     */
    public static boolean isToday(long timestamp) {
        // 创建 SimpleDateFormat 对象来格式化日期
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // 将 long 类型的时间转换为 Date 对象
        Date date = new Date(timestamp);

        // 获取当前日期
        Date currentDate = new Date(System.currentTimeMillis());

        // 比较两个日期的字符串表示是否相同
        return TextUtils.equals(sdf.format(date),sdf.format(currentDate));
    }
}
