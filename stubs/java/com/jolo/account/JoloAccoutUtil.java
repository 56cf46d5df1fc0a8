/*
 * STAND-IN for the account (sign-in) service, which is not here: nobody signs in, so
 * BaseApplication.getCurUser() stays null.
 */
package com.jolo.account;

import android.content.Context;
import android.util.Log;

public class JoloAccoutUtil {

	public static void initJoloAccountUtil(Context context, String channel) {
		Log.i("JoloAccoutUtil", "account service stand-in, channel " + channel);
	}
}
