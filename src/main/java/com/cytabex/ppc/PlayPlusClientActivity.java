/*
 * Entry screen that shows nothing itself: it initialises the app, picks the next screen and
 * finishes. Non-empty MainApplication.exceptionInfo leads to the crash screen; otherwise a stored
 * "version" different from the installed version name opens the introduction, and a match opens
 * the cover screen.
 */
package com.cytabex.ppc;

import android.os.Bundle;
import android.text.TextUtils;

import com.cytabex.ppc.activity.AppIntroduceActivity;
import com.cytabex.ppc.activity.CrashActivity;
import com.cytabex.ppc.activity.FrontCoverActivity;
import com.cytabex.ppc.activity.RootActivity;
import com.prinorio.beans.ClientInfo;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;

/**
 * 启动界面：初始化应用，崩溃后打开崩溃界面，新版本首次启动打开介绍页，否则打开闪屏
 */
public class PlayPlusClientActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.initApp();
		if (!TextUtils.isEmpty(MainApplication.exceptionInfo)) {
			UIUtils.gotoActivity(CrashActivity.class);
		} else if (!DataStoreUtils.readLocalInfo("version").equals(ClientInfo.getInstance().apkVerName)) {
			UIUtils.gotoActivity(AppIntroduceActivity.class);
		} else {
			UIUtils.gotoActivity(FrontCoverActivity.class);
		}
		// Finishing takes this screen off the back stack, so back from the next screen never
		// returns here.
		finish();
	}

	@Override
	public String getActivityName() {
		return "PlayPlusClientActivity";
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {

	}
}
