/*
 * Runs after a crash: after a short delay it reports the stored exception text, wipes the app's
 * databases, preferences, internal cache and files, then restarts the app five seconds later. The
 * two steps run in order as handler messages on the main thread.
 */
package com.cytabex.ppc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.prinorio.beans.ClientInfo;
import com.prinorio.net.datasource.statistics.UploadErrorLogNetSource;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.CleanDataUtil;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.PlayPlusClientActivity;
import com.uytioo.gamecenter.R;

public class CrashActivity extends RootActivity {

	private static final int CLEAN_APP_DATA = 1;
	/**
	 * The application context is used so the cleanup calls do not depend on this activity's
	 * lifetime.
	 */
	private Context ctx;
	protected static final int RESTART_APP = 2;
	private static final String TAG = "CrashActivity";
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (CLEAN_APP_DATA == msg.what) {
				String exceptionInfo = MainApplication.exceptionInfo;
				// The report is sent only when exception text was captured, but the data wipe
				// always runs.
				if (!TextUtils.isEmpty(exceptionInfo)) {
					UploadErrorLogNetSource.sendErrorLog(exceptionInfo,
							119);
					Log.e(TAG, exceptionInfo);
				}
				CleanDataUtil.cleanDatabases(ctx);
				CleanDataUtil.cleanSharedPreference(ctx);
				CleanDataUtil.cleanInternalCache(ctx);
				CleanDataUtil.cleanFiles(ctx);
				// The restart is queued only after the cleanup calls return, so the app
				// reinitialises from empty storage.
				handler.sendEmptyMessageDelayed(RESTART_APP, 5000);

			} else if (RESTART_APP == msg.what) {
				// The app is reinitialised before the main activity is opened, and then this
				// screen closes.
				// The crash has been handled, so the launcher must not return here.
				MainApplication.exceptionInfo = null;
				MainApplication.initApp();
				UIUtils.gotoActivity(PlayPlusClientActivity.class);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crash);
		setTitle(R.string.crash_title);

		ctx = getApplicationContext();
		ClientInfo.getAPNType(ctx);

		// The 200 ms delay queues the cleanup instead of running it inside onCreate.
		handler.sendEmptyMessageDelayed(CLEAN_APP_DATA, 200);
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {
		
	}

	@Override
	public String getActivityName() {
		return "CrashActivity";
	}
}
