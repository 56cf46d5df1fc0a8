/*
 * Holds the installed package name and version, read once from the PackageManager on the first
 * getInstance, plus the last network type seen, kept in a static field. getAPNType refreshes that
 * field and netIsConnect only reads it, so a current answer needs getAPNType first.
 */
package com.prinorio.beans;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prinorio.BaseApplication;

public class ClientInfo {
	private static ClientInfo instance;
	/**
	 * The network type read last by getAPNType; -1 while no network is connected.
	 */
	private static int apnType = -1;

	public String apkVerName;
	public int apkVerCode;
	public String packageName;

	public static synchronized ClientInfo getInstance() {
		// Needs BaseApplication.appContext already set; if the package lookup fails, the version
		// name stays null and the code 0.
		if (instance == null) {
			instance = new ClientInfo();
			Context context = BaseApplication.appContext;
			instance.packageName = context.getPackageName();
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(instance.packageName, 0);
				instance.apkVerName = info.versionName;
				instance.apkVerCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return instance;
	}

	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected also stores -1.
		apnType = (info != null && info.isConnected()) ? info.getType() : -1;
		return apnType;
	}

	public static boolean netIsConnect() {
		return apnType != -1;
	}
}
