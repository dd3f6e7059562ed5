/*
 * Tests downloading game packages from a category row and from the details page against the shared
 * server: pause, resume after restart, a failed request, install and launch. Files go to
 * husee/games/<id>.tmp on external storage and end as <id>.apk. DownloadDao keeps per-thread
 * progress, which markSaved reads and a resume must start from. finish is the barrier after each
 * click, and clearing MyApplication's downloader map acts as the app closing.
 */
package ahu.husee.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ahu.husee.games.activity.ClassifyGameActivity;
import ahu.husee.games.activity.DetailsActivity;
import ahu.husee.games.activity.SetMeActivity;
import ahu.husee.games.download.DownloadDao;
import ahu.husee.games.model.ThreadDownloadInfo;
import ahu.husee.games.other.MyApplication;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 9: downloading a game from a game row and from the details page. */
public class DownloadTest extends AppTest {
	static final String RPG = "CC8FC49F-7296-4E97-9FC8-5A8D36B3F8F6"; // 角色扮演: 青云仙缘, 龙骑物语
	static final String QINGYUN = "A7E30014-3C5D-4B8E-9F10-000000000014"; // 0.50 MB
	static final String DRAGON = "A7E30015-3C5D-4B8E-9F10-000000000015"; // 0.35 MB

	@Before
	public void noDownloadsInMemory() {
		// Empties the application's downloader map so that no downloader from an earlier test is
		// found.
		MyApplication.getinstance().getdownLoaders().clear();
	}

	@Test
	public void downloadFromGameRow() throws Exception {
		ListView list = openCategory();
		Button btn = button(list, "青云仙缘");
		assertEquals("下载", btn.getText().toString());
		// The server's download count for the game, which must rise by exactly one per completed
		// download.
		int before = server.downNum(QINGYUN);
		btn.performClick();
		// The label switches to 暂停 at once, before any data arrives.
		assertEquals("暂停", btn.getText().toString());
		assertEquals(View.VISIBLE, row(list, "青云仙缘").findViewById(R.id.received_progressBar).getVisibility());
		finish();

		// The finished .apk must equal the server's package byte for byte, and the .tmp must be
		// gone.
		assertArrayEquals(server.packageBytes(QINGYUN), Files.readAllBytes(file(QINGYUN, ".apk").toPath()));
		assertFalse(file(QINGYUN, ".tmp").exists());
		assertInstallerOnce(QINGYUN);
		assertEquals("下载完成，您已获得10点积分！", ShadowToast.getTextOfLatestToast());
		// Only one toast, the completion message.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(before + 1, server.downNum(QINGYUN));

		// back from the installer, the same row reads 安装 and asks the installer, not the server
		InstrumentationRegistry.getInstrumentation().callActivityOnStart((Activity) list.getContext());
		waitFor(() -> "安装".equals(button(list, "青云仙缘").getText().toString()));
		button(list, "青云仙缘").performClick();
		assertInstallerOnce(QINGYUN);
		// The second installer prompt comes from the local file, so the download count is
		// unchanged.
		assertEquals(before + 1, server.downNum(QINGYUN));

		install("com.gamehub.qingyun", "青云仙缘", 40);
		btn = button(openCategory(), "青云仙缘");
		// After install adds the package and its launcher entry, a freshly opened list reads 启动.
		assertEquals("启动", btn.getText().toString());
		btn.performClick();
		// 启动 starts the package's launcher activity, which the application's shadow records.
		assertEquals("com.gamehub.qingyun", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
		noLauncher("com.gamehub.qingyun"); // since the row was drawn: 启动 opens nothing
		btn.performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The .apk is kept while delete-after-install is off.
		assertTrue(file(QINGYUN, ".apk").exists());

		// 设置: delete-after-install on; the list then removes the installed game's package file.
		SetMeActivity settings = Robolectric.buildActivity(SetMeActivity.class).setup().get();
		((CompoundButton) settings.findViewById(R.id.sb_delete)).setChecked(true);
		assertEquals("启动", button(openCategory(), "青云仙缘").getText().toString());
		// Drawing a new list with the setting on deletes the installed game's .apk while the row
		// still reads 启动.
		assertFalse(file(QINGYUN, ".apk").exists());
	}

	@Test
	public void pauseAndResumeOnDetailsPage() throws Exception {
		ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class,
				new Intent().putExtra("GAMEID", QINGYUN)).setup();
		Button btn = (Button) details.get().findViewById(R.id.details_download);
		waitFor(() -> "下载".equals(btn.getText().toString()));
		int before = server.downNum(QINGYUN);
		btn.performClick();
		// Start, then pause. The label 继续 offers to resume.
		btn.performClick();
		assertEquals("继续", btn.getText().toString());
		// Waits for the thread to end so the DAO rows and the .tmp have settled before they are
		// read.
		waitFor(() -> !downloadThreadAlive());

		int saved = markSaved(QINGYUN);
		// The progress bar shows the saved byte count.
		assertEquals(saved, ((ProgressBar) details.get().findViewById(R.id.received_progress)).getProgress());
		btn.performClick();
		assertEquals("暂停", btn.getText().toString());
		finish();
		// The first saved bytes must still be 'X', proving the resume fetched only the rest.
		assertResumedFrom(QINGYUN, saved);
		assertInstallerOnce(QINGYUN);
		assertEquals(before + 1, server.downNum(QINGYUN));

		// A pause and resume, as on return from the installer, must redraw the button as 安装.
		details.pause().resume(); // back from the installer
		assertEquals("安装", btn.getText().toString());
	}

	@Test
	public void pausedDownloadResumesAfterRestartFromSavedSize() throws Exception {
		ListView list = openCategory();
		button(list, "龙骑物语").performClick();
		button(list, "龙骑物语").performClick();
		waitFor(() -> !downloadThreadAlive());
		int saved = markSaved(DRAGON);

		MyApplication.getinstance().getdownLoaders().clear(); // the app was closed
		Button btn = button(openCategory(), "龙骑物语");
		// With no downloader in memory the row reads 下载, yet the click continues from the DAO's
		// saved sizes.
		assertEquals("下载", btn.getText().toString());
		btn.performClick();
		finish();
		assertResumedFrom(DRAGON, saved);
		// DownloadDao.unhasInfo must return true for the game once it has finished.
		assertTrue(new DownloadDao(context()).unhasInfo(DRAGON));
	}

	@Test
	public void failedDownloadOffersToContinue() throws Exception {
		ListView list = openCategory();
		// Stopped after the list has loaded, so only the download request fails.
		server.stop();
		try {
			button(list, "龙骑物语").performClick(); // no answer: the download ends
			waitFor(() -> !downloadThreadAlive());
		} finally {
			server = server.listen();
		}
		Button btn = button(openCategory(), "龙骑物语"); // the list drawn again: it offers 继续
		assertEquals("继续", btn.getText().toString());
		btn.performClick();
		finish();
		// Continuing after the failure must end with the full package.
		assertArrayEquals(server.packageBytes(DRAGON), Files.readAllBytes(file(DRAGON, ".apk").toPath()));
	}

	// ---- shared with ManagerTest ----

	static ListView openCategory() {
		// The RPG category holds two games. Waiting for 龙骑物语 means its row is on screen.
		ClassifyGameActivity a = Robolectric.buildActivity(ClassifyGameActivity.class,
				new Intent().putExtra("classify_type", RPG)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.game_list);
		waitFor(() -> row(list, "龙骑物语") != null);
		return list;
	}

	static View row(ListView list, String name) {
		// Searches only the rows currently on screen, matching their itemsTitle text, and returns
		// null when the game's row is not drawn.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.itemsTitle);
			if (title != null && name.equals(title.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static Button button(ListView list, String name) {
		return (Button) row(list, name).findViewById(R.id.operateBtn);
	}

	static File file(String gameId, String ext) {
		return new File(Environment.getExternalStorageDirectory(), "husee/games/" + gameId + ext);
	}

	static boolean downloadThreadAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matched by class-name suffix, so any nested class named DownloadThread counts.
			if (t.getClass().getName().endsWith("$DownloadThread") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/** Waits until the download threads have ended and the server calls they started have been answered. */
	static void finish() throws InterruptedException {
		waitFor(() -> !downloadThreadAlive());
		// The serial executor runs tasks one after another. Once this marker has run, every task
		// queued before it, such as the server call made on completion, has finished. Idling the
		// looper then delivers their results to the UI.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(15, TimeUnit.SECONDS));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * After a pause: the size DownloadDao saved is part of the game and is what the .tmp holds. That
	 * part is then overwritten with 'X', so a resume that fetches it again shows.
	 */
	static int markSaved(String gameId) throws Exception {
		byte[] full = server.packageBytes(gameId);
		int saved = 0;
		// Sums completeSize over the game's per-thread rows.
		for (ThreadDownloadInfo info : new DownloadDao(context()).getInfos(gameId)) {
			saved += info.getCompleteSize();
		}
		// A pause must leave a part that is neither empty nor complete.
		assertTrue("saved " + saved, saved > 0 && saved < full.length);
		File tmp = file(gameId, ".tmp");
		// The .tmp holds exactly the first saved bytes of the package.
		assertArrayEquals(Arrays.copyOf(full, saved), Files.readAllBytes(tmp.toPath()));
		byte[] mark = new byte[saved];
		Arrays.fill(mark, (byte) 'X');
		// Overwrites from offset 0 and leaves the file length unchanged.
		try (RandomAccessFile f = new RandomAccessFile(tmp, "rw")) {
			f.write(mark);
		}
		return saved;
	}

	static void assertResumedFrom(String gameId, int saved) throws Exception {
		byte[] full = server.packageBytes(gameId);
		byte[] apk = Files.readAllBytes(file(gameId, ".apk").toPath());
		assertEquals(full.length, apk.length);
		// With saved 1000, apk[0..999] must be 'X' and the remaining bytes must match the package
		// from offset 1000.
		for (int i = 0; i < saved; i++) {
			assertEquals("byte " + i + " fetched again", 'X', apk[i]);
		}
		assertArrayEquals(Arrays.copyOfRange(full, saved, full.length), Arrays.copyOfRange(apk, saved, apk.length));
	}

	/** Exactly one installer was asked for since the last look, on the game's .apk. */
	static void assertInstallerOnce(String gameId) {
		List<Uri> installers = new ArrayList<Uri>();
		Intent started;
		// Drains every intent started since the last drain. Only ACTION_VIEW intents with the
		// package-archive type are kept.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(started.getAction())
					&& "application/vnd.android.package-archive".equals(started.getType())) {
				installers.add(started.getData());
			}
		}
		// Exactly one installer intent, pointing at the game's .apk file URI.
		assertEquals(Arrays.asList(Uri.fromFile(file(gameId, ".apk"))), installers);
	}

	/** Leaves an installed package with no launcher activity. */
	static void noLauncher(String pkg) {
		shadowOf(context().getPackageManager()).removeResolveInfosForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), pkg);
	}

	/** Installs a package as the phone's installer would, with its launcher activity. */
	static void install(String pkg, String label, int versionCode) {
		// A minimal PackageInfo with a version name of "v" plus the code and the given label,
		// enough for the package manager to report it as installed.
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = versionCode;
		p.versionName = "v" + versionCode;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context().getPackageManager()).installPackage(p);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = pkg;
		main.activityInfo.name = pkg + ".Main";
		// Keyed on the same ACTION_MAIN / CATEGORY_LAUNCHER intent for the package that noLauncher
		// removes.
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);
	}
}
