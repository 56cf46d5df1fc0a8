/*
 * Deletes the app's own stored data: each database, each preferences file, and the contents of the
 * internal cache and files folders.
 */
package com.prinorio.util;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的数据库、SharedPreferences、内部缓存和文件
 */
public class CleanDataUtil {

	public static void cleanDatabases(Context context) {
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	/**
	 * deleteSharedPreferences also drops the loaded copies, so nothing stored before is read
	 * again in this process.
	 */
	public static void cleanSharedPreference(Context context) {
		String[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
		if (files != null) {
			for (String file : files) {
				// The preference name is the file name without ".xml"; for example, local_info.xml
				// becomes local_info.
				context.deleteSharedPreferences(file.replaceAll("\\.xml$", ""));
			}
		}
	}

	public static void cleanInternalCache(Context context) {
		cleanFolder(context.getCacheDir());
	}

	public static void cleanFiles(Context context) {
		cleanFolder(context.getFilesDir());
	}

	private static void cleanFolder(File folder) {
		// Empties the folder but keeps the folder itself; a null listing, such as for a missing
		// folder, deletes nothing.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				FileUtils.deleteFile(file.getPath());
			}
		}
	}
}
