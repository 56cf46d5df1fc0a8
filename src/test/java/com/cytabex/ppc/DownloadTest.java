/*
 * Tests downloads end to end against the local GameCenterServer: a ProgressButton click,
 * DownLoadService run through deliver, the state reported by AppManagerCenter and the notification
 * each download posts. Other cases cover failure, pause and resume, stopping all downloads, the
 * download manager list, the related games screen and the refresh handles. Each test waits on the
 * app's threads with waitFor and reads notifications by rendering their content views.
 */
package com.cytabex.ppc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytabex.ppc.activity.DownloadManagerActivity;
import com.cytabex.ppc.activity.GameDetailRelativeActivity;
import com.cytabex.ppc.service.DownLoadService;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.ui.widget.ProgressButton;
import com.uytioo.gamecenter.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 4: downloads, their notifications, the download manager and the related games. */
public class DownloadTest extends AppTest {

	private int state(GameBean game) {
		return AppManagerCenter.getGameAppState(game.gamePkgName, game.gameCode, game.gameVersionCode);
	}

	private String text(Notification notification) {
		// Renders the notification's RemoteViews to read the text the user would see.
		View view = notification.contentView.apply(app, null);
		return ((TextView) view.findViewById(R.id.noticication_text)).getText().toString();
	}

	/** The entry of the game's download. */
	private Notification notification(String name) {
		for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
			// Notifications whose view lacks that text field are skipped; the first whose text
			// contains the name is returned, or null if none does.
			if (notification.contentView.apply(app, null).findViewById(R.id.noticication_text) != null
					&& text(notification).contains(name)) {
				return notification;
			}
		}
		return null;
	}

	@Test
	public void progressButtonDownloadsTheGameAndItsNotificationInstallsIt() throws Exception {
		serve();
		// A body of 300000 bytes lets the final file length show that the whole body arrived.
		write("files/g1.apk", "x".repeat(300000));
		MainApplication.initApp();
		UIUtils.gotoRelativeActivity(game("g1"), new ArrayList<>(Arrays.asList(game("g2"))));
		GameDetailRelativeActivity screen = open(next());
		ProgressButton button = screen.findViewById(R.id.gamedetail_relative_download_btn);
		assertEquals("下载", button.getText().toString());
		// Downloads run in DownLoadService, so deliver below hands it the intent that the click
		// started.
		button.performClick();
		deliver();
		// The label turns to the install text once the state reaches downloaded, as ProgressButton
		// maps it.
		waitFor(() -> "安装".equals(button.getText().toString()));
		assertEquals(300000, AppManagerCenter.getApkFile("g1").length());
		assertEquals("点击安装G1", text(notification("G1")));
		assertNotNull(notifications().getNotificationChannel(notification("G1").getChannelId()));
		Intent install = shadowOf(notification("G1").contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent carries the APK type and a URI from the app's FileProvider.
		assertEquals("com.prinorio.gamecenter.fileProvider", install.getData().getAuthority());
	}

	@Test
	public void failedTransferErrorsPausedOneContinuesAndStopPausesAll() throws Exception {
		serve();
		write("files/g3.apk", "x".repeat(100000));
		MainApplication.initApp();
		GameBean missing = game("none");
		// No file for "none" is served, so the transfer fails and the state becomes an error.
		AppManagerCenter.startDownload(missing);
		deliver();
		waitFor(() -> state(missing) == AppManagerCenter.APP_STATE_ERROR);
		assertEquals("NONE下载失败", text(notification("NONE")));

		GameBean g3 = game("g3");
		AppManagerCenter.startDownload(g3);
		// The download is paused before deliver, so the service finds a paused task and the
		// download waits until continueDownloadService.
		AppManagerCenter.pauseDownload("g3");
		deliver();
		assertEquals(AppManagerCenter.APP_STATE_PAUSED, state(g3));
		assertEquals("G3已暂停下载", text(notification("G3")));
		MainApplication.continueDownloadService();
		deliver();
		waitFor(() -> state(g3) == AppManagerCenter.APP_STATE_DOWNLOADED);

		GameBean g4 = game("g4");
		AppManagerCenter.startDownload(g4);
		// Stopping all services pauses the running g4, and the download service stops itself.
		MainApplication.stopAllService();
		deliver();
		assertEquals(AppManagerCenter.APP_STATE_PAUSED, state(g4));
		assertTrue(shadowOf(service(DownLoadService.class)).isStoppedBySelf());
	}

	@Test
	public void notificationOpensDownloadManagerListingTheDownloads() throws Exception {
		// There is no serve() here, so g5's URL begins with "null" and the download ends in error.
		MainApplication.initApp();
		GameBean g5 = game("g5");
		AppManagerCenter.startDownload(g5);
		deliver();
		waitFor(() -> state(g5) == AppManagerCenter.APP_STATE_ERROR);
		DownloadManagerActivity manager = open(shadowOf(notification("G5").contentIntent).getSavedIntent());
		ListView list = (ListView) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("G5", ((TextView) row.findViewById(R.id.item_game_name)).getText().toString());
		// The error state shows the retry label, as ProgressButton sets it for APP_STATE_ERROR.
		assertEquals("重试", ((TextView) row.findViewById(R.id.item_game_btn)).getText().toString());
	}

	@Test
	public void relatedScreenShowsGamesRefreshesAndClosesOrClosesWhenEmpty() throws Exception {
		MainApplication.initApp();
		UIUtils.gotoRelativeActivity(game("g1"), new ArrayList<>(Arrays.asList(game("g2"), game("g3"))));
		ActivityController<GameDetailRelativeActivity> controller = Robolectric.buildActivity(GameDetailRelativeActivity.class, next()).setup();
		GridView grid = controller.get().findViewById(R.id.gamedetail_relative_grid);
		// The grid lists the related games, so position 1 holds g3.
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("G3", ((TextView) cell.findViewById(R.id.item_game_name)).getText().toString());
		boolean[] refreshed = { false };
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshed[0] = true;
			}
		});
		// A refresh for one of the listed packages makes the adapter report a data change to its
		// observers.
		AppManagerCenter.refreshUI("com.game.g2");
		assertTrue(refreshed[0]);
		controller.get().findViewById(R.id.gamedetail_relative_close).performClick();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		// Destroying the screen removes its refresh handle and clears the static game, so neither
		// outlives the activity.
		assertEquals(0, ((List<?>) get(AppManagerCenter.class, "refreshHandles")).size());
		assertNull(GameDetailRelativeActivity.gameBean);

		UIUtils.gotoRelativeActivity(game("g1"), new ArrayList<GameBean>());
		// With no related games, the screen finishes as soon as it opens.
		assertTrue(open(next()).isFinishing());
	}

	@Test
	public void refreshHandlesHearEachChangeUntilRemoved() throws Exception {
		serve();
		write("files/g6.apk", "x".repeat(100000));
		MainApplication.initApp();
		List<String> heard = new ArrayList<>();
		UIDownLoadListener handle = heard::add;
		AppManagerCenter.setDownloadRefreshHandle(handle);
		GameBean g6 = game("g6");
		AppManagerCenter.startDownload(g6);
		deliver();
		waitFor(() -> state(g6) == AppManagerCenter.APP_STATE_DOWNLOADED);
		// The handle hears the game's package name, and it is called more than twice during one
		// download.
		assertTrue(heard.size() > 2 && heard.contains("com.game.g6"));
		AppManagerCenter.removeDownloadRefreshHandle(handle);
		heard.clear();
		AppManagerCenter.refreshUI("com.game.g6");
		// After removal, a refresh reaches no handle at all.
		assertTrue(heard.isEmpty());
	}
}
