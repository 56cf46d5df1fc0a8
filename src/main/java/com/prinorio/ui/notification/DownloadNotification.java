/*
 * Shows one status bar entry for a single game download and keeps updating it. The constructor
 * copies the game code and name, derives a notification id from the clock, and runs init. init
 * takes the current activity context, registers a channel keyed to that id on API 26 and up, and
 * builds the progress notification around a custom layout. showDownloadNotification and
 * setProgress repaint that stored notification and post it again. The finish, error and pause
 * methods cancel it and post a new notification under the same id, so one download never holds
 * more than one entry.
 */
package com.prinorio.ui.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.prinorio.BaseApplication;
import com.prinorio.beans.ClientInfo;
import com.prinorio.beans.GameBean;
import com.prinorio.util.FileUtils;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.DownloadManagerActivity;
import com.uytioo.gamecenter.R;

import java.io.File;

public class DownloadNotification {

    /**
     * Taken from MainApplication.curActivityContext in init; every later method uses it for
     * strings, system services and PendingIntents.
     */
    private Context context = null;

    /**
     * Progress notification built once in init; setProgress changes its contentView and posts it
     * again, so init must have run first, which the constructor ensures.
     */
    private Notification notification = null;

    private NotificationManager notificationManager = null;

    /**
     * Every post and cancel of this instance uses this id, so each new state replaces the previous
     * entry. It is System.currentTimeMillis() truncated to int, so two instances created in the
     * same millisecond would share it.
     */
    private int notifiyId;// 用来覆盖Notification

    private String gameCode = null;

    private String gameName = "";

    /**
     * Set only on API 26+, to the id in string form (id 1234567 gives channel "1234567"); stays
     * null below 26, where the builders take no channel.
     */
    private String channelId;


    public DownloadNotification(GameBean item) {
        this.gameCode = item.gameCode;
        this.gameName = item.gameName;
        // A null name becomes empty so that getString formatting and setTextViewText always
        // receive a string.
        if (this.gameName == null) {
            this.gameName = "";
        }

        // Must be set before init, because the channel id is derived from it.
        this.notifiyId = (int) System.currentTimeMillis();
        this.init();
    }

    @SuppressLint("NewApi")
    private void notificationChannels(NotificationManager nm) {
        // Channels exist only from API 26; below that this does nothing and channelId stays null.
        if (Build.VERSION.SDK_INT >= 26) {
            String name = "com.cytabex.ppc";
            int importance = NotificationManager.IMPORTANCE_LOW;
            channelId = notifiyId + "";
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);//创建NotificationChannel   后面参数： id,name,importance
            nm.createNotificationChannel(mChannel);
        }
    }

    /**
     * Tapping a progress, error or pause entry opens the download manager screen, launched as a
     * new task.
     */
    private Intent newDowloadNotificationIntent() {
        Intent intent = new Intent(this.context, DownloadManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Notification 的初始化
     */
    @SuppressLint("NewApi")
    private void init() {
        // The download must be created while curActivityContext is non-null, since
        // getSystemService is called on it straight away.
        this.context = MainApplication.curActivityContext;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationChannels(notificationManager);

        RemoteViews remoteView = new RemoteViews(ClientInfo.getInstance().packageName,
                R.layout.notification_update);

        remoteView.setTextViewText(R.id.notification_gamename_tv, this.gameName);
        // Progress text stays blank until the first setProgress call.
        remoteView.setTextViewText(R.id.notification_progress_int, " ");
        // The API 26+ builder needs the channel id and uses setCustomContentView; older levels use
        // the compat builder with setContent.
        if(Build.VERSION.SDK_INT>=26){
            notification = new Notification.Builder(context,channelId)
                    .setSmallIcon(R.drawable.jolo_notification)//设置状态栏里面的图标（小图标）
                    .setAutoCancel(true)
                    .setCustomContentView(remoteView)
                    .setTicker(context.getString(
                            R.string.notification_download_start,
                            this.gameName)).build(); // 通知首次出现在通知栏，带上升动画效果的
        }else {
            notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.jolo_notification)//设置状态栏里面的图标（小图标）
                    .setAutoCancel(true)
                    .setContent(remoteView)
                    .setTicker(context.getString(
                            R.string.notification_download_start,
                            this.gameName)).build(); // 通知首次出现在通知栏，带上升动画效果的

        }
    }

    /**
     * 下载请求后的通知显示
     *
     * @param progress
     */
    public void showDownloadNotification(int progress) {
        Intent intent = this.newDowloadNotificationIntent();
        // 点击通知时打开下载管理页面
        this.notification.contentIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first post of the notification happens here.
        this.setProgress(progress);
    }

    /**
     * 设置下载进度 / Message Window上的更新数据
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // The label shows the raw value while the bar below is clamped: 3 shows "3%" with the bar
        // at 5, and -1 shows "-1%" with an empty bar.
        this.notification.contentView.setTextViewText(
                R.id.notification_progress_int, progress + "%");
        // Values of 0 or less give an empty bar, 1 to 4 are raised to 5 so a started download
        // shows visible fill, and values above 100 pass through unchanged.
        if (progress <= 0) {
            progress = 0;
        } else if (progress < 5) {
            progress = 5;
        }
        this.notification.contentView.setProgressBar(
                R.id.notification_progress, 100, progress, false);

        // Posting again under the same id updates the existing entry in place.
        this.notificationManager.notify(notifiyId, this.notification);
    }

    /**
     * 下载请求处理完毕后的通知显示
     */
    public void showDownloadFinishNotification() {
        // Removes the progress entry before the finish entry is posted under the same id.
        this.notificationManager.cancel(this.notifiyId);

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        //	 创建URI
        Uri uri;
        // Expects the APK to be stored as gameCode plus ".apk" in the download directory.
        String path=FileUtils.CFG_PATH_SDCARD_DOWNLOAD_DIR + File.separator + this.gameCode
                + ".apk";
        // From API 24 a file URI passed to another app is rejected, so a content URI is built
        // through FileProvider with a read grant. The authority string must match the provider
        // declared in the manifest.
        if(Build.VERSION.SDK_INT >= 24){
            uri = FileProvider.getUriForFile(context, "com.prinorio.gamecenter.fileProvider", new File(path));//通过FileProvider创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标应用一个临时授权
        }else {
            uri=Uri.fromFile(new File(path));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This MIME type makes the VIEW intent resolve to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // 创建PendingIntent
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);


        RemoteViews remoteView = new RemoteViews(ClientInfo.getInstance().packageName,
                R.layout.notify_icon_text);

        remoteView.setTextViewText(R.id.noticication_title,
                context.getString(R.string.notification_download_finish,
                        this.gameName));
        remoteView.setTextViewText(R.id.noticication_text,context.getString(
                R.string.notification_download_finish_message,
                this.gameName));
        // Calls setTime on the time view with the current time in milliseconds.
        remoteView.setLong(R.id.noticication_time, "setTime", System.currentTimeMillis());

        // Built with the compat builder on every API level, on this download's channel from 26.
        Notification downloadFinishNotification = new NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.jolo_notification)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setContent(remoteView).build();

        this.notificationManager.notify(this.notifiyId, downloadFinishNotification);
    }

    /**
     * 下载出错后的通知显示
     */
    @SuppressLint("NewApi")
    public void showDownloadErrorNotification() {
        // Same id as the progress entry, so the error entry replaces it.
        this.notificationManager.cancel(this.notifiyId);

        Intent intent = this.newDowloadNotificationIntent();

        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteView = new RemoteViews(ClientInfo.getInstance().packageName,
                R.layout.notify_icon_text);
        // The title is the app name; the text line carries the game name.
        remoteView.setTextViewText(R.id.noticication_title,
                context.getString(R.string.app_name));
        remoteView.setTextViewText(R.id.noticication_text, context.getString(
                R.string.notification_download_error, this.gameName));
        remoteView.setLong(R.id.noticication_time, "setTime", System.currentTimeMillis());

        Notification downloadErrorNotification ;
        // Same builder split as init; on 26+ it reuses the channel created for this instance.
        if(Build.VERSION.SDK_INT >= 26){
            downloadErrorNotification= new Notification.Builder(context,channelId)
                    .setSmallIcon(R.drawable.jolo_notification)
                    .setAutoCancel(true)
                    .setContentIntent(pIntent)
                    .setCustomContentView(remoteView).build();
        }else{
            downloadErrorNotification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.jolo_notification)
                    .setAutoCancel(true)
                    .setContentIntent(pIntent)
                    .setContent(remoteView).build();
        }
        this.notificationManager.notify(this.notifiyId, downloadErrorNotification);
    }

    @SuppressLint("NewApi")
    public void showDownloadPauseNotification() {
        // Mirrors the error flow, with the pause text in place of the error text.
        this.notificationManager.cancel(this.notifiyId);

        Intent intent = this.newDowloadNotificationIntent();

        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteView = new RemoteViews(ClientInfo.getInstance().packageName,
                R.layout.notify_icon_text);
        remoteView.setTextViewText(R.id.noticication_title,
                context.getString(R.string.app_name));
        remoteView.setTextViewText(R.id.noticication_text, context.getString(
                R.string.notification_download_pause, this.gameName));
        remoteView.setLong(R.id.noticication_time, "setTime", System.currentTimeMillis());

        Notification downloadPauseNotification ;
        if(Build.VERSION.SDK_INT >= 26){
             downloadPauseNotification = new Notification.Builder(context,channelId).setSmallIcon(R.drawable.jolo_notification)
                    .setAutoCancel(true).setContentIntent(pIntent)
                    .setCustomContentView(remoteView).build();
        }else{
            downloadPauseNotification =new NotificationCompat.Builder(context).setSmallIcon(R.drawable.jolo_notification)
                    .setAutoCancel(true).setContentIntent(pIntent)
                    .setContent(remoteView).build();
        }
        this.notificationManager.notify(this.notifiyId, downloadPauseNotification);
    }

    /**
     * 通知的消除
     */
    public void cancel() {
        // Removes whichever of this download's entries is currently shown.
        notificationManager.cancel(notifiyId);
    }

    /**
     * Clears every notification the app has posted, news and reminders included, using
     * BaseApplication.curActivityContext instead of the instance context.
     */
    public static void cancelAll() {
        NotificationManager notificationManager = (NotificationManager) BaseApplication.curActivityContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
