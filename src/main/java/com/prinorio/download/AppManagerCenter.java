/*
 * Keeps the process's static registry of game downloads and lets UI code observe it. startDownload
 * and pauseDownload only record the task and send a command to DownLoadService, which changes the
 * task's state, progress and worker. Each change is announced to the registered listeners through
 * refreshUI. getGameAppState checks three sources in order: installed games, then the live task,
 * then an APK file on disk.
 */
package com.prinorio.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.cytabex.ppc.service.DownLoadService;
import com.prinorio.BaseApplication;
import com.prinorio.beans.GameBean;
import com.prinorio.ui.datamgr.MyGamesDataManager;
import com.prinorio.ui.notification.DownloadNotification;
import com.prinorio.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 游戏下载与安装状态：下载由DownLoadService执行，每次变化通知所有刷新句柄
 */
public class AppManagerCenter {
	public static final int APP_STATE_DOWNLOADING = 1;
	public static final int APP_STATE_PAUSED = 2;
	public static final int APP_STATE_ERROR = 3;
	public static final int APP_STATE_DOWNLOADED = 4;
	public static final int APP_STATE_INSTALLED = 8;
	public static final int APP_STATE_UNEXIST = 4096;

	/**
	 * The downloads of this process by game code, in the order they were started.
	 */
	public static final LinkedHashMap<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();
	/**
	 * Listeners in registration order, without duplicates. A screen adds one on create and removes
	 * it on destroy; until removed, this static list keeps the listener reachable.
	 */
	private static final ArrayList<UIDownLoadListener> refreshHandles = new ArrayList<UIDownLoadListener>();

	public static class DownloadTask {
		public final GameBean game;
		public volatile int state = APP_STATE_UNEXIST;
		public volatile int progress;
		/**
		 * The thread copying the file; cleared when the download is paused, which stops it.
		 */
		public volatile Thread worker;
		public DownloadNotification notification;

		DownloadTask(GameBean game) {
			this.game = game;
		}
	}

	public static void setDownloadRefreshHandle(UIDownLoadListener handle) {
		if (!refreshHandles.contains(handle)) {
			refreshHandles.add(handle);
		}
	}

	public static void removeDownloadRefreshHandle(UIDownLoadListener handle) {
		refreshHandles.remove(handle);
	}

	public static void refreshUI(String pkgName) {
		// Iterates a copy, so a listener may add or remove handles during its callback without a
		// ConcurrentModificationException.
		for (UIDownLoadListener handle : new ArrayList<UIDownLoadListener>(refreshHandles)) {
			handle.onRefreshUI(pkgName);
		}
	}

	public static int getGameAppState(String pkgName, String gameCode, int versionCode) {
		// Installed status is checked first, so it outranks any task state.
		if (MyGamesDataManager.isInstalled(pkgName, versionCode)) {
			return APP_STATE_INSTALLED;
		}
		DownloadTask task = tasks.get(gameCode);
		if (task != null) {
			return task.state;
		}
		// With no task in this process, an existing APK file counts as downloaded.
		return getApkFile(gameCode).exists() ? APP_STATE_DOWNLOADED : APP_STATE_UNEXIST;
	}

	public static int getProgress(String gameCode) {
		DownloadTask task = tasks.get(gameCode);
		return task == null ? 0 : task.progress;
	}

	public static ArrayList<GameBean> getDownloadGames() {
		ArrayList<GameBean> games = new ArrayList<GameBean>();
		for (DownloadTask task : tasks.values()) {
			games.add(task.game);
		}
		return games;
	}

	public static File getApkFile(String gameCode) {
		return new File(FileUtils.CFG_PATH_SDCARD_DOWNLOAD_DIR, gameCode + ".apk");
	}

	public static void startDownload(GameBean game) {
		// An existing task is kept, so a restart reuses its notification instead of adding a
		// second entry.
		if (!tasks.containsKey(game.gameCode)) {
			tasks.put(game.gameCode, new DownloadTask(game));
		}
		sendAction(DownLoadService.ACTION_START, game.gameCode);
	}

	public static void pauseDownload(String gameCode) {
		sendAction(DownLoadService.ACTION_PAUSE, gameCode);
	}

	private static void sendAction(int action, String gameCode) {
		// Relies on BaseApplication.onCreate having set the application context, which works from
		// any caller.
		Context context = BaseApplication.appContext;
		context.startService(new Intent(context, DownLoadService.class).putExtra("action", action)
				.putExtra("gameCode", gameCode));
	}

	public static void installApk(Context context, String gameCode) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, "com.prinorio.gamecenter.fileProvider",
				getApkFile(gameCode)), "application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI; NEW_TASK lets a non-activity
		// context start it.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
