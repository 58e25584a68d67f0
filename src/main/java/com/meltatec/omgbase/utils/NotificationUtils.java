/*
 * Schedules and cancels alarm-driven local notifications and also posts immediate ones.
 * showNotification packs an id, title, content and type into a broadcast for NotificationReceiver
 * and hands it to AlarmManager, either once or repeating every round hours. cancelNotification
 * rebuilds the same intent for an id so the matching alarm can be found and removed. showNotify
 * skips the alarm and posts a notification straight away.
 */
package com.meltatec.omgbase.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meltatec.omgbase.R;

import java.util.Calendar;

/**
 * 推送设置
 */
public class NotificationUtils {
    public static final String LOG_TAG = "NotificationUtil";

    public static final String RECEIVER_ACTION = "com.ace.notification.notify";

    public static void cancelNotification(int id, String title, String content, int type) {
        Log.v(LOG_TAG, "cancelNotification " + id);
        Intent intent = new Intent(Utils.getApp(), NotificationReceiver.class);
        intent.setAction(RECEIVER_ACTION);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        // Build this exactly as in showNotification: same component, action and data, and the same
        // request code. Alarms and PendingIntents are matched on these and not on extras, so any
        // difference would leave the alarm in place.
        intent.setData(Uri.parse("custom://" + id));
        PendingIntent sender = PendingIntent.getBroadcast(Utils.getApp(), id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // And cancel the alarm.
        sender.cancel();

        AlarmManager am = (AlarmManager) Utils.getApp().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    public static void showNotification(int id, String title, String content, int type, int round, long delay) {
        Log.v(LOG_TAG, "SetNotification " + id + " " + type + " " + delay + " " + title + " " + content);
        Intent intent = new Intent(Utils.getApp(), NotificationReceiver.class);
        intent.setAction(RECEIVER_ACTION);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        intent.setData(Uri.parse("custom://" + id));
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this id and replaces its extras.
        // Scheduling the same id again updates the title and content, and the new alarm replaces
        // the old one.
        PendingIntent sender = PendingIntent.getBroadcast(Utils.getApp(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Every type except 1 uses local midnight today plus delay as its base. For example, a
        // delay of 32,400,000 ms (9 h) gives 09:00 today. Type 1 keeps the current time as its
        // base.
        if (type != 1) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.setTimeInMillis(calendar.getTimeInMillis() + delay);
        }
        AlarmManager am = (AlarmManager) Utils.getApp().getSystemService(Context.ALARM_SERVICE);

        // Schedule the alarm!
        if (type == 1 || type == 4) {
            // For type 1 the base is the current time, so the alarm fires at now + delay; the
            // type 4 base already holds midnight + delay.
            long triggerAt = type == 1 ? calendar.getTimeInMillis() + delay : calendar.getTimeInMillis();
            // Below KitKat, set is already exact. From KitKat setExact is needed for exact timing,
            // and from M setExactAndAllowWhileIdle also lets the alarm fire during Doze.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                am.set(AlarmManager.RTC_WAKEUP, triggerAt, sender);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, sender);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, sender);
            }
        } else {
            Log.v(LOG_TAG, "hour " + calendar.get(Calendar.HOUR_OF_DAY) + " minute " + calendar.get(Calendar.MINUTE) + calendar.toString());
            // Push the first trigger one interval later if it is already past (type 2) or always (type 3)
            long triggerTime = calendar.getTimeInMillis();
            // Types other than 1 to 4 also reach this branch and keep the base time unchanged.
            // Example for type 2 with round 24 and delay 9 h, called at 10:00: 09:00 today has
            // passed, so 86,400,000 ms is added and the first alarm fires at 09:00 tomorrow.
            if (type == 2) {
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    triggerTime = triggerTime + round * 60L * 60L * 1000L;
                }
            } else if (type == 3) {
                triggerTime = calendar.getTimeInMillis() + round * 60L * 60L * 1000L;
            }
            // round is the number of hours between repeats. The long literals make the product a
            // long, so large rounds do not overflow int. Since KitKat, setRepeating alarms are
            // inexact, so repeats may drift from the exact hour.
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
                    round * 60L * 60L * 1000L, sender);
        }
    }

    /**
     * 展示通知
     *
     * @param ctx         context
     * @param notifyTitle ticker text
     * @param title       title
     * @param content     content
     */
    public static void showNotify(Context ctx, String notifyTitle, String title, String content) {
        Intent notifyIntent;
        String pkgName = ctx.getPackageName();
        notifyIntent = ctx.getPackageManager().getLaunchIntentForPackage(pkgName);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Taking the request code from uptime keeps separate calls from sharing one PendingIntent
        // and overwriting each other's content intent.
        PendingIntent intent = PendingIntent.getActivity(ctx, (int) SystemClock.uptimeMillis(), notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "default";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId);
        builder.setSmallIcon(R.drawable.m_icon_small_notification)
                .setTicker(notifyTitle)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_MAX);
        NotificationManager mNotificationMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "default", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationMgr.createNotificationChannel(channel);
        }
        // Using the current time as the notification id gives each call its own notification
        // instead of replacing the last one. On O and later the channel must exist before this
        // notify, which is why it is created just above.
        mNotificationMgr.notify((int) System.currentTimeMillis(), builder.build());
    }
}
