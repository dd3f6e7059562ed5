/*
 * Robolectric tests that start and pause downloads from the category list or the 我的 tab, then open
 * DownManagerActivity and GameManagerActivity and compare their rows as strings built by rows and
 * describe. Downloads run on background threads. Every pause is therefore followed by waiting
 * until no download thread is alive, before sizes are read or another screen takes the task over.
 * delete returns the confirm dialog unpressed, for the caller to answer.
 */
package ahu.husee.games;

import static ahu.husee.games.DownloadTest.DRAGON;
import static ahu.husee.games.DownloadTest.QINGYUN;
import static ahu.husee.games.DownloadTest.button;
import static ahu.husee.games.DownloadTest.downloadThreadAlive;
import static ahu.husee.games.DownloadTest.file;
import static ahu.husee.games.DownloadTest.finish;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ahu.husee.games.activity.DownManagerActivity;
import ahu.husee.games.activity.GameManagerActivity;
import ahu.husee.games.activity.MainActivity;
import ahu.husee.games.download.DownloadDao;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.other.MyApplication;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 10 (download manager) and job 11 (game management). */
public class ManagerTest extends AppTest {
	/**
	 * Id of 忍者跑酷, used for the server's download count, its package bytes and the name of its .apk
	 * file.
	 */
	static final String NINJA = "A7E30012-3C5D-4B8E-9F10-000000000012";

	@Before
	public void noDownloadsInMemory() {
		// Emptied so each test starts with no tasks, as the first ly_nodown check needs.
		MyApplication.getinstance().getdownLoaders().clear();
	}

	@Test
	public void downloadManager() throws Exception {
		assertEquals(View.VISIBLE, openDownloads().findViewById(R.id.ly_nodown).getVisibility());

		ListView games = DownloadTest.openCategory();
		// The first click on each row starts a download and the second pauses it, leaving two
		// unfinished tasks.
		for (String name : new String[] { "青云仙缘", "龙骑物语" }) {
			button(games, name).performClick();
			button(games, name).performClick(); // 暂停
		}
		// The threads must stop before markSaved reads the size saved for 青云仙缘; saved is later
		// checked as the point the resumed download starts from.
		DownloadTest.waitFor(() -> !downloadThreadAlive());
		int saved = DownloadTest.markSaved(QINGYUN);

		Activity manager = openDownloads();
		ListView list = (ListView) manager.findViewById(R.id.download_list);
		assertEquals(View.GONE, manager.findViewById(R.id.ly_nodown).getVisibility());
		assertEquals("[进行中(2), 龙骑物语 继续, 青云仙缘 继续]", rows(list).toString()); // HashMap order
		button(list, "青云仙缘").performClick();
		finish();
		DownloadTest.assertResumedFrom(QINGYUN, saved);
		DownloadTest.assertInstallerOnce(QINGYUN);

		list = (ListView) openDownloads().findViewById(R.id.download_list);
		// The finished task moves under its own 已完成 header with an 安装 button, and the 进行中 count
		// drops from 2 to 1.
		assertEquals("[进行中(1), 龙骑物语 继续, 已完成(1), 青云仙缘 安装]", rows(list).toString());
		// a 安装 row that the list reuses for the paused task shows its progress, not 待安装
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(3, null, list), list);
		// The view built for position 3 is passed as the recycled view for position 1, so the
		// adapter must rebind an 安装 row for the paused 龙骑物语.
		assertEquals(View.GONE, reused.findViewById(R.id.received_note).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.received_progressBar).getVisibility());

		// Deleting the unfinished one: confirmed at once; its .tmp and saved size go.
		delete(list, "龙骑物语").findViewById(R.id.btn_positive).performClick();
		assertFalse(file(DRAGON, ".tmp").exists());
		assertTrue(new DownloadDao(context()).unhasInfo(DRAGON));

		// Deleting the finished one: 取消 keeps it, 确认 removes the .apk and the record.
		delete(list, "青云仙缘").findViewById(R.id.btn_nagative).performClick();
		assertTrue(file(QINGYUN, ".apk").exists());
		delete(list, "青云仙缘").findViewById(R.id.btn_positive).performClick();
		assertFalse(file(QINGYUN, ".apk").exists());
		assertTrue(new DBHelper(context()).getDownLoadinfo(1).isEmpty());

		assertEquals(View.VISIBLE, openDownloads().findViewById(R.id.ly_nodown).getVisibility());
	}

	@Test
	public void gameManagement() throws Exception {
		DownloadTest.install("com.gamehub.qingyun", "青云仙缘", 40); // the server's version
		DownloadTest.install("com.gamehub.ninjarun", "忍者跑酷", 30); // server: 31
		DownloadTest.install("org.example.notes", "Notes", 1); // unknown to the server

		// MainActivity fills me_games after setup, so its rows are read only once the group has
		// children.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup myGames = (ViewGroup) main.findViewById(R.id.me_games);
		DownloadTest.waitFor(() -> myGames.getChildCount() > 0);
		List<String> mine = new ArrayList<String>();
		for (int i = 0; i < myGames.getChildCount(); i++) {
			mine.add(describe(myGames.getChildAt(i)));
		}
		// Notes, unknown to the server, gets no row; 忍者跑酷 at 30 against the server's 31 gets 更新,
		// and 青云仙缘 at the server's 40 gets 启动.
		assertEquals("[忍者跑酷 更新, 青云仙缘 启动]", mine.toString());

		GameManagerActivity gm = Robolectric.buildActivity(GameManagerActivity.class).setup().get();
		ListView list = (ListView) gm.findViewById(R.id.game_list);
		assertEquals("[忍者跑酷 更新, 青云仙缘 启动]", rows(list).toString());

		// started and paused on the 我的 tab, carried on and paused here, then carried on there
		Button onMe = (Button) myGames.getChildAt(0).findViewById(R.id.operateBtn);
		onMe.performClick();
		onMe.performClick();
		DownloadTest.waitFor(() -> !downloadThreadAlive());
		// Count before the update; it must grow by exactly one even though the same task is
		// started on one screen and resumed on both.
		int before = server.downNum(NINJA);
		button(list, "忍者跑酷").performClick();
		// The game manager row carries on the task that was paused on the 我的 tab, and its button
		// shows 暂停 while it runs.
		assertEquals("暂停", button(list, "忍者跑酷").getText().toString());
		// a row that the list reuses for it shows its progress
		View reused = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		// Exactly one child in the progress area shows that rebinding replaces the bar instead of
		// adding another.
		assertEquals(1, ((ViewGroup) reused.findViewById(R.id.received_progressBar)).getChildCount());
		button(list, "忍者跑酷").performClick();
		DownloadTest.waitFor(() -> !downloadThreadAlive());
		onMe.performClick();
		finish();
		assertArrayEquals(server.packageBytes(NINJA), Files.readAllBytes(file(NINJA, ".apk").toPath()));
		DownloadTest.assertInstallerOnce(NINJA);
		assertEquals(before + 1, server.downNum(NINJA));

		// 启动 of a game left with no launcher activity since the list was drawn opens nothing
		DownloadTest.noLauncher("com.gamehub.qingyun");
		button(list, "青云仙缘").performClick();
		assertNull(shadowOf(gm).getNextStartedActivity());
	}

	static Activity openDownloads() {
		return Robolectric.buildActivity(DownManagerActivity.class).setup().get();
	}

	/** Section titles, and "name button" for game rows. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// Only the row views the ListView has attached are walked, not every adapter position.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView section = (TextView) row.findViewById(R.id.classify_title);
			// A present and visible classify_title marks a section header, which adds its title
			// such as 进行中(2); every other row adds describe's "title button" text.
			out.add(section != null && section.getVisibility() == View.VISIBLE ? section.getText().toString() : describe(row));
		}
		return out;
	}

	static String describe(View row) {
		return ((TextView) row.findViewById(R.id.itemsTitle)).getText() + " "
				+ ((Button) row.findViewById(R.id.operateBtn)).getText();
	}

	static Dialog delete(ListView list, String name) {
		// Taps the named row's delete control, checks the newest dialog's message and returns that
		// dialog unpressed.
		DownloadTest.row(list, name).findViewById(R.id.down_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确认删除任务和已下载的本地文件吗？",
				((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		return dialog;
	}
}
