/*
 * STAND-IN for the payment SDK's log switch, which is not here: it logs nothing.
 */
package com.jolo.jolopay.utils;

public class SLog {
	public static final int LEVEL_DEBUG = 3;

	public static void init(boolean enabled, boolean toFile, int level, boolean showThread) {
	}
}
