package com.prinorio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinorio.BaseApplication;

/**
 * 本地键值存储，全部存放在一个SharedPreferences文件中
 */
public class DataStoreUtils {
	private static final String LOCAL_INFO = "local_info";

	private static SharedPreferences getPreferences() {
		return BaseApplication.appContext.getSharedPreferences(LOCAL_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" for a key never stored.
	 */
	public static String readLocalInfo(String key) {
		return getPreferences().getString(key, "");
	}

	public static void saveLocalInfo(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * Returns 0 for a key never stored or not a number.
	 */
	public static long readLocalInfoForLong(String key) {
		try {
			return Long.parseLong(readLocalInfo(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
