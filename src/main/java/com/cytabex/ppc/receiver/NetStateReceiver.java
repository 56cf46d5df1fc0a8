/*
 * On a connectivity broadcast, re-reads the network type into ClientInfo and asks MainApplication
 * to continue downloads when connected.
 */
package com.cytabex.ppc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytabex.ppc.MainApplication;
import com.prinorio.beans.ClientInfo;

/**
 * 网络状态变化：更新网络类型，联网时继续被中断的下载
 */
public class NetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Must run first: netIsConnect only reads the value this stores.
		ClientInfo.getAPNType(context);
		if (ClientInfo.netIsConnect()) {
			MainApplication.continueDownloadService();
		}
	}
}
