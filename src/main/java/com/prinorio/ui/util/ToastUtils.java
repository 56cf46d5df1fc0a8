/*
 * Shows a string resource as a toast from the application context, briefly for showToast and for
 * longer for showWarnningToast.
 */
package com.prinorio.ui.util;

import android.widget.Toast;

import com.prinorio.BaseApplication;

public class ToastUtils {

	public static void showToast(int resId) {
		Toast.makeText(BaseApplication.appContext, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showWarnningToast(int resId) {
		Toast.makeText(BaseApplication.appContext, resId, Toast.LENGTH_LONG).show();
	}
}
