/*
 * Tests single screens by opening each activity with an intent and optional saved state, reading
 * its views and driving clicks, touches and listeners. It follows what the screen starts by
 * popping started activity intents through next(). Screens covered are the about page with its
 * hidden tap gesture, the intro pager, the image gallery, the video player, crash recovery, the
 * web panel with its links and controls, and the splash with a cached image. Stored values in
 * DataStoreUtils and the BitmapMgr image cache carry state between setup and assertions.
 */
package com.cytabex.ppc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cytabex.ppc.activity.AboutActivity;
import com.cytabex.ppc.activity.AppIntroduceActivity;
import com.cytabex.ppc.activity.BigImgViewActivity;
import com.cytabex.ppc.activity.CrashActivity;
import com.cytabex.ppc.activity.FrontCoverActivity;
import com.cytabex.ppc.activity.GameDetailRelativeActivity;
import com.cytabex.ppc.activity.GameDetailVideoActivity;
import com.cytabex.ppc.activity.JumptoActivity;
import com.cytabex.ppc.activity.MainActivity;
import com.prinorio.BaseApplication;
import com.prinorio.beans.UserBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.ui.widget.WebViewPanel;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.FileUtils;
import com.uytioo.gamecenter.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Issue 6: the screens, crash recovery, the web panel and links, the splash's details. */
public class ScreensTest extends AppTest {

	/**
	 * Reads the target class of an explicit intent. An intent without a component would fail here.
	 */
	private static String name(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * Looks up a view by id and casts it to TextView to read its text.
	 */
	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsVersionAndFiveQuickTapsOnTheIconOpenApkAbout() throws Exception {
		MainApplication.initApp();
		AboutActivity about = open(new Intent(app, AboutActivity.class));
		View screen = about.getWindow().getDecorView();
		assertEquals("关于", text(screen, R.id.action_bar_title));
		assertEquals("游戏中心 版本 1.0", text(screen, R.id.setting_about));
		View icon = about.findViewById(R.id.app_icon_iv);
		for (int tap = 0; tap < 4; tap++) {
			icon.performClick();
		}
		Thread.sleep(1100);
		icon.performClick();
		assertNull(next());
		for (int tap = 0; tap < 4; tap++) {
			icon.performClick();
		}
		View apkAbout = open(next()).getWindow().getDecorView();
		assertEquals("版本数：1", text(apkAbout, R.id.setting_about));
	}

	@Test
	public void introShowsGoOnlyOnTheLastPageAndItStoresTheVersion() throws Exception {
		AppIntroduceActivity intro = open(launch());
		ViewPager pager = intro.findViewById(R.id.pager);
		View go = intro.findViewById(R.id.goto_view);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, go.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		assertEquals("1.0", DataStoreUtils.readLocalInfo("version"));
		assertEquals(MainActivity.class.getName(), name(next()));
	}

	@Test
	public void galleryShowsCachedLargeImagesElseTheSmallOneUntilTheLargeArrives() throws Exception {
		serve();
		MainApplication.initApp();
		String cached = server + "/files/splash.png";
		BitmapMgr.loadBitmapToCacheSync(cached, false);
		// Copies the served image under a new name, so page 2 has a URL that loads but is not yet
		// in the cache.
		Files.copy(new File(DATA, "files/splash.png").toPath(), new File(DATA, "files/late.png").toPath());
		Intent intent = new Intent(app, BigImgViewActivity.class).putExtra("currentItem", 1)
				.putStringArrayListExtra("big_url", new ArrayList<>(Arrays.asList(cached, server + "/files/none.png", server + "/files/late.png")))
				.putStringArrayListExtra("small_url", new ArrayList<>(Arrays.asList(cached, cached, cached)));
		BigImgViewActivity gallery = open(intent);
		ViewPager pager = gallery.findViewById(R.id.pager);
		assertEquals(1, ((CirclePageIndicator) gallery.findViewById(R.id.indicator)).getCurrentItem());
		View[] pages = new View[3];
		// Builds each page view through the adapter, so all three can be inspected without
		// swiping.
		for (int i = 0; i < 3; i++) {
			pages[i] = (View) pager.getAdapter().instantiateItem(pager, i);
		}
		assertEquals(View.INVISIBLE, pages[0].findViewById(R.id.loading_pb).getVisibility());
		assertEquals(View.VISIBLE, pages[1].findViewById(R.id.loading_pb).getVisibility());
		assertNotNull(((ImageView) pages[1].findViewById(R.id.big_img)).getDrawable());
		waitFor(() -> pages[2].findViewById(R.id.loading_pb).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void videoPlaysFromTheSavedPositionOncePreparedAndWaitsWithoutUrl() throws Exception {
		Bundle saved = new Bundle();
		saved.putInt("seekTo", 5000);
		GameDetailVideoActivity player = open(new Intent(app, GameDetailVideoActivity.class).putExtra("gameVideoUrl", "http://v.test/a.mp4"), saved);
		VideoView video = player.findViewById(R.id.video);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals("http://v.test/a.mp4", shadow.getVideoURIString());
		shadow.getOnPreparedListener().onPrepared(null);
		assertEquals(5000, video.getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		GameDetailVideoActivity empty = open(new Intent(app, GameDetailVideoActivity.class));
		assertNull(shadowOf((VideoView) empty.findViewById(R.id.video)).getVideoURIString());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.loading_pb).getVisibility());
	}

	@Test
	public void crashIsReportedDataWipedAndTheRestartIsANormalStart() throws Exception {
		serve();
		launch();
		DataStoreUtils.saveLocalInfo("version", "1.0");
		// Throwing on a separate thread sends the exception to the uncaught-exception handler
		// instead of failing the test thread.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		crash.join();
		newProcess();
		assertEquals(CrashActivity.class.getName(), name(launch()));
		open(new Intent(app, CrashActivity.class));
		idle(200);
		assertEquals("", DataStoreUtils.readLocalInfo("version"));
		waitFor(() -> posted("error_log").contains("boom"));
		idle(5000);
		open(next());
		assertEquals(AppIntroduceActivity.class.getName(), name(next()));
		assertNotNull(get(MainApplication.class, "netstateReceiver"));
	}

	@Test
	public void webPanelLoadsWithHeadersAndFollowsLinks() throws Exception {
		MainApplication.initApp();
		BaseApplication.curUser = new UserBean();
		BaseApplication.curUser.sessionid = "s1";
		UIUtils.jumptoActivity("http://gc.test/a", "push", "9");
		WebView web = open(next()).findViewById(R.id.pager_news_web);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://gc.test/a", shadow.getLastLoadedUrl());
		assertEquals("1", shadow.getLastAdditionalHttpHeaders().get("jl_apkver"));
		assertEquals("s1", shadow.getLastAdditionalHttpHeaders().get("jl_sessionid"));
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://gc.test/b");
		assertEquals("1", shadow.getLastAdditionalHttpHeaders().get("jl_apkver"));
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://other.test/c");
		assertEquals("http://other.test/c", shadow.getLastLoadedUrl());
		assertTrue(shadow.getLastAdditionalHttpHeaders() == null || shadow.getLastAdditionalHttpHeaders().isEmpty());
		// A prinorio link starts an activity whose launch yields an intent for the activity named
		// by the link's host, with the query parameters as extras. Here that is tab=2 for
		// AboutActivity.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "prinorio://AboutActivity?tab=2");
		open(next());
		Intent about = next();
		assertEquals(AboutActivity.class.getName(), name(about));
		assertEquals("2", about.getStringExtra("tab"));
		// From here Robolectric refuses to start activities missing from the manifest. A link to
		// an unknown activity then leaves the opened screen finishing with nothing further
		// started.
		shadowOf(app).checkActivities(true);
		UIUtils.jumptoActivity("prinorio://NoSuchActivity", "push", "9");
		assertTrue(open(next()).isFinishing());
		assertNull(next());
	}

	@Test
	public void webPanelControlsActOnThePageAndDownloadsOpenRelatedGames() throws Exception {
		MainApplication.initApp();
		UIUtils.jumptoActivity("http://gc.test/a", "push", "9");
		JumptoActivity jump = open(next());
		// The panel is reached as the parent of its bottom bar.
		WebViewPanel panel = (WebViewPanel) jump.findViewById(R.id.bottom_bar).getParent();
		ShadowWebView shadow = shadowOf((WebView) jump.findViewById(R.id.pager_news_web));
		shadow.setCanGoBack(true);
		jump.findViewById(R.id.back).performClick();
		jump.findViewById(R.id.refresh).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(1, shadow.getReloadInvocations());
		shadow.getDownloadListener().onDownloadStart("http://gc.test/f.zip", "", "", "", 0);
		assertEquals("http://gc.test/f.zip", next().getDataString());
		// After the download button is enabled for g1 with g2 as a related game, tapping it queues
		// a task for g1 and opens GameDetailRelativeActivity.
		panel.enableDownloadButton(game("g1"), new ArrayList<>(Arrays.asList(game("g2"))));
		jump.findViewById(com.prinorio.gamecenter.R.id.download_btn).performClick();
		assertEquals(GameDetailRelativeActivity.class.getName(), name(next()));
		assertTrue(AppManagerCenter.tasks.containsKey("g1"));
		shadow.setCanGoBack(false);
		jump.findViewById(R.id.back).performClick();
		assertTrue(jump.isFinishing());
	}

	@Test
	public void splashWithCachedImageSkipsToMainIgnoresBackPinsShortcutAndPreloadsHomeImages() throws Exception {
		serve();
		MainApplication.initApp();
		String image = server + "/files/splash.png";
		BitmapMgr.loadBitmapToCacheSync(image, false);
		DataStoreUtils.saveLocalInfo("m_img_url", image);
		DataStoreUtils.saveLocalInfo("m_img_a_url", "http://gc.test/act");
		DataStoreUtils.saveLocalInfo("end_time", "4102444800000");
		Files.copy(new File(DATA, "files/splash.png").toPath(), new File(DATA, "files/home.png").toPath());
		Files.write(new File(app.getCacheDir(), "home_notice").toPath(),
				("{\"items\": [{\"itemImg\": \"" + server + "/files/home.png\"}]}").getBytes());
		FrontCoverActivity splash = splash();
		// Back is ignored while the splash is up.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		TextView second = splash.findViewById(R.id.second_tip_tv);
		// Each check advances the clock by 1200 ms until the countdown shows 3秒.
		waitFor(() -> {
			idle(1200);
			return "3秒".equals(second.getText().toString());
		});
		int[] at = new int[2];
		splash.findViewById(R.id.skip_btn).getLocationInWindow(at);
		// Sends a down and an up event through the decor view at a point 2 pixels inside the skip
		// button. The touch goes through normal hit-testing instead of a direct click.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			splash.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 2, at[1] + 2, 0));
		}
		idle(200);
		assertEquals(MainActivity.class.getName(), name(next()));
		// After skipping, the countdown running out must not start MainActivity a second time.
		idle(4000);
		assertNull(next());
		// One shortcut labelled 游戏中心 is pinned, and the home notice image ends up in the image
		// cache.
		ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
		assertEquals(1, shortcuts.getPinnedShortcuts().size());
		assertEquals("游戏中心", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
		waitFor(() -> new File(FileUtils.getImageCacheFileName(server + "/files/home.png")).exists());
	}
}
