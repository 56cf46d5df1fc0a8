/*
 * Base for the app's Robolectric tests. Before each test it resets the app's static state through
 * reflection. serve() copies fixed data into target/stub-data and starts GameCenterServer on the
 * port from server_url, and the server is stopped after each test. launch, splash and open run
 * activities through their lifecycle. deliver hands queued service intents to services it creates
 * once. waitFor and idle move the main looper while other threads work.
 */
package com.cytabex.ppc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.prinorio.BaseApplication;
import com.prinorio.beans.ClientInfo;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.FileUtils;
import com.sun.net.httpserver.HttpServer;
import com.uytioo.gamecenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.GameCenterServer;

/**
 * Runs each test as a new process of the app would: Robolectric keeps the app's static state from
 * one test to the next, so it is reset here. Activities and services the app starts are handed to
 * Robolectric by open() and deliver().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Shared by serve, write and posted; serve wipes it before each fresh copy.
	 */
	protected static final File DATA = new File("target/stub-data");
	protected Application app;
	protected String server;
	protected HttpServer httpServer;
	/**
	 * One controller per service class name, kept across deliver calls so that later intents reach
	 * the same service instance.
	 */
	private final HashMap<String, ServiceController<?>> services = new HashMap<>();

	@Before
	public void newProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// hasInit becomes false and the other four fields null, so initApp runs its setup again.
		for (String name : new String[] { "hasInit", "exceptionInfo", "netstateReceiver", "userBroadcast", "appBroadcast" }) {
			set(MainApplication.class, name, name.equals("hasInit") ? false : null);
		}
		BaseApplication.curUser = null;
		AppManagerCenter.tasks.clear();
		((List<?>) get(AppManagerCenter.class, "refreshHandles")).clear();
		((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
	}

	@After
	public void stopServer() {
		if (httpServer != null) {
			httpServer.stop(0);
		}
	}

	static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The null receiver means each name must be a static field; setAccessible lets private
		// fields through.
		field.set(null, value);
	}

	static Object get(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/** Starts the stand-in server on server_url's port with a fresh copy of stubs/data. */
	protected void serve() throws Exception {
		FileUtils.deleteFile(DATA.getPath());
		for (String dir : new String[] { "api", "files" }) {
			new File(DATA, dir).mkdirs();
			for (File file : new File("stubs/data", dir).listFiles()) {
				Files.copy(file.toPath(), new File(DATA, dir + "/" + file.getName()).toPath());
			}
		}
		Uri url = Uri.parse(app.getString(R.string.server_url));
		// game() builds its download URLs from this.
		server = "http://localhost:" + url.getPort();
		httpServer = GameCenterServer.start(url.getPort(), DATA);
	}

	protected static void write(String path, String text) throws Exception {
		File file = new File(DATA, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	protected static String posted(String call) throws Exception {
		File file = new File(DATA, "posted/" + call + ".txt");
		// For example, posted("feedback") reads posted/feedback.txt, or gives "" when no such file
		// exists.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	/** Lets the main thread run while the app's other threads work, until done holds. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; !done.call(); i++) {
			// Fails after 500 rounds of at least 10 ms each, about five seconds.
			assertTrue(i < 500);
			Thread.sleep(10);
			// Runs the main-thread tasks that are due now, which is where callbacks posted by the
			// app's threads run.
			idle(0);
		}
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Launches the app as its launcher does; returns the screen it opens next. */
	protected Intent launch() {
		Robolectric.buildActivity(PlayPlusClientActivity.class).setup();
		return next();
	}

	/** Launches the app after its intro was seen: the splash. */
	protected <T extends Activity> T splash() throws Exception {
		// Stores the current version name so that the app treats the intro as already seen.
		DataStoreUtils.saveLocalInfo("version", ClientInfo.getInstance().apkVerName);
		return open(launch());
	}

	protected GameBean game(String code) {
		GameBean game = new GameBean();
		game.gameCode = code;
		game.gameName = code.toUpperCase();
		game.gamePkgName = "com.game." + code;
		game.gameVersionCode = 1;
		// Without serve() the server field is null, so the URL begins with "null" and the download
		// fails.
		game.downloadUrl = server + "/files/" + code + ".apk";
		return game;
	}

	protected Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected <T extends Activity> T open(Intent intent) throws Exception {
		return open(intent, null);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent, Bundle saved) throws Exception {
		// The activity class comes from the intent's component, so the intent must name its
		// target.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).create(saved).start().postCreate(saved).resume().visible().get();
	}

	/** Hands every service intent the app sent to its service, in order, as the system does. */
	protected void deliver() throws Exception {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
			}
			// onStartCommand runs for each intent in the order the intents were started.
			services.get(name).get().onStartCommand(intent, 0, 0);
		}
		idle(0);
	}

	protected Service service(Class<?> type) {
		// Holds only services that deliver created; any other type gives null and the get fails.
		return services.get(type.getName()).get();
	}

	protected NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
	}
}
