/*
 * Checks for and creates launcher shortcuts by label. hasShortcut reads the pinned shortcuts from
 * ShortcutManager on API 26 and later, and queries the launcher's favorites provider before that.
 * createShortCut builds a launch intent for a target activity and sends it in the launcher's
 * install-shortcut broadcast.
 */
package com.prinorio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * 桌面快捷方式
 */
public class ShortcutUtil {

	public static boolean hasShortcut(Context context, String name) {
		if (Build.VERSION.SDK_INT >= 26) {
			ShortcutManager sm = context.getSystemService(ShortcutManager.class);
			for (ShortcutInfo info : sm.getPinnedShortcuts()) {
				// String.valueOf keeps a null label from throwing.
				if (name.equals(String.valueOf(info.getShortLabel()))) {
					return true;
				}
			}
			return false;
		}
		// Before API 26 the launcher keeps its shortcuts in its favorites table.
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					Uri.parse("content://com.android.launcher2.settings/favorites?notify=true"),
					new String[] { "title" }, "title=?", new String[] { name }, null);
			// Only an exact title match counts, and any failure of the query, such as a missing
			// provider, reads as no shortcut.
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				// Closed in finally, so the cursor is released on the early returns and on a
				// failure as well.
				cursor.close();
			}
		}
	}

	/**
	 * Asks the launcher, through its install-shortcut broadcast, for a shortcut that opens target.
	 */
	public static void createShortCut(Context context, int iconRes, String name, Class<?> target, Bundle extras) {
		Intent launch = new Intent(context, target);
		// ACTION_MAIN marks the intent as a launch of target, with any extras passed along to it.
		launch.setAction(Intent.ACTION_MAIN);
		if (extras != null) {
			launch.putExtras(extras);
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
		context.sendBroadcast(shortcut);
	}
}
