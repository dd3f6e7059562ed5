/*
 * Robolectric tests of start-up, the first-run guide, the exit prompt and the offline dialog,
 * driven through real views and Robolectric shadows. Static helpers read the latest dialog and
 * popup, take the next started activity and count launcher-shortcut broadcasts; post and signIn
 * create an account on the server replacement before driving LoginActivity. Within one test, state
 * carries over between starts: the first_pref preferences, the application's broadcast list and
 * ShadowDialog's latest dialog. So a second startMain sees what the first one wrote. The
 * MyApplication downloader map is shared by all tests and is emptied in a finally block.
 */
package ahu.husee.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ahu.husee.games.activity.DownManagerActivity;
import ahu.husee.games.activity.FeedBackActivity;
import ahu.husee.games.activity.FirstPageGuidanceActivity;
import ahu.husee.games.activity.GameManagerActivity;
import ahu.husee.games.activity.MainActivity;
import ahu.husee.games.activity.SearchActivity;
import ahu.husee.games.activity.SetMeActivity;
import ahu.husee.games.other.DownLoader;
import ahu.husee.games.other.MyApplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class StartTest extends AppTest {

	// ---- small helpers shared with SettingsTest ----

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String dialogText() {
		Dialog d = dialog();
		// A dismissed latest dialog gives null, which the tests use to assert that no dialog is
		// up; with no dialog created at all, d is null and this throws.
		return d.isShowing() ? ((TextView) d.findViewById(R.id.dialog_content)).getText().toString() : null;
	}

	static void press(int buttonId) {
		// Clicks a button of the latest dialog, whether or not that dialog is still showing.
		dialog().findViewById(buttonId).performClick();
	}

	static Intent next(Activity a) {
		// Each call removes the intent from the shadow's queue, so a second call gives the
		// following start, or null when there is none.
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertStarts(Activity a, Class<?> target, Intent started) {
		assertNotNull("nothing started from " + a, started);
		// Only the component class name is compared; action, extras and flags are not checked.
		assertEquals(target.getName(), started.getComponent().getClassName());
	}

	/**
	 * Counts every INSTALL_SHORTCUT broadcast the application has sent so far, from all
	 * activities; the list is not cleared between starts within a test.
	 */
	static int shortcutBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) n++;
		return n;
	}

	/** A form POST to the server as the app sends it (used to set up an account). */
	static String post(String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		// Arguments are key, value pairs; only values are URL-encoded. For example post("method",
		// "GetProving", "CodeNum", "0") sends method=GetProving&CodeNum=0. An odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.gamehub.example/ashx/dataInter.ashx").openConnection();
		// With output enabled and the output stream opened, HttpURLConnection sends a POST.
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes(StandardCharsets.UTF_8)); }
		// Reading the reply completes the exchange; an HTTP error status makes getInputStream
		// throw IOException.
		try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
	}

	/** Registers the number on the server, then signs in through LoginActivity's screen. */
	static void signIn(String phone) throws Exception {
		// GetProving makes the server produce a code for the number, which server.lastCode reads
		// back so AddLoginInfo can register with it.
		post("method", "GetProving", "mobilenum", phone, "CodeNum", "0");
		post("method", "AddLoginInfo", "usernum", phone, "password", "secret1", "prov", server.lastCode(phone), "Edition", "2");
		Activity login = Robolectric.buildActivity(ahu.husee.games.activity.LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
		((TextView) login.findViewById(R.id.et_pw)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishing is taken as the signal that sign-in has completed.
		waitFor(login::isFinishing);
	}

	static void popupItem(String title) {
		// Uses the application's latest popup, so call this right after the menu click that opened
		// it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup list = (ViewGroup) popup.getContentView().findViewById(R.id.title_popup_list);
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i)).getText().toString().equals(title)) {
				list.getChildAt(i).performClick();
				return;
			}
		throw new AssertionError("no popup item " + title);
	}

	static MainActivity startMain() {
		// setup runs create, start, postCreate, resume and visible, so everything the activity
		// does on start has run before the checks.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// ---- job 1: start ----

	@Test
	public void startShowsTabsMenuGuideAndShortcutOnFirstRun() {
		MainActivity main = startMain();
		String[] tabs = { "推荐", "排行", "分类", "我的" };
		int[] ids = { R.id.tv_tab_menu0, R.id.tv_tab_menu1, R.id.tv_tab_menu2, R.id.tv_tab_menu3 };
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		// Tabs are clicked from last to first so that every click changes the page. The check on
		// (i + 1) % 4 looks at the tab clicked just before; for i = 3 it is tab 0, selected at
		// start.
		for (int i = 3; i >= 0; i--) {
			TextView tab = (TextView) main.findViewById(ids[i]);
			assertEquals(tabs[i], tab.getText().toString());
			tab.performClick();
			assertEquals(i, pager.getCurrentItem());
			assertTrue(tab.isSelected());
			assertFalse(main.findViewById(ids[(i + 1) % 4]).isSelected());
		}
		// first run of this version: the guide opens and the shortcut broadcast goes out
		assertStarts(main, FirstPageGuidanceActivity.class, next(main));
		// Exactly one shortcut broadcast on the first run.
		assertEquals(1, shortcutBroadcasts());

		// the action bar menu
		shadowOf(main).clickMenuItem(R.id.menu_search);
		assertStarts(main, SearchActivity.class, next(main));
		shadowOf(main).clickMenuItem(R.id.menu_downloadmanager);
		assertStarts(main, DownManagerActivity.class, next(main));
		String[] items = { "游戏管理", "意见反馈", "设置" };
		Class<?>[] targets = { GameManagerActivity.class, FeedBackActivity.class, SetMeActivity.class };
		for (int i = 0; i < 3; i++) {
			// The menu is opened anew for each item, because popupItem needs the latest popup to
			// be showing.
			shadowOf(main).clickMenuItem(R.id.menu_more);
			popupItem(items[i]);
			assertStarts(main, targets[i], next(main));
		}

		// a second start of the same version: no guide, no new shortcut
		MainActivity again = startMain();
		// The preference written by the first start persists, so this start launches nothing at
		// all.
		assertNull(next(again));
		assertEquals(1, shortcutBroadcasts());
	}

	@Test
	public void guideShowsAgainOnlyForANewerVersion() {
		Context c = context();
		// A stored 1 makes the guide show and leaves 2 stored; a stored 3 shows no guide. So the
		// guide appears only when the stored value is below 2.
		c.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putInt("syssetfirstpage", 1).commit();
		MainActivity main = startMain();
		assertStarts(main, FirstPageGuidanceActivity.class, next(main));
		assertEquals(2, c.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getInt("syssetfirstpage", 0));
		c.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putInt("syssetfirstpage", 3).commit();
		assertNull(next(startMain()));
		// Only the first start, the one that showed the guide, sent a shortcut broadcast.
		assertEquals(1, shortcutBroadcasts());
	}

	@Test
	public void guideHasThreePagesAndTheLastButtonClosesIt() {
		// turned while shown: the pages are made again, each with its own page
		FirstPageGuidanceActivity guide = Robolectric.buildActivity(FirstPageGuidanceActivity.class).setup().recreate().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.indicator_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Idling the main looper lets the page change and its layout run before the children are
		// inspected.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View button = null;
		int visibleButtons = 0;
		// The pager's children are only the pages it currently holds: the current one and its
		// neighbours. Exactly one visible R.id.center means only the last page shows its button.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(R.id.center).getVisibility() == View.VISIBLE) {
				visibleButtons++;
				button = page.findViewById(R.id.btn_login);
			}
		}
		assertEquals(1, visibleButtons);
		assertTrue(((android.widget.RadioButton) guide.findViewById(R.id.rb_indicator_3)).isChecked());
		assertFalse(guide.isFinishing());
		button.performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void backAsksBeforeLeavingAndWarnsOfRunningDownloads() {
		MainActivity main = startMain();
		main.onBackPressed();
		// With no downloads running, the plain exit question appears, and the negative button
		// keeps the screen open.
		assertEquals("是否退出比格游戏？", dialogText());
		press(R.id.btn_nagative);
		assertFalse(main.isFinishing());

		// Any entry in the application's downloader map counts as a running download and changes
		// the prompt; finally empties the shared map so later tests start with none.
		MyApplication.getinstance().getdownLoaders().put("some-game", new DownLoader());
		try {
			main.onBackPressed();
			assertEquals("您正在下载游戏，是否退出？", dialogText());
			press(R.id.btn_positive);
			assertTrue(main.isFinishing());
		} finally {
			MyApplication.getinstance().getdownLoaders().clear();
		}
	}

	// ---- job 22: offline ----

	@Test
	public void offlineShowsRetryDialogAndRetryChecksAgain() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network reads as offline; the original value is kept so it can be restored
		// further down.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends Activity> screen : List.of(MainActivity.class, FeedBackActivity.class)) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			// The screen's name is the failure message, so a failure shows which screen it was.
			assertEquals(screen.getSimpleName(), c().getString(R.string.nav_net_note), dialogText());
			press(R.id.btn_positive); // 重试, still offline
			assertEquals(c().getString(R.string.nav_net_note), dialogText());
			press(R.id.btn_nagative); // 退出 goes to the home screen
			// Exit sends the user to the launcher: the started intent carries CATEGORY_HOME.
			assertTrue(next(a).hasCategory(Intent.CATEGORY_HOME));
		}
		Activity a = Robolectric.buildActivity(SetMeActivity.class).setup().get();
		assertEquals(c().getString(R.string.nav_net_note), dialogText());
		// Back online before retry: the dialog closes, so dialogText gives null, and the screen
		// stays open.
		shadowOf(cm).setActiveNetworkInfo(online);
		press(R.id.btn_positive); // 重试, back online
		assertNull(dialogText());
		assertFalse(a.isFinishing());
	}

	private static Context c() {
		return context();
	}
}
