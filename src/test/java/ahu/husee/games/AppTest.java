/*
 * Base class for the app's Robolectric tests. It starts one GameHubServer before each test class
 * and stops it afterwards. Before every test it mounts external storage and makes a connected
 * Wi-Fi network the active one. waitFor lets a test block until work done on other threads has
 * reached the main looper. Subclasses reach the server through the shared static field and reach
 * the application through context().
 */
package ahu.husee.games;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import server.GameHubServer;

/**
 * Runs the app in Robolectric, set up as a phone (SD card mounted, an active network), against
 * the server replacement in stubs/, started afresh for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Shared by every test in the class. A test that stops the server must store what listen
	 * returns back here, since stopServer calls stop on whatever this field holds.
	 */
	protected static GameHubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = GameHubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUpPhone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (the server's answers come on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is fifteen seconds from the call. The looper is idled before each check, so
		// a condition that already holds returns without any sleep.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
