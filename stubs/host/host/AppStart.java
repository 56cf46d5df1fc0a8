/*
 * STAND-IN for the Android device that hosts the app: runs it under Robolectric. It starts the
 * stand-in server on the port of the app's server_url with stubs/data, launches the manifest's
 * launcher activity, hands each activity and service the app starts to Robolectric, lets time
 * pass, and prints each screen reached until nothing more is started. It starts the app twice, as
 * after an install (the intro, where it taps the last page's button as a user would) and again.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.cytabex.ppc.PlayPlusClientActivity;
import com.cytabex.ppc.activity.AppIntroduceActivity;
import com.sun.net.httpserver.HttpServer;
import com.uytioo.gamecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import stubserver.GameCenterServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private final HashMap<String, ServiceController<?>> services = new HashMap<>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HttpServer server = GameCenterServer.start(Uri.parse(app.getString(R.string.server_url)).getPort(),
				new File("stubs/data"));
		try {
			run(app, "first start");
			run(app, "next start");
		} finally {
			server.stop(0);
		}
	}

	private void run(Application app, String title) throws Exception {
		System.out.println("== " + title);
		Intent next = new Intent(Intent.ACTION_MAIN).setClass(app, PlayPlusClientActivity.class);
		Activity screen = null;
		for (int quiet = 0; quiet < 20; quiet++) {
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				System.out.println("screen: " + screen.getClass().getSimpleName());
				quiet = 0;
			}
			if (screen instanceof AppIntroduceActivity && quiet == 5) {
				ViewPager pager = screen.findViewById(R.id.pager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				System.out.println("  (a user taps " + app.getString(R.string.go_main) + " on the last page)");
				screen.findViewById(R.id.goto_view).performClick();
			}
			for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
				deliver(service);
			}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			next = shadowOf(app).getNextStartedActivity();
		}
		System.out.println("ends on: " + screen.getClass().getSimpleName());
	}

	private void deliver(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		ServiceController<?> service = services.get(name);
		if (service == null) {
			service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
			services.put(name, service);
		}
		service.withIntent(intent).startCommand(0, 0);
	}
}
