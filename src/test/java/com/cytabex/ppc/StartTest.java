/*
 * Tests the start path without any server: first launch opens the intro, and a launch with the
 * current version stored opens the splash countdown. It also checks the device info JSON and
 * stopping and resuming the download and notification services. Service intents the app starts are
 * delivered with deliver(), and time on the main looper is advanced with idle().
 */
package com.cytabex.ppc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.cytabex.ppc.activity.AppIntroduceActivity;
import com.cytabex.ppc.activity.FrontCoverActivity;
import com.cytabex.ppc.activity.MainActivity;
import com.cytabex.ppc.service.DownLoadService;
import com.cytabex.ppc.service.NotificationService;
import com.prinorio.beans.ClientInfo;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.FileUtils;
import com.uytioo.gamecenter.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

/** Issue 2: the app's start, device info, stopping and continuing the services. */
public class StartTest extends AppTest {

	@Test
	public void startOpensIntroOnNewVersionElseSplashThatCountsDownToMainWithoutServer() throws Exception {
		assertEquals(AppIntroduceActivity.class.getName(), launch().getComponent().getClassName());
		assertTrue(new File(FileUtils.CFG_PATH_SDCARD_DOWNLOAD_DIR).isDirectory());
		assertEquals(3, shadowOf(app).getRegisteredReceivers().size());
		assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		DataStoreUtils.saveLocalInfo("version", ClientInfo.getInstance().apkVerName);
		FrontCoverActivity splash = open(launch());
		TextView second = splash.findViewById(R.id.second_tip_tv);
		assertEquals("3秒", second.getText().toString());
		// The first step of the countdown is polled. After it, each 1200 ms step moves the text
		// from 2秒 to 1秒 and then starts MainActivity and finishes the splash.
		waitFor(() -> {
			idle(1200);
			return "2秒".equals(second.getText().toString());
		});
		idle(1200);
		assertEquals("1秒", second.getText().toString());
		idle(1200);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void deviceInfoHasMacAndDeviceId() throws Exception {
		// With READ_PHONE_STATE granted, device_id is non-empty, and the JSON always has a mac
		// key.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		JSONObject info = new JSONObject(MainApplication.getDeviceInfo(app));
		assertTrue(info.has("mac"));
		assertFalse(info.getString("device_id").isEmpty());
	}

	@Test
	public void stopAllServiceStopsBothAndContinueResumesDownloads() throws Exception {
		launch();
		deliver();
		MainApplication.stopAllService();
		// Peeking leaves the stop intent, action 119, queued, so deliver() still runs it and both
		// services stop themselves. Continuing starts a service intent with action 1.
		Intent stopDownloads = shadowOf(app).peekNextStartedService();
		assertEquals(119, stopDownloads.getIntExtra("action", 0));
		deliver();
		assertTrue(shadowOf(service(DownLoadService.class)).isStoppedBySelf());
		assertTrue(shadowOf(service(NotificationService.class)).isStoppedBySelf());
		MainApplication.continueDownloadService();
		assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("action", 0));
	}
}
