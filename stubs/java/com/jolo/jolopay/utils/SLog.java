/*
 * STAND-IN for the payment SDK's log switch, which is not here: it keeps the settings it is given.
 */
package com.jolo.jolopay.utils;

public class SLog {
	public static final int LEVEL_DEBUG = 3;
	public static int level = LEVEL_DEBUG;
	public static boolean enabled;

	public static void init(boolean enabled, boolean toFile, int level, boolean showThread) {
		SLog.enabled = enabled;
		SLog.level = level;
	}
}
