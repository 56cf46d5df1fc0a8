/*
 * On each package broadcast, rebuilds the installed-games list. It then tells every download
 * refresh handle the package name, which is the data URI's scheme-specific part, or null without
 * data.
 */
package com.cytabex.ppc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinorio.download.AppManagerCenter;
import com.prinorio.ui.datamgr.MyGamesDataManager;

/**
 * 应用安装、卸载、替换：更新已安装列表并刷新下载界面
 */
public class AppBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MyGamesDataManager.initLocalGames();
		AppManagerCenter.refreshUI(intent.getData() == null ? null : intent.getData().getSchemeSpecificPart());
	}
}
