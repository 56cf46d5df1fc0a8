/*
 * Sets up process-wide state once per run: crash handling, file paths, analytics settings, account
 * and local game data, a memory cache, logging, the download and notification services, and three
 * broadcast receivers. initApp guards this with the static hasInit flag. If a crash file from an
 * earlier run exists, initApp reads it into exceptionInfo, deletes it and clears the flag, so the
 * full setup runs on a later call instead. Receivers and the cache live in static fields, so the
 * register, unregister, stop and continue helpers can reach them from anywhere through the
 * inherited appContext.
 */
package com.cytabex.ppc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jolo.account.JoloAccoutUtil;
import com.jolo.jolopay.utils.SLog;
import com.prinorio.BaseApplication;
import com.prinorio.cache.MemeryCache;
import com.prinorio.ui.datamgr.MyFavorDataMgr;
import com.prinorio.ui.datamgr.MyGamesDataManager;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.FileUtils;
import com.prinorio.util.JLog;
import com.cytabex.ppc.receiver.AppBroadcast;
import com.cytabex.ppc.receiver.NetStateReceiver;
import com.cytabex.ppc.receiver.UserBroadcast;
import com.cytabex.ppc.service.DownLoadService;
import com.cytabex.ppc.service.NotificationService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MainApplication extends BaseApplication {
	/**
	 * Crash log text read by initApp; stays null when no crash file was found.
	 */
	public static String exceptionInfo;
	private static MemeryCache memeryCache = null;
	private static NetStateReceiver netstateReceiver;
	private static UserBroadcast userBroadcast;
	private static AppBroadcast appBroadcast;
	/**
	 * Set before setup begins, so a repeated initApp call does nothing; only the crash-file path
	 * resets it to false.
	 */
	private static boolean hasInit = false;

	@Override
	public void onCreate() {
		super.onCreate();
		UIUtils.fixBigFont();
	}

	/**
	 * Builds a JSON string with "mac" and "device_id". The device ID falls back from the telephony
	 * ID to the MAC address, then to the secure Android ID. For example, a null telephony ID and a
	 * MAC of "m" give device_id "m". Any exception is printed and null is returned.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			// Reached only when both the telephony ID and the MAC are empty.
			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);
			return json.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 初始化相关配置 此函数初始化的资源，应用程序终止时会回收，只初始化一次
	 * */
	public static void initApp() {
		JLog.info("initAppData hasInit" + hasInit);
		if (!hasInit) {
			hasInit = true;
			// The crash handler is installed first so that failures in the later setup steps are
			// captured.
			CrashHandler.getInstance().init(appContext);
			// 初始化文件保存路径
			FileUtils.initAppPath();
			// 关闭Activity时间统计
			MobclickAgent.openActivityDurationTrack(false);
			// 检测未处理的异常文件
			File crashFile = new File(FileUtils.CFG_APP_CRASH_FILE);
			if (crashFile.exists()) {
				// 崩溃文件日志
				exceptionInfo = FileUtils
						.readString(FileUtils.CFG_APP_CRASH_FILE);
				JLog.info("initAppData crashFile.exists = " + exceptionInfo);
				// Deleting the file keeps the same log from being picked up again on the next
				// start.
				crashFile.delete();
				// CrashActivity重启应用时再完整初始化
				hasInit = false;
			} else {
				// 初始化jolo基础库
				initBaseApp();
				// 初始化账户相关功能
				JoloAccoutUtil.initJoloAccountUtil(appContext,
						"system");
				// 初始化收藏数据
				MyFavorDataMgr.initMyFavorDataMgr();
				// 初始化本地游戏
				MyGamesDataManager.initLocalGames();
				// 应用程序缓存数据
				memeryCache = new MemeryCache();
				// 初始化Log日志
				SLog.init(false, false, SLog.LEVEL_DEBUG, false);
				// 启动下载服务
				startDownloadService();
				registerBroadcastReceiver();
				// 启动通知服务
				NotificationService.restartNotificationService(appContext);
			}
		}
	}

	/**
	 * 注册广播 网络状态监听，屏幕解锁，应用安装监听广播
	 * */
	public static void registerBroadcastReceiver() {
		// netstateReceiver acts as the flag for all three receivers because they are created
		// together. A second call does nothing while it is non-null.
		if (netstateReceiver == null) {
			netstateReceiver = new NetStateReceiver();
			IntentFilter netChangeFilter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			appContext.registerReceiver(netstateReceiver, netChangeFilter);// 注册广播接收机

			userBroadcast = new UserBroadcast();
			IntentFilter userFilter = new IntentFilter(
					Intent.ACTION_USER_PRESENT);
			appContext.registerReceiver(userBroadcast, userFilter);// 注册广播接收机

			IntentFilter appFilter = new IntentFilter();
			appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			appFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			// Package broadcasts carry a package: URI, so without this scheme the filter would
			// match none of them.
			appFilter.addDataScheme("package");
			appBroadcast = new AppBroadcast();
			appContext.registerReceiver(appBroadcast, appFilter);
		}
	}

	/**
	 * 应用程序关闭时，移除注册的广播
	 * */
	public static void unregisterBroadcastReceiver() {
		// Each receiver is unregistered only if set, then nulled. A repeated call skips receivers
		// that are already gone, and registerBroadcastReceiver can register them again later.
		if (appContext != null) {
			if (netstateReceiver != null) {
				appContext.unregisterReceiver(netstateReceiver);
				netstateReceiver = null;
			}

			if (userBroadcast != null) {
				appContext.unregisterReceiver(userBroadcast);
				userBroadcast = null;
			}

			if (appBroadcast != null) {
				appContext.unregisterReceiver(appBroadcast);
				appBroadcast = null;
			}
		}
	}

	/**
	 * 启动下载服务
	 */
	private static void startDownloadService() {
		Intent intentManager = new Intent(appContext, DownLoadService.class);
		appContext.startService(intentManager);
		JLog.i("mainApp", "startDownloadService");
	}

	/**
	 * 停止所有的下载服务，或者状态检测
	 * */
	public static void stopAllService() {
		if (appContext != null) {
			Intent stopDownLoadIntent = new Intent(appContext,
					DownLoadService.class);
			// Stopping is sent through startService with the ACTION_STOP extra, so the request
			// reaches the service as a command rather than through stopService.
			stopDownLoadIntent.putExtra("action", DownLoadService.ACTION_STOP);
			appContext.startService(stopDownLoadIntent);
			NotificationService.startNotification(appContext, NotificationService.ACTION_STOP);
		}
	}

	/**
	 * 如果参数里设置为连续下载，下载服务就会连续下载
	 * */
	public static void continueDownloadService() {
		if (appContext != null) {
			Intent continueService = new Intent(appContext,
					DownLoadService.class);
			continueService.putExtra("action",
					DownLoadService.ACTION_CONTINUE);
			appContext.startService(continueService);
		}
	}

	/**
	 * 获得MemeryCache对象
	 * */
	public static MemeryCache getMemeryCache() {
		// Created lazily when initApp has not run or took the crash path, so callers never receive
		// null.
		if (memeryCache == null) {
			memeryCache = new MemeryCache();
		}
		return memeryCache;
	}

}
