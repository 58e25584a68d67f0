/*
 * Receives the broadcast that NotificationUtils schedules with AlarmManager and turns it into a
 * visible notification. The id, title and content extras written by NotificationUtils are read
 * back under the matching key constants. Tapping the notification relaunches the app's launch
 * activity. Intents whose action is not NotificationUtils.RECEIVER_ACTION are ignored.
 */
package com.meltatec.omgbase.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String TAG = "NotificationReceiver";
    public static final String ID_KEY = "id";
    public static final String TITLE_KEY = "title";
    public static final String CONTENT_KEY = "content";
    public static final String TYPE_KEY = "type";
    // 通知轮次
    public static final String ROUND_KEY = "round";
    // 通知时间
    public static final String TIME_KEY = "time";

    @SuppressLint("NewApi")
	@Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction.equals(NotificationUtils.RECEIVER_ACTION)) {
            // A missing id defaults to 1. The id becomes the PendingIntent request code below, so
            // different ids get separate content intents.
            int id = intent.getIntExtra(ID_KEY, 1);
            String title = intent.getStringExtra(TITLE_KEY);
            String content = intent.getStringExtra(CONTENT_KEY);
            intent.getIntExtra(TYPE_KEY, 1);
            Log.v(TAG, "receiver notify " + intentAction + " " + id + " " + title + " " + content);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is required when starting an activity from a receiver context, which has no
            // activity task. RESET_TASK_IF_NEEDED brings an existing app task to the front the way
            // the home launcher would.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    id,
                    notificationIntent,
                    0);
            Notification notification = null;
            String channelId = "ace_td";
            // From Android O a notification must name an existing channel. Creating the channel on
            // every broadcast is harmless, because re-registering an existing channel id does not
            // reset the importance the user has set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "ace",
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(true);
                channel.enableVibration(true);
                manager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(context, channelId)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setSmallIcon(ResourceUtils.getMipmapIdByName("ic_launcher"))
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                notification = builder.build();
            } else {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(ResourceUtils.getMipmapIdByName("ic_launcher"))
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(content);
                mBuilder.setContentIntent(pendingIntent);
                notification = mBuilder.build();
            }
            // The fixed notification id 1 makes each alarm replace the notification left by the
            // previous one instead of adding another, whatever id the extras carried.
            manager.notify(1, notification);
        }
    }

}
