/*
 * Tests the news and reminder notifications and the app's broadcast receivers under Robolectric.
 * Each test launches the app and delivers the services it starts, then calls
 * NotificationService.startNotification and delivers again. It then checks the posted
 * notifications, the started services and the values in DataStoreUtils. News depends on a fetched
 * message list, on its icon being on file and on two stored switches. The reminder depends on
 * last_activate_t and the remind switch.
 */
package com.cytabex.ppc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.cytabex.ppc.activity.JumptoActivity;
import com.cytabex.ppc.service.NotificationService;
import com.prinorio.beans.ClientInfo;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.util.DataStoreUtils;
import com.uytioo.gamecenter.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Issue 5: news push, the reminder and the broadcast receivers. */
public class NotifyTest extends AppTest {

	/**
	 * Requests one news notification, delivers it and returns how many notifications are posted
	 * now. Nothing here cancels them between calls, so a later call also counts earlier ones.
	 */
	private int shown() throws Exception {
		NotificationService.startNotification(app, NotificationService.ACTION_NOTIFY_NEWS);
		deliver();
		return shadowOf(notifications()).size();
	}

	/**
	 * Consumes the next started service intent and returns its action extra, or 0 when it has
	 * none. Successive calls therefore read the started services in the order they were started.
	 */
	private int action() {
		return shadowOf(app).getNextStartedService().getIntExtra("action", 0);
	}

	@Test
	public void newsRefreshesFirstThenShowsTheNextMessageOpeningItsUri() throws Exception {
		serve();
		write("api/push_msgs.json", "[{\"id\": 7, \"uri\": \"http://news.test/7\", \"title\": \"T\", \"content\": \"C\","
				+ " \"icon\": \"${server}/files/splash.png\"}]");
		launch();
		deliver();
		// The first request posts nothing. Only after the message's icon is on file does the next
		// request post a notification.
		assertEquals(0, shown());
		waitFor(() -> BitmapMgr.getBitmapFromFile(server + "/files/splash.png") != null);
		assertEquals(1, shown());
		Notification news = shadowOf(notifications()).getAllNotifications().get(0);
		ImageView icon = news.contentView.apply(app, null).findViewById(R.id.icon);
		assertEquals(160, ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
		// The tap intent opens JumptoActivity with the message uri as data, gamezone_push as from
		// and the message id as params. The shown id is then stored as last_notify_id.
		Intent open = shadowOf(news.contentIntent).getSavedIntent();
		assertEquals(JumptoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://news.test/7", open.getDataString());
		assertEquals("gamezone_push", open.getStringExtra("from"));
		assertEquals("7", open.getStringExtra("params"));
		assertEquals("7", DataStoreUtils.readLocalInfo("last_notify_id"));
	}

	@Test
	public void newsObeysBothSwitchesDropsMessagesWithoutUriAndShowsBigImages() throws Exception {
		serve();
		write("api/push_msgs.json", "[{\"id\": 1, \"title\": \"no uri\"}, {\"id\": 2, \"displayType\": 2,"
				+ " \"uri\": \"http://news.test/2\", \"icon\": \"${server}/files/splash.png\"}]");
		launch();
		deliver();
		// With the switch stored under the key true set to off, no news appears. With that switch
		// on but notify_news false, none appears either.
		DataStoreUtils.saveLocalInfo("true", "off");
		assertEquals(0, shown());
		DataStoreUtils.saveLocalInfo("true", "on");
		DataStoreUtils.saveLocalInfo("notify_news", "false");
		assertEquals(0, shown());
		// Gives any background request time to arrive, so the empty result proves that no
		// push_msgs call was made while notify_news was false.
		Thread.sleep(200);
		assertEquals("", posted("push_msgs"));
		DataStoreUtils.saveLocalInfo("notify_news", "true");
		assertEquals(0, shown());
		waitFor(() -> BitmapMgr.getBitmapFromFile(server + "/files/splash.png") != null);
		// Once the icon is on file, one request still shows nothing. The next shows message 2, the
		// only one with a uri, whose displayType is 2.
		assertEquals(0, shown());
		assertEquals(1, shown());
		assertNotNull(shadowOf(notifications()).getAllNotifications().get(0).bigContentView);
		assertEquals("2", DataStoreUtils.readLocalInfo("last_notify_id"));
	}

	@Test
	public void reminderIsPostedOncePerIntervalAndNotWhenSwitchedOff() throws Exception {
		launch();
		deliver();
		NotificationService.startNotification(app, NotificationService.ACTION_REMIND_USER);
		deliver();
		// The reminder is posted under id 0x102, opens PlayPlusClientActivity and stores a
		// positive last_activate_t.
		Notification remind = shadowOf(notifications()).getNotification(0x102);
		assertEquals(PlayPlusClientActivity.class.getName(),
				shadowOf(remind.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(DataStoreUtils.readLocalInfoForLong("last_activate_t") > 0);
		// Clearing the posted notifications means the next count shows only what the repeated
		// request adds, which within the interval is nothing.
		notifications().cancelAll();
		NotificationService.startNotification(app, NotificationService.ACTION_REMIND_USER);
		deliver();
		assertEquals(0, shadowOf(notifications()).size());
		// Zeroing last_activate_t removes the interval as a reason, so the empty result below
		// comes from the remind switch alone.
		DataStoreUtils.saveLocalInfo("last_activate_t", "0");
		DataStoreUtils.saveLocalInfo("remind", "off");
		NotificationService.startNotification(app, NotificationService.ACTION_REMIND_USER);
		deliver();
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void receiversFollowNetworkUnlockAndPackagesUntilUnregistered() throws Exception {
		launch();
		deliver();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// With no active network, the connectivity broadcast leaves ClientInfo offline and starts
		// no service. Once WiFi is connected, it reports online and starts a service with action
		// 1.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idle(0);
		assertFalse(ClientInfo.netIsConnect());
		assertEquals(null, shadowOf(app).getNextStartedService());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idle(0);
		assertTrue(ClientInfo.netIsConnect());
		assertEquals(1, action());

		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle(0);
		// Unlocking starts the news request and then the reminder, in that order.
		assertEquals(NotificationService.ACTION_NOTIFY_NEWS, action());
		assertEquals(NotificationService.ACTION_REMIND_USER, action());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.game.g1";
		// The package is installed before the broadcast so the state lookup finds it. The refresh
		// handle collects each package name it is given.
		shadowOf(app.getPackageManager()).installPackage(installed);
		List<String> heard = new ArrayList<>();
		AppManagerCenter.setDownloadRefreshHandle(heard::add);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.g1")));
		idle(0);
		assertEquals(AppManagerCenter.APP_STATE_INSTALLED, AppManagerCenter.getGameAppState("com.game.g1", "g1", 0));
		assertEquals("com.game.g1", heard.get(0));

		MainApplication.unregisterBroadcastReceiver();
		assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
	}
}
