/*
 * Returns the app's version code as held by the ClientInfo singleton.
 */
package com.prinorio.ui.util;

import android.content.Context;

import com.prinorio.beans.ClientInfo;

public class VersionUtil {

	public static int getVersionCode(Context context) {
		return ClientInfo.getInstance().apkVerCode;
	}
}
