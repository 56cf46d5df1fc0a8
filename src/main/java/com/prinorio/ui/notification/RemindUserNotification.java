/*
 * Posts a reminder notification that opens the client's main activity once enough time has passed
 * since the last reminder. remindUserActivateClient reads an on/off switch, an interval and the
 * last reminder time from local storage. If the interval has passed, it calls notifyRemind and
 * then stores the new time. The reminder always uses a fixed id, so it replaces any earlier
 * reminder. Its channel is created by the static block when the class loads.
 */
package com.prinorio.ui.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.prinorio.beans.ClientInfo;
import com.prinorio.util.DataStoreUtils;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.PlayPlusClientActivity;
import com.uytioo.gamecenter.R;

public class RemindUserNotification {

    static {
        // Runs before the channelId declaration below, but that field has no initializer, so the
        // value assigned here survives; adding "= null" would reset it, since static initializers
        // run in textual order.
        notificationChannels(MainApplication.curActivityContext);
    }

    private static String channelId;
    /**
     * Default interval in milliseconds, used when the stored value is missing, non-numeric or 0.
     */
    private final static long INTERVAL_ACTIVATE_CLIENT_TIME = 259200000;

    public static void remindUserActivateClient(Context context) {

        String isRemind = DataStoreUtils.readLocalInfo("remind");

        if ("off".equals(isRemind)) {
            return;
        }

        String intervalms = DataStoreUtils.readLocalInfo("remind_ms");

        // A missing "remind_ms" makes Long.valueOf throw and keeps the default, "0" also falls
        // back to the default, and "60000" gives 60000.
        long intervalTime = INTERVAL_ACTIVATE_CLIENT_TIME;
        try {
            intervalTime = Long.valueOf(intervalms);
            if (0 == intervalTime) {
                intervalTime = INTERVAL_ACTIVATE_CLIENT_TIME;
            }
        } catch (Exception e) {
        }

        String last_activate = DataStoreUtils.readLocalInfo("last_activate_t");
        long now = System.currentTimeMillis();
        // A missing or unparsable last time leaves dest at 0, so the first call always posts a
        // reminder.
        Long dest = 0L;

        try {
            dest = Long.valueOf(last_activate);
        } catch (Exception e) {

        }

        if (((now - dest.longValue()) < intervalTime)) {
            return;
        }

        notifyRemind(context, now);

        // Saved only after posting, so the next reminder waits a full interval from this one.
        DataStoreUtils.saveLocalInfo("last_activate_t", String.valueOf(now));
    }

    @SuppressLint("NewApi")
    private static void notifyRemind(Context context, long now) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any earlier reminder under the fixed id before building a new one.
        nm.cancel(0x102);

        String remindTitle = context.getString(R.string.remind_title);
        String remindContent = context.getString(R.string.remind_content);
        Intent intent = new Intent(context, PlayPlusClientActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent with this one.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        RemoteViews remoteView = new RemoteViews(ClientInfo.getInstance().packageName,
                R.layout.notify_icon_text);
        remoteView.setTextViewText(R.id.noticication_title, remindTitle);
        remoteView.setTextViewText(R.id.noticication_text, remindContent);
        // The time shown is the same `now` that is stored as the last reminder time.
        remoteView.setLong(R.id.noticication_time, "setTime", now);

        Notification remindNotification ;
        if(Build.VERSION.SDK_INT >= 26){
            remindNotification = new Notification.Builder(context,channelId)
                    .setSmallIcon(R.drawable.jolo_notification)
                    .setAutoCancel(true)
                    .setContentIntent(pIntent)
                    .setCustomContentView(remoteView).build();
        }else {
            remindNotification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.jolo_notification)
                    .setAutoCancel(true)
                    .setContentIntent(pIntent)
                    .setContent(remoteView).build();
        }
        nm.notify(0x102, remindNotification);
    }



    @SuppressLint("NewApi")
    private static void notificationChannels(Context context){
        if (Build.VERSION.SDK_INT >= 26){
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String name = "com.cytabex.ppc";
            int importance = NotificationManager.IMPORTANCE_LOW;
            // A fixed id, so every process reuses the same channel and the user's settings for it.
            channelId = "com.cytabex.ppc.remind";
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);//创建NotificationChannel   后面参数： id,name,importance
            nm.createNotificationChannel(mChannel);
        }
    }
}
