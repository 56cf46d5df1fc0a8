/*
 * Tests the app's calls to the game-center server: the splash image, recreation while replies are
 * pending, partial image downloads, the about links, the client update offer, feedback and the
 * installed-app upload. Tests start the server with serve(), may replace a reply file with write()
 * and read what the app sent with posted(). Because the calls run in the background, assertions
 * poll with waitFor while idle() advances the main looper clock.
 */
package com.cytabex.ppc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytabex.ppc.activity.AboutActivity;
import com.cytabex.ppc.activity.FeedbackGameActivity;
import com.cytabex.ppc.activity.FrontCoverActivity;
import com.cytabex.ppc.activity.JumptoActivity;
import com.cytabex.ppc.activity.MainActivity;
import com.prinorio.beans.ClientInfo;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.FileUtils;
import com.sun.net.httpserver.HttpServer;
import com.uytioo.gamecenter.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** Issue 3: the calls to the game-center server, against the stand-in server. */
public class ServerTest extends AppTest {

	/**
	 * Each check advances the clock by 1.2 s and pops the next started activity, until one is
	 * MainActivity. Intents started before it are consumed and dropped.
	 */
	private void reachesMain() throws Exception {
		waitFor(() -> {
			idle(1200);
			Intent next = next();
			return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
		});
	}

	@Test
	public void splashStoresNewImageAndNextStartShowsItAndOpensItsActionUrl() throws Exception {
		serve();
		splash();
		String image = server + "/files/splash.png";
		waitFor(() -> BitmapMgr.getBitmapFromFile(image) != null);
		assertEquals(image, DataStoreUtils.readLocalInfo("m_img_url"));
		assertEquals(server + "/files/event.html", DataStoreUtils.readLocalInfo("m_img_a_url"));
		assertEquals(4102444800000L, DataStoreUtils.readLocalInfoForLong("end_time"));
		reachesMain();

		FrontCoverActivity later = open(launch());
		ImageView cover = later.findViewById(R.id.start_iv);
		assertTrue(cover.getDrawable() instanceof BitmapDrawable);
		cover.performClick();
		Intent action = next();
		assertEquals(JumptoActivity.class.getName(), action.getComponent().getClassName());
		assertEquals(server + "/files/event.html", action.getDataString());
		// After the tap, waiting lets the countdown run out. No further activity, such as a second
		// MainActivity, may be started.
		Thread.sleep(300);
		idle(5000);
		assertNull(next());
	}

	@Test
	public void startImageReplyWithoutImageUrlStoresNothing() throws Exception {
		serve();
		write("api/start_image.json", "{\"actionUrl\": \"http://gc.test/a\"}");
		FrontCoverActivity splash = splash();
		reachesMain();
		assertTrue(((ImageView) splash.findViewById(R.id.start_iv)).getDrawable() != null);
		assertEquals("", DataStoreUtils.readLocalInfo("m_img_a_url"));
		assertEquals(0, DataStoreUtils.readLocalInfoForLong("end_time"));
	}

	@Test
	public void splashTurnedBeforeAndDuringItsCountdownStillOpensMainOnce() throws Exception {
		serve();
		CountDownLatch hold = new CountDownLatch(1);
		for (String call : new String[] { "start_image", "client_version" }) {
			// Each handler waits for the latch, then replies with the stored file, with ${server}
			// replaced by the server address.
			httpServer.createContext("/" + call, exchange -> {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
				byte[] reply = new String(Files.readAllBytes(new File(DATA, "api/" + call + ".json").toPath()), "UTF-8")
						.replace("${server}", server).getBytes("UTF-8");
				// The content length is the byte count after UTF-8 encoding, not the character
				// count.
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			});
		}
		// Storing the current version makes the launch go to the splash rather than the intro.
		DataStoreUtils.saveLocalInfo("version", ClientInfo.getInstance().apkVerName);
		ActivityController<FrontCoverActivity> splash = Robolectric.buildActivity(FrontCoverActivity.class, launch()).setup();
		splash.recreate();
		hold.countDown();
		TextView second = splash.get().findViewById(R.id.second_tip_tv);
		waitFor(() -> {
			idle(100);
			return second.getText().toString().startsWith("2");
		});
		splash.recreate();
		reachesMain();
		idle(5000);
		assertNull(next());
	}

	@Test
	public void imageCacheFileAppearsOnlyWhenItsDownloadIsWhole() throws Exception {
		byte[] png = Files.readAllBytes(new File("stubs/data/files/splash.png").toPath());
		CountDownLatch rest = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		slow.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png, 0, 100);
			exchange.getResponseBody().flush();
			try {
				rest.await();
			} catch (InterruptedException e) {
			}
			exchange.getResponseBody().write(png, 100, png.length - 100);
			exchange.close();
		});
		slow.start();
		String url = "http://localhost:" + slow.getAddress().getPort() + "/i.png";
		File cache = new File(FileUtils.getImageCacheFileName(url));
		BitmapMgr.loadImageByUrl(url);
		waitFor(() -> Arrays.stream(cache.getParentFile().list()).anyMatch(name -> name.startsWith(cache.getName())));
		assertFalse(cache.exists());
		rest.countDown();
		waitFor(() -> BitmapMgr.getBitmapFromFile(url) != null);
		slow.stop(0);
	}

	@Test
	public void aboutShowsTheServersLinksAndHidesEmptyOnes() throws Exception {
		serve();
		write("api/basic_info.json", "{\"gc_weibo\": \"http://weibo.test/gc\", \"gc_weixin\": \"\", \"gc_bbs\": \"http://bbs.test\"}");
		splash();
		waitFor(() -> !DataStoreUtils.readLocalInfo("gc_bbs").isEmpty());
		AboutActivity about = open(new Intent(app, AboutActivity.class));
		assertEquals(View.GONE, about.findViewById(R.id.weixin_tv).getVisibility());
		about.findViewById(R.id.weibo_btn).performClick();
		assertEquals("http://weibo.test/gc", next().getDataString());
	}

	/**
	 * Replies with version code 2 for the app's own package and waits for the update dialog to
	 * appear.
	 */
	private AlertDialog offerNewerClient() throws Exception {
		serve();
		write("api/client_version.json", "{\"gameCode\": \"gc2\", \"gameName\": \"v2\", \"gamePkgName\": \"com.uytioo.gamecenter\","
				+ " \"gameVersionCode\": 2, \"downloadUrl\": \"${server}/files/gc2.apk\"}");
		splash();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerClientIsDownloadedWhenTheUserAgrees() throws Exception {
		offerNewerClient().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(AppManagerCenter.tasks.containsKey("gc2"));
		reachesMain();
	}

	@Test
	public void newerClientIsLeftWhenTheUserDeclines() throws Exception {
		offerNewerClient().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(AppManagerCenter.tasks.containsKey("gc2"));
		reachesMain();
	}

	@Test
	public void feedbackSendsCheckedReasonsAndTextWithTheGameCode() throws Exception {
		serve();
		MainApplication.initApp();
		FeedbackGameActivity feedback = open(new Intent(app, FeedbackGameActivity.class).putExtra("gamecode", "g7"));
		((CheckBox) feedback.findViewById(R.id.unable_load_cb)).setChecked(true);
		((CheckBox) feedback.findViewById(R.id.others_cb)).setChecked(true);
		EditText text = feedback.findViewById(R.id.game_feedback_et);
		text.setText(" slow ");
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(app.getString(R.string.send_fedbck_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		waitFor(() -> posted("feedback").contains("无法下载|其他|slow"));
		assertTrue(posted("feedback").contains("\"gameCode\":\"g7\""));
	}

	@Test
	public void feedbackRefusesBlankContentNoNetworkAndNoGame() throws Exception {
		serve();
		MainApplication.initApp();
		FeedbackGameActivity feedback = open(new Intent(app, FeedbackGameActivity.class).putExtra("gamecode", "g7"));
		((EditText) feedback.findViewById(R.id.game_feedback_et)).setText("  ");
		feedback.findViewById(R.id.feedback_send_btn).performClick();
		assertEquals(app.getString(R.string.feedback_msg_empty), ShadowToast.getTextOfLatestToast());
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ClientInfo.getAPNType(app);
		((CheckBox) feedback.findViewById(R.id.others_cb)).setChecked(true);
		feedback.findViewById(R.id.feedback_send_btn).performClick();
		assertEquals(app.getString(R.string.toast_net_error), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertTrue(open(new Intent(app, FeedbackGameActivity.class)).isFinishing());
		Thread.sleep(200);
		assertEquals("", posted("feedback"));
	}

	@Test
	public void splashUploadsTheInstalledApps() throws Exception {
		serve();
		splash();
		waitFor(() -> posted("app_list").contains("\"com.uytioo.gamecenter\":1"));
	}
}
