/*
 * Shows one queued push message as a notification unless the user has switched them off.
 * notifyNews first checks two stored switches. It then either asks the data manager to refresh its
 * queue and returns, or takes the next message, builds an intent to JumptoActivity carrying the
 * message URI and id, and shows it as an icon-and-text entry or a big-image entry. A static block
 * creates one channel when the class loads, and every post shares it. initNotifyNews must be
 * called before notifyNews, because notifyNews uses the manager without a null check.
 */
package com.prinorio.ui.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.prinorio.beans.ClientInfo;
import com.prinorio.net.beans.PlatPushMsg;
import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.ui.datamgr.NotifyNewsDataMgr;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.JLog;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.JumptoActivity;
import com.umeng.analytics.MobclickAgent;
import com.uytioo.gamecenter.R;

public class NewsNotification {

    /**
     * Assigned by the static block when the class loads and left null below API 26.
     */
    private static String channelId;

    private static final String LAST_UPDATE_NOTIFY_NEWS = "lastupdatenotifynews";

    /**
     * Minimum gap in milliseconds between queue refreshes, compared with the stored timestamp.
     */
    private static long updateInterval = 28800000;

    private static NotifyNewsDataMgr notifyNewsDataMgr;

    static {
        // Needs MainApplication.curActivityContext to be non-null the first time the class is
        // used.
        notificationChannels(MainApplication.curActivityContext);
    }

    /**
     * Returns true and stores now as the new timestamp once the interval has passed, so each true
     * result starts the next window. A missing or non-numeric stored value fails to parse and
     * leaves dest at 0, so now minus 0 exceeds the interval and a refresh happens.
     */
    private static boolean needUpdateNotifyNews() {

        String last_update = DataStoreUtils.readLocalInfo(LAST_UPDATE_NOTIFY_NEWS);
        long now = System.currentTimeMillis();
        Long dest = 0L;

        try {
            dest = Long.valueOf(last_update);
        } catch (Exception e) {

        }

        // For example, stored 1000 and now 20000000 give a gap of 19999000, below 28800000, so the
        // result is false and nothing is saved.
        if (((now - dest.longValue()) < updateInterval)) {
            return false;
        }

        DataStoreUtils.saveLocalInfo(LAST_UPDATE_NOTIFY_NEWS, String.valueOf(now));

        return true;
    }

    private static boolean checkCanNotifyNews() {

        // Either stored switch can suppress news: "off" under the first key or "false" under
        // "notify_news". Any other value, including a missing one, allows it.
        String isPush = DataStoreUtils.readLocalInfo("true");
        if ("off".equals(isPush)) {
            return false;
        }

        String isNotifyNews = DataStoreUtils.readLocalInfo("notify_news");
        if ("false".equals(isNotifyNews)) {
            return false;
        }

        return true;
    }

    public static void initNotifyNews(){
        // The first call creates the manager; later calls re-initialise the existing one.
        if(notifyNewsDataMgr != null){
            notifyNewsDataMgr.initNotifyNews();
        }else{
            notifyNewsDataMgr = new NotifyNewsDataMgr();
        }
    }

    public static void notifyNews(Context context) {

        if (!checkCanNotifyNews()) {
            return;
        }

        // Because of short-circuiting, isEmpty is not checked when a refresh is due. A refresh
        // only requests data and shows nothing on this call, so a message appears on a later call.
        if (needUpdateNotifyNews() || notifyNewsDataMgr.isEmpty()) {
            notifyNewsDataMgr.updateNotifyNews();
            return;
        }
        PlatPushMsg push = notifyNewsDataMgr.getNotifyNews();
        if(push == null){
            return;
        }
        Integer type = push.getDisplayType();
        // A missing display type is treated as 1, the icon-and-title style.
        if(type== null){
            type = 1;
        }
        Uri uri = null;
        String uriStr = push.getUri();
        // A message without a URI is dropped here, before any id is recorded or any event is
        // logged.
        if(uriStr==null){
            return;
        }

        uri = Uri.parse(uriStr);
        Intent msgIntent = new Intent(context, JumptoActivity.class);

        msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        msgIntent.setData(uri);
        // These extras give JumptoActivity the source tag and the push id.
        msgIntent.putExtra("from", "gamezone_push");
        msgIntent.putExtra("params", String.valueOf(push.getId()));

        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent (same target and URI)
        // before creating this one.
        PendingIntent msgPendingIntent = PendingIntent.getActivity(context, 0, msgIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (1 == type.intValue()) {
            notifyIconTitle(context, push, msgPendingIntent);
        } else {
            // Any other type needs API 16+ and an icon bitmap that loads from file; otherwise
            // nothing is posted, yet the id below is still saved and the event is still logged.
            Bitmap bigBmp = BitmapMgr.getBitmapFromFile(push.getIcon());
            if ((Build.VERSION.SDK_INT >= 16) && (bigBmp != null)) {
                notifyBigIcon(context, bigBmp, msgPendingIntent, push);
            }
        }

        long lastId = 0;
        // If reading the id throws, lastId stays 0 and no id is saved.
        try {
            lastId = push.getId();
        } catch (Exception e) {
        }

        // 记录PUSH ID
        if (0 != lastId) {
            DataStoreUtils.saveLocalInfo("last_notify_id", String.valueOf(lastId));
            JLog.info("notifyNews last id = " + lastId);
        }

        // Logs an analytics event tagged with the push id for every message that reaches this
        // point.
        MobclickAgent.onEvent(MainApplication.curActivityContext, "E_NOTIFY_PUSH", " [PUSH_ID] = " + push.getId());

    }

    @SuppressLint("NewApi")
    private static void notifyBigIcon(Context context, Bitmap bigBmp, PendingIntent msgPendingIntent, PlatPushMsg msg) {
        Notification.Builder builder;
        Notification notification;
        // The expanded view shows only the bitmap; the collapsed view uses the standard title and
        // content text.
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notify_big_image);
        expandedView.setImageViewBitmap(R.id.notify_iv, bigBmp);
        if(Build.VERSION.SDK_INT>=26){
            builder=new Notification.Builder(context,channelId)
                    .setSmallIcon(R.drawable.jolo_notification)
                    .setAutoCancel(true)
                    .setContentIntent(msgPendingIntent)
                    .setContentText(msg.getContent())
                    .setCustomBigContentView(expandedView)
                    .setContentTitle(msg.getTitle());
            notification=builder.build();
        }else {
                    notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.jolo_notification)
                    .setAutoCancel(true)
                    .setContentIntent(msgPendingIntent)
                    .setContentText(msg.getContent())
                    .setContentTitle(msg.getTitle()).build();
            // On older levels the big view is attached by setting the bigContentView field
            // directly after build.
            notification.bigContentView = expandedView;

        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the clock, so each message gets its own entry instead of replacing an
        // earlier one.
        nm.notify((int) System.currentTimeMillis(), notification);
        MobclickAgent.onEvent(MainApplication.curActivityContext, "EVT_PUSH_BIG_SHOW", " [PUSH_ID] = " + msg.getId());
    }

    private static void notifyIconTitle(Context context, PlatPushMsg push, PendingIntent msgPendingIntent) {
        long when = System.currentTimeMillis();

        RemoteViews remoteView = new RemoteViews(ClientInfo.getInstance().packageName,
                R.layout.notify_icon_text);

        remoteView.setTextViewText(R.id.noticication_title, push.getTitle());
        remoteView.setTextViewText(R.id.noticication_text, push.getContent());

        // If the bitmap fails to load, the layout's own icon stays in place.
        Bitmap iconBmp = BitmapMgr.getBitmapFromFile(push.getIcon());
        if (iconBmp != null) {
            remoteView.setImageViewBitmap(R.id.icon, iconBmp);
        }

        remoteView.setLong(R.id.noticication_time, "setTime", when);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification newsNotification ;
        if(Build.VERSION.SDK_INT >= 26){
            newsNotification= new Notification.Builder(context,channelId)
                    .setSmallIcon(R.drawable.jolo_notification)
                    .setAutoCancel(true)
                    .setContentIntent(msgPendingIntent)
                    .setCustomContentView(remoteView).build();
        }else {
            newsNotification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.jolo_notification)
                    .setAutoCancel(true)
                    .setContentIntent(msgPendingIntent)
                    .setContent(remoteView).build();
        }
        // The same `when` serves as the notification id and as the time shown in the layout.
        nm.notify((int) when, newsNotification);
    }

    @SuppressLint("NewApi")
    private static void notificationChannels(Context context){
        if (Build.VERSION.SDK_INT >= 26){
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String name = "com.cytabex.ppc";
            int importance = NotificationManager.IMPORTANCE_LOW;
            // A fixed id, so every process reuses the same channel and the user's settings for it.
            channelId = "com.cytabex.ppc.news";
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);//创建NotificationChannel   后面参数： id,name,importance
            nm.createNotificationChannel(mChannel);
        }
    }

}
