/*
 * Keeps a snapshot of installed packages and their version codes; initLocalGames refreshes it and
 * isInstalled reads it, both under the class lock.
 */
package com.prinorio.ui.datamgr;

import android.content.pm.PackageInfo;

import com.prinorio.BaseApplication;

import java.util.HashMap;

/**
 * 本地已安装的应用
 */
public class MyGamesDataManager {
	/**
	 * Version codes of the installed packages, by package name.
	 */
	static final HashMap<String, Integer> localGames = new HashMap<String, Integer>();

	public static synchronized void initLocalGames() {
		// Cleared first so that uninstalled packages drop out.
		localGames.clear();
		for (PackageInfo info : BaseApplication.appContext.getPackageManager().getInstalledPackages(0)) {
			localGames.put(info.packageName, info.versionCode);
		}
	}

	public static synchronized boolean isInstalled(String pkgName, int versionCode) {
		Integer installed = localGames.get(pkgName);
		// For example, with version 5 installed, asking for 3 gives true and asking for 6 gives
		// false; a package that is not present gives false.
		return installed != null && installed >= versionCode;
	}
}
