/*
 * Robolectric tests of feedback, the settings screen, cache size and clearing, the
 * delete-after-install switch, logging out and the app update paths. Before each test the package
 * manager is given this app's signature OURS and its cache sizes. After each test the server goes
 * back to newest 2, lowest 1 and no update file. updateArchiveAt tells the shadow package manager
 * what archive it will read at a path, and the signature given there decides whether a downloaded
 * update reaches the installer. Dialogs, menus and started intents are driven with the StartTest
 * helpers.
 */
package ahu.husee.games;

import static ahu.husee.games.StartTest.assertStarts;
import static ahu.husee.games.StartTest.dialog;
import static ahu.husee.games.StartTest.dialogText;
import static ahu.husee.games.StartTest.next;
import static ahu.husee.games.StartTest.popupItem;
import static ahu.husee.games.StartTest.press;
import static ahu.husee.games.StartTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ahu.husee.games.activity.AboutMeActivity;
import ahu.husee.games.activity.DownManagerActivity;
import ahu.husee.games.activity.ExplainActivity;
import ahu.husee.games.activity.FeedBackActivity;
import ahu.husee.games.activity.GameManagerActivity;
import ahu.husee.games.activity.MainActivity;
import ahu.husee.games.activity.SetMeActivity;
import ahu.husee.games.activity.UpdateVersionActivity;
import ahu.husee.games.service.Config;
import ahu.husee.games.service.UpdateService;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.FutureTask;

public class SettingsTest extends AppTest {
	static final String PKG = "ahu.husee.games";
	/**
	 * Two different signatures: an archive signed OURS matches the installed app, and one signed
	 * OTHER does not.
	 */
	static final Signature OURS = new Signature("0a0b0c0d"), OTHER = new Signature("0e0f1011");

	/**
	 * Set up in phonePackage and later handed to the size observer in the cache test.
	 */
	PackageStats stats;

	/** As a phone has them: the app is signed and the package manager knows its cache sizes. */
	@Before
	public void phonePackage() {
		PackageManager pm = context().getPackageManager();
		PackageInfo info = shadowOf(pm).getInternalMutablePackageInfo(PKG);
		info.signatures = new Signature[] { OURS };
		stats = new PackageStats(PKG);
		// 1048576 plus 524288 bytes is 1572864, or 1.5 MB, which the cache test expects to read as
		// 1.50MB.
		stats.cacheSize = 1048576;
		stats.externalCacheSize = 524288;
		shadowOf(pm).addPackage(info, stats);
	}

	@After
	public void serverVersions() {
		// With newest equal to the installed version 2, a check finds nothing new unless a test
		// raises these values.
		server.setNewest(2).setLowest(1).setApk(null);
	}

	/** The update package the server serves, as the archive the package manager reads at path. */
	static void updateArchiveAt(String path, Signature signature) {
		PackageInfo archive = new PackageInfo();
		archive.packageName = PKG;
		// 3 is above the installed 2, so the archive counts as newer.
		archive.versionCode = 3;
		archive.signatures = new Signature[] { signature };
		shadowOf(context().getPackageManager()).setPackageArchiveInfo(path, archive);
	}

	static SetMeActivity settings(Intent intent) {
		return Robolectric.buildActivity(SetMeActivity.class, intent).setup().get();
	}

	static String title() {
		return ((TextView) dialog().findViewById(R.id.title)).getText().toString();
	}

	// ---- job 19: feedback ----

	@Test
	public void feedbackIsSentWithModelAndUserAndClosesTheScreen() throws Exception {
		signIn("13300000019");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first started activity is the first-run guide, taken off the queue before the menu
		// is used.
		next(main); // the first-run guide
		shadowOf(main).clickMenuItem(R.id.menu_more);
		popupItem("意见反馈");
		Intent open = next(main);
		assertStarts(main, FeedBackActivity.class, open);
		Activity feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
		TextView text = (TextView) feedback.findViewById(R.id.et_content);

		text.setText("   "); // refused by the server: the text stays for another try
		feedback.findViewById(R.id.btn_submit).performClick();
		// The feed_fail toast comes only after the server answers, so it is waited for.
		waitFor(() -> feedback.getString(R.string.feed_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());
		assertEquals("   ", text.getText().toString());
		assertTrue(server.feedback().isEmpty());

		text.setText("下载很快，希望多些棋牌游戏");
		feedback.findViewById(R.id.btn_submit).performClick();
		waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feed_success), ShadowToast.getTextOfLatestToast());
		// The server stores one line per report: the number, Build.MODEL and the text, separated
		// by tabs.
		assertEquals("13300000019\t" + Build.MODEL + "\t下载很快，希望多些棋牌游戏", server.feedback().get(0));
	}

	// ---- job 20: settings ----

	@Test
	public void settingsRowsOpenTheirScreens() {
		SetMeActivity set = settings(null);
		int[] rows = { R.id.set_me_rl_download, R.id.set_me_rl_gamepack, R.id.set_me_rl_advice,
				R.id.set_me_rl_about, R.id.set_me_rl_explain };
		Class<?>[] targets = { DownManagerActivity.class, GameManagerActivity.class, FeedBackActivity.class,
				AboutMeActivity.class, ExplainActivity.class };
		// rows and targets are paired by index, and each tap must start its screen as the next
		// intent.
		for (int i = 0; i < rows.length; i++) {
			set.findViewById(rows[i]).performClick();
			assertStarts(set, targets[i], next(set));
		}
		set.findViewById(R.id.set_me_rl_share).performClick();
		Intent chooser = next(set);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share starts a chooser wrapping the intent to send, and that intent's text must name
		// 比格游戏.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("比格游戏"));

		Activity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		assertEquals("1.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
		// signed out: no log-out row
		assertEquals(View.GONE, set.findViewById(R.id.set_me_rl_exit).getVisibility());
	}

	/** As on a phone: the package manager answers the size query later, on a binder thread. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class BinderThreadSizes extends ShadowApplicationPackageManager {
		/**
		 * Set when SetMeActivity asks for sizes, and read by the test, which answers from its own
		 * thread.
		 */
		static IPackageStatsObserver asked;

		/**
		 * Records the observer instead of answering, so the test can deliver the sizes itself from
		 * another thread, as a phone's binder thread would.
		 */
		@Implementation
		@Override
		protected void getPackageSizeInfoAsUser(String pkg, int uid, @ClassName("android.content.pm.IPackageStatsObserver") Object observer) {
			asked = (IPackageStatsObserver) observer;
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = BinderThreadSizes.class)
	public void cacheSizeShowsAndCleaningEmptiesTheCaches() throws Exception {
		File inner = new File(context().getCacheDir(), "img/a.png");
		File outer = new File(context().getExternalCacheDir(), "b.png");
		// Two 100-byte files, one in a subfolder of the internal cache and one in the external
		// cache.
		inner.getParentFile().mkdirs();
		Files.write(inner.toPath(), new byte[100]);
		Files.write(outer.toPath(), new byte[100]);
		SetMeActivity set = settings(null);
		TextView size = (TextView) set.findViewById(R.id.set_me_cache_size);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen is drawn, then the sizes come
		// The answer runs on a new thread; get waits for it and rethrows anything it threw, so a
		// failing callback fails the test.
		FutureTask<Void> binder = new FutureTask<>(() -> {
			BinderThreadSizes.asked.onGetStatsCompleted(stats, true);
			return null;
		});
		new Thread(binder).start();
		binder.get();
		// The size appears only after the answer reaches the main thread, so the text is awaited.
		waitFor(() -> size.getText().length() > 0);
		assertEquals("1.50MB", size.getText().toString());

		set.findViewById(R.id.set_me_rl_clear).performClick();
		assertEquals("确认清除缓存？", dialogText());
		// 取消 closes the dialog and keeps the files.
		press(R.id.btn_nagative);
		assertTrue(inner.exists());
		set.findViewById(R.id.set_me_rl_clear).performClick();
		press(R.id.btn_positive);
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		// 确认 removes both files and the img folder, keeps the cache folder itself and clears the
		// shown size.
		assertFalse(inner.exists() || inner.getParentFile().exists() || outer.exists());
		assertTrue(context().getCacheDir().isDirectory());
		assertEquals("", size.getText().toString());
	}

	@Test
	public void deleteAfterInstallSwitchIsKept() {
		// The switch starts off; one tap turns it on, which a new screen and the stored
		// delete_state both show, and another tap turns it off.
		CompoundButton sw = (CompoundButton) settings(null).findViewById(R.id.sb_delete);
		assertFalse(sw.isChecked());
		sw.performClick();
		assertTrue(((CompoundButton) settings(null).findViewById(R.id.sb_delete)).isChecked());
		assertTrue(new ahu.husee.games.util.SharedStore(context()).getBoolean("delete_state", false));
		((CompoundButton) settings(null).findViewById(R.id.sb_delete)).performClick();
		assertFalse(((CompoundButton) settings(null).findViewById(R.id.sb_delete)).isChecked());
	}

	@Test
	public void logOutAsksFirstThenTheMeTabIsSignedOut() throws Exception {
		signIn("13300000020");
		SetMeActivity set = settings(null);
		set.findViewById(R.id.set_me_rl_exit).performClick();
		assertEquals("确认退出登录？", dialogText());
		// 取消 leaves settings open, while 确认 logs out and closes it.
		press(R.id.btn_nagative);
		assertFalse(set.isFinishing());
		set.findViewById(R.id.set_me_rl_exit).performClick();
		press(R.id.btn_positive);
		assertTrue(set.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_menu3).performClick();
		// Signed out, the 我的 tab shows its unlogged view, settings has no log-out row, and a
		// download from the evaluate screen asks the user to log in.
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_me_unlogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fragment_me_login).getVisibility());
		assertEquals(View.GONE, settings(null).findViewById(R.id.set_me_rl_exit).getVisibility());
		Intent game = new Intent().putExtra("FragmentEvaluate", "A7E30001-3C5D-4B8E-9F10-000000000001");
		Activity evaluate = Robolectric.buildActivity(ahu.husee.games.activity.EvaluateActivity.class, game).setup().get();
		evaluate.findViewById(R.id.evaluate_download).performClick();
		assertEquals("登陆以后更精彩。", ShadowToast.getTextOfLatestToast());
	}

	// ---- job 21: app update ----

	@Test
	public void checkUpdateSaysUpToDate() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SetMeActivity set = settings(null);
		set.findViewById(R.id.set_me_rl_update).performClick();
		// The up-to-date toast comes after the server answers; the red dot stays hidden and
		// MainActivity stays open.
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, set.findViewById(R.id.set_red_dot_update_view).getVisibility());
		assertFalse(main.isFinishing());
		// 关于我们 -> 检查新版本 checks the same way
		ShadowToast.reset();
		Robolectric.buildActivity(AboutMeActivity.class).setup().get().findViewById(R.id.btn_newversion).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// no answer from the server: 正在检查... still closes
		server.stop();
		try {
			set.findViewById(R.id.set_me_rl_update).performClick();
			android.app.Dialog checking = dialog();
			assertTrue(checking.isShowing());
			// The checking dialog is shown and must close even though the server never answers.
			waitFor(() -> !checking.isShowing());
		} finally {
			server = server.listen();
		}
	}

	@Test
	public void newerVersionShowsRedDotAndUpdateServiceInstallsIt() throws Exception {
		server.setNewest(3).setLowest(2); // lowest == installed: the update is optional
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		next(main); // the first-run guide
		// The update dialog appears once the first-run guide has gone and the version check has
		// come back.
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals("发现新版本", title());
		press(R.id.btn_positive); // 立即更新
		Intent service = shadowOf(main).getNextStartedService();
		// Started services are taken in order until UpdateService, skipping any others.
		while (service != null && !UpdateService.class.getName().equals(service.getComponent().getClassName()))
			service = shadowOf(main).getNextStartedService(); // passes over the download service
		assertNotNull(service);
		assertFalse(main.isFinishing());

		shadowOf(main).clickMenuItem(R.id.menu_more);
		popupItem("设置");
		Intent open = next(main);
		SetMeActivity set = settings(open);
		// The settings screen opened from the menu shows the update red dot.
		assertEquals(View.VISIBLE, set.findViewById(R.id.set_red_dot_update_view).getVisibility());

		updateArchiveAt(Config.saveFileName, OURS);
		// The service is built from the captured intent; with the archive signed OURS, it
		// downloads the file and asks for the installer.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		Intent install = waitForStarted();
		// The installer is asked through ACTION_VIEW on a file Uri with the package-archive type,
		// pointing under external storage at bytes equal to the server's update file.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file", install.getData().getScheme());
		assertTrue(install.getData().getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertArrayEquals(server.apkBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		updateArchiveAt(Config.saveFileName, OTHER); // not this app's package: no installer
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 2);
		// With OTHER it reports 下载失败！ and starts no activity.
		waitFor(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void belowLowestVersionForcesTheUpdate() throws Exception {
		// Lowest 3 is above the installed 2, so the dialog forces the update and offers 退出比格 as
		// its other button.
		server.setNewest(4).setLowest(3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		next(main); // the first-run guide
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals("您的版本过低，更新至新版本!", title());
		assertEquals("退出比格", ((TextView) dialog().findViewById(R.id.btn_nagative)).getText().toString());
		press(R.id.btn_positive);
		// Confirming opens UpdateVersionActivity and closes MainActivity.
		assertStarts(main, UpdateVersionActivity.class, next(main));
		assertTrue(main.isFinishing());

		String apk = new File(Environment.getExternalStorageDirectory(), "husee/bigame.apk").getPath();
		File large = File.createTempFile("update", ".apk"); // 24 MB: the progress step must not overflow
		// 24 << 20 is 25,165,824 bytes; a hundred times that, 2,516,582,400, is beyond
		// Integer.MAX_VALUE, 2,147,483,647.
		Files.write(large.toPath(), new byte[24 << 20]);
		server.setApk(large.getPath());
		updateArchiveAt(apk, OURS);
		Activity update = Robolectric.buildActivity(UpdateVersionActivity.class).setup().get();
		Intent install = waitForStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk, install.getData().getPath());
		// The bar ends at 100, the saved file equals the server's, and the screen closes.
		assertEquals(100, ((ProgressBar) update.findViewById(R.id.pb_update)).getProgress());
		assertArrayEquals(server.apkBytes(), Files.readAllBytes(new File(apk).toPath()));
		assertTrue(update.isFinishing());

		updateArchiveAt(apk, OTHER);
		Activity other = Robolectric.buildActivity(UpdateVersionActivity.class).setup().get();
		TextView state = (TextView) other.findViewById(R.id.tv_updatestate);
		// With OTHER the state text shows 下载失败！, the screen stays open and no installer is asked
		// for.
		waitFor(() -> "下载失败！".equals(state.getText().toString()));
		assertFalse(other.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void quitOnTheForcedDialogEndsTheApp() {
		server.setNewest(4).setLowest(3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> dialog() != null && dialog().isShowing());
		// The current manager is kept so it can be put back afterwards.
		SecurityManager before = System.getSecurityManager();
		// Starts at -1, so a 0 afterwards shows that System.exit was called with status 0.
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check is allowed, so only exit is intercepted.
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int code) {
				// Records the status and throws, which stops the JVM from exiting and comes back
				// out of press.
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			press(R.id.btn_nagative); // 退出比格
		} catch (SecurityException expected) {
		} finally {
			// Restored in finally, so later tests run with the earlier manager.
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		assertTrue(main.isFinishing());
	}

	/** Waits for the installer to be asked for (activities started earlier are passed over). */
	private static Intent waitForStarted() {
		// A one-element array lets the lambda store what it finds.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// Each poll drains the application's started-activity queue and keeps the latest
			// ACTION_VIEW; any other intents taken off are dropped.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (Intent.ACTION_VIEW.equals(i.getAction())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}
}
