/*
 * A sticky service that turns start commands into notifications. The "action" extra selects pushed
 * news, the user reminder or stopping, and a start without a known action readies the news queue.
 * The static helpers build the explicit start intents, so callers pass only a context and an
 * action.
 */
package com.cytabex.ppc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.prinorio.ui.notification.NewsNotification;
import com.prinorio.ui.notification.RemindUserNotification;

/**
 * 通知服务：显示推送消息和提醒
 */
public class NotificationService extends Service {
	public static final int ACTION_NOTIFY_NEWS = 4;
	public static final int ACTION_REMIND_USER = 5;
	public static final int ACTION_STOP = 119;

	/**
	 * Starts the service, which readies the news queue.
	 */
	public static void restartNotificationService(Context context) {
		context.startService(new Intent(context, NotificationService.class));
	}

	public static void startNotification(Context context, int action) {
		context.startService(new Intent(context, NotificationService.class).putExtra("action", action));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent after a sticky restart falls to default and readies the news queue again.
		switch (intent == null ? 0 : intent.getIntExtra("action", 0)) {
		case ACTION_NOTIFY_NEWS:
			NewsNotification.notifyNews(this);
			break;
		case ACTION_REMIND_USER:
			RemindUserNotification.remindUserActivateClient(this);
			break;
		case ACTION_STOP:
			stopSelf();
			break;
		default:
			NewsNotification.initNotifyNews();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
