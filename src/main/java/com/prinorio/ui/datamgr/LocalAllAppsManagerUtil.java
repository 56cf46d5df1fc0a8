package com.prinorio.ui.datamgr;

import com.prinorio.net.NetClient;

import java.util.HashMap;

/**
 * 上传本地已安装的应用
 */
public class LocalAllAppsManagerUtil {

	/**
	 * Posts the installed packages, each with its version code.
	 */
	public static void uploadAppInfo() {
		HashMap<String, Integer> apps;
		synchronized (MyGamesDataManager.class) {
			apps = new HashMap<String, Integer>(MyGamesDataManager.localGames);
		}
		NetClient.request("app_list", apps, Object.class, null);
	}
}
