/*
 * Runs game APK downloads for AppManagerCenter's task map, driven by start commands. The "action"
 * extra picks start, pause, continue-all or stop, and the "gameCode" extra names the task. Each
 * started task gets a worker thread that streams the URL into a .part file beside the APK and
 * renames it on completion, posting progress, final state and notification updates to the main
 * thread. A task's worker field marks ownership: pausing or restarting replaces it, and a thread
 * that is no longer the worker stops copying and drops its pending updates.
 */
package com.cytabex.ppc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.AppManagerCenter.DownloadTask;
import com.prinorio.ui.notification.DownloadNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载服务：把游戏的APK下载到下载目录下的 gameCode.apk，每个游戏一个下载通知
 */
public class DownLoadService extends Service {
	public static final int ACTION_CONTINUE = 1;
	public static final int ACTION_START = 2;
	public static final int ACTION_PAUSE = 3;
	public static final int ACTION_STOP = 119;

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as after a sticky restart, gives action 0 and matches no case.
		int action = intent == null ? 0 : intent.getIntExtra("action", 0);
		DownloadTask task = intent == null ? null : AppManagerCenter.tasks.get(intent.getStringExtra("gameCode"));
		switch (action) {
		case ACTION_START:
			start(task);
			break;
		case ACTION_PAUSE:
			pause(task);
			break;
		case ACTION_CONTINUE:
			// 继续被中断的下载
			for (DownloadTask each : AppManagerCenter.tasks.values()) {
				// Only paused and failed tasks restart; downloaded or running ones are left alone.
				if (each.state == AppManagerCenter.APP_STATE_PAUSED || each.state == AppManagerCenter.APP_STATE_ERROR) {
					start(each);
				}
			}
			break;
		case ACTION_STOP:
			for (DownloadTask each : AppManagerCenter.tasks.values()) {
				pause(each);
			}
			// Pausing each task first clears every worker, so each thread stops at its next loop
			// check.
			stopSelf();
			break;
		}
		return START_STICKY;
	}

	/**
	 * Starts the task's download from its beginning.
	 */
	private void start(final DownloadTask task) {
		// A task already downloading is ignored, so a repeated start cannot spawn a second thread
		// for it.
		if (task == null || task.state == AppManagerCenter.APP_STATE_DOWNLOADING) {
			return;
		}
		task.state = AppManagerCenter.APP_STATE_DOWNLOADING;
		task.progress = 0;
		if (task.notification == null) {
			task.notification = new DownloadNotification(task.game);
		}
		task.notification.showDownloadNotification(0);
		AppManagerCenter.refreshUI(task.game.gamePkgName);
		// The thread is stored as worker before it starts, so its first loop check already sees
		// itself as owner.
		task.worker = new Thread() {
			@Override
			public void run() {
				download(task, this);
			}
		};
		task.worker.start();
	}

	private void pause(DownloadTask task) {
		if (task == null || task.state != AppManagerCenter.APP_STATE_DOWNLOADING) {
			return;
		}
		// Clearing worker is what stops the thread, because its loop and its posted updates
		// compare against this field.
		task.worker = null;
		task.state = AppManagerCenter.APP_STATE_PAUSED;
		task.notification.showDownloadPauseNotification();
		AppManagerCenter.refreshUI(task.game.gamePkgName);
	}

	/**
	 * Runs on the task's worker thread, which stops copying once it is no longer the worker.
	 */
	private void download(final DownloadTask task, final Thread worker) {
		File apk = AppManagerCenter.getApkFile(task.game.gameCode);
		File part = new File(apk.getPath() + ".part");
		boolean done = false;
		try {
			URLConnection conn = new URL(task.game.downloadUrl).openConnection();
			long total = conn.getContentLength();
			long read = 0;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				int n;
				// Checked before each read: after a pause the thread leaves once the current read
				// returns, writing nothing more.
				while (task.worker == worker && (n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					read += n;
					// getContentLength gives -1 when the length is unknown; max(total, read) keeps
					// the divisor positive and caps the result at 100. Example: total 2,000,000
					// and read 500,000 give 25, while total -1 gives 100 at every step.
					final int progress = (int) (read * 100 / Math.max(total, read));
					// Only a changed percentage is posted, so progress costs at most one
					// main-thread post per percentage point.
					if (progress != task.progress) {
						task.progress = progress;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Rechecked on the main thread because a pause or restart may have
								// come after the post.
								if (task.worker == worker) {
									task.notification.setProgress(progress);
									AppManagerCenter.refreshUI(task.game.gamePkgName);
								}
							}
						});
					}
				}
			}
			// A paused copy is never renamed, so no partial file appears under the APK name; a
			// failed rename counts as an error.
			done = task.worker == worker && part.renameTo(apk);
		} catch (IOException e) {
		}
		final boolean finished = done;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A replaced worker leaves the task's state to the thread or pause that replaced
				// it.
				if (task.worker != worker) {
					return;
				}
				task.worker = null;
				task.state = finished ? AppManagerCenter.APP_STATE_DOWNLOADED : AppManagerCenter.APP_STATE_ERROR;
				if (finished) {
					task.notification.showDownloadFinishNotification();
				} else {
					task.notification.showDownloadErrorNotification();
				}
				AppManagerCenter.refreshUI(task.game.gamePkgName);
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
