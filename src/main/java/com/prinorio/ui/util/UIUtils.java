/*
 * Navigation and display helpers shared across the app. Every start goes through the private
 * startActivity, which launches from the current activity context and adds a new-task flag when
 * that context is not an activity. gotoRelativeActivity passes its games through static fields of
 * the target screen. creatMygamesShortCut asks for the launcher shortcut only on API 26 and later.
 */
package com.prinorio.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.cytabex.ppc.PlayPlusClientActivity;
import com.cytabex.ppc.activity.GameDetailRelativeActivity;
import com.cytabex.ppc.activity.JumptoActivity;
import com.cytabex.ppc.activity.MainActivity;
import com.prinorio.BaseApplication;
import com.prinorio.beans.GameBean;
import com.prinorio.util.ShortcutUtil;
import com.uytioo.gamecenter.R;

import java.util.ArrayList;

public class UIUtils {

	/**
	 * 字体大小不随系统设置变化
	 */
	public static void fixBigFont() {
		Resources res = BaseApplication.appContext.getResources();
		Configuration config = res.getConfiguration();
		// Acts only when the scale differs; for example, 1.3 is set back to 1, and an unchanged
		// configuration is not pushed again.
		if (config.fontScale != 1) {
			config.fontScale = 1;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	public static void gotoWeb(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void gotoActivity(Class<?> cls) {
		startActivity(new Intent(BaseApplication.curActivityContext, cls));
	}

	/**
	 * @param index the main screen's page to show
	 */
	public static void gotoMainActivity(int index) {
		startActivity(new Intent(BaseApplication.curActivityContext, MainActivity.class).putExtra("index", index));
	}

	public static void jumptoActivity(String url, String from, String params) {
		Intent intent = new Intent(BaseApplication.curActivityContext, JumptoActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("from", from);
		intent.putExtra("params", params);
		startActivity(intent);
	}

	public static void gotoRelativeActivity(GameBean gameBean, ArrayList<GameBean> relativeGames) {
		// These are set before the start because the screen reads these static fields instead of
		// intent extras.
		GameDetailRelativeActivity.gameBean = gameBean;
		GameDetailRelativeActivity.relativeGames = relativeGames;
		gotoActivity(GameDetailRelativeActivity.class);
	}

	/**
	 * From API 26 asks the launcher to pin the app's shortcut, unless it is pinned already.
	 */
	public static void creatMygamesShortCut(boolean showTip) {
		Context context = BaseApplication.appContext;
		String name = context.getString(R.string.app_name);
		// Also returns early when a pinned shortcut already has the app name as its label, so
		// repeated calls ask only once.
		if (Build.VERSION.SDK_INT < 26 || ShortcutUtil.hasShortcut(context, name)) {
			return;
		}
		ShortcutManager sm = context.getSystemService(ShortcutManager.class);
		// ShortcutInfo requires its intent to carry an action, hence ACTION_VIEW.
		Intent launch = new Intent(context, PlayPlusClientActivity.class).setAction(Intent.ACTION_VIEW);
		ShortcutInfo info = new ShortcutInfo.Builder(context, "app_shortcut").setShortLabel(name)
				.setIcon(Icon.createWithResource(context, R.drawable.prinorio_icon)).setIntent(launch).build();
		// The tip shows only when the launcher accepted the request and the caller asked for the
		// tip.
		if (sm.requestPinShortcut(info, null) && showTip) {
			ToastUtils.showToast(R.string.set_new_shortcut);
		}
	}

	private static void startActivity(Intent intent) {
		Context context = BaseApplication.curActivityContext;
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
