/*
 * Thin wrappers over the Android Log: info uses the fixed tag, while i and d take the caller's
 * tag.
 */
package com.prinorio.util;

import android.util.Log;

public class JLog {
	private static final String TAG = "prinorio";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
