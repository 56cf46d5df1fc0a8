/*
 * On each broadcast, starts NotificationService twice, once with the news action and once with the
 * reminder action, as separate start commands.
 */
package com.cytabex.ppc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytabex.ppc.service.NotificationService;

/**
 * 屏幕解锁：显示推送消息和提醒
 */
public class UserBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationService.startNotification(context, NotificationService.ACTION_NOTIFY_NEWS);
		NotificationService.startNotification(context, NotificationService.ACTION_REMIND_USER);
	}
}
