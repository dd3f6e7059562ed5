/*
 * Drives the catalogue screens against the shared server: the home list with its headings, banners
 * and paged all-games tail, the two rank lists, the six category lists, and search. rows turns a
 * ListView's adapter into name strings. scrollToEnd and scrollToEndTwice push a list to its end
 * and fire the idle scroll callback that asks for the next page. Framework internals are reached
 * through ReflectionHelpers. DetailsTest reuses rows and the scroll helpers. scrollToEndTwice and
 * leaveBeforeAnswers rely on DownloadTest.finish to drain AsyncTask's serial queue.
 */
package ahu.husee.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ahu.husee.games.activity.ClassifyGameActivity;
import ahu.husee.games.activity.DetailsActivity;
import ahu.husee.games.activity.MainActivity;
import ahu.husee.games.activity.SearchActivity;
import ahu.husee.games.activity.WebActivity;
import ahu.husee.games.fragment.FragmentRecommendNew;
import ahu.husee.games.model.GameInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/** Jobs 2-6: home page, banners, ranks, categories, search. */
public class CatalogueTest extends AppTest {
	/**
	 * Game id that the first banner must open in DetailsActivity.
	 */
	static final String QINGYUN = "A7E30014-3C5D-4B8E-9F10-000000000014";
	static final String CASUAL = "6BC5C883-181E-40DA-ADF8-871B387F1A1F";

	/** The rows of a list: section headings as "#title", games by name (header/footer rows skipped). */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// A null adapter yields an empty list, so callers can poll rows(...).size() > 0 before the
		// adapter has been set.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Items that are not GameInfo, such as header and footer rows, are skipped. A GameInfo
			// with a note is a heading: note 今日推荐 gives "#今日推荐".
			if (o instanceof GameInfo) {
				GameInfo g = (GameInfo) o;
				out.add(g.note != null ? "#" + g.note : g.f_GameName);
			}
		}
		return out;
	}

	/** Scrolls the list to its last row and lets it come to rest, as a fling to the end does. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 2); // the last game row (the footer is not selectable)
		// Lets layout run until that row is on screen, so the idle callback comes with the end
		// visible, as after a real fling.
		waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
		// The listener is read from ListView's private field and called directly, because no touch
		// scroll happens and so no scroll-state change would be sent.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** As scrollToEnd, but the list comes to rest at the end twice before the page has come; returns once all answers are in. */
	static void scrollToEndTwice(ListView list) throws InterruptedException {
		scrollToEnd(list);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		// A second rest at the end, sent before the first page's answer is handled. The callers
		// then check that only one page was appended.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// finish waits for the serial executor to reach a marker task and then idles the looper,
		// so both queued requests have been answered and delivered.
		DownloadTest.finish(); // the app's requests run one after another
	}

	/** The list's loading footer: shown while a page is asked for, gone once it has come. */
	static View footer(ListView list) {
		// Reads ListView's private footer list and returns only the first footer added.
		ArrayList<ListView.FixedViewInfo> f = ReflectionHelpers.getField(list, "mFooterViewInfos");
		return f.get(0).view;
	}

	static MainActivity main() {
		// setup runs create, start, resume and visible. The server's answers arrive later, so
		// callers still wait on the list.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The threads that turn the banners of this screen's home page. */
	static Set<Thread> bannerTurners(MainActivity a) {
		// The activity's private fragments array is read, and index 0 is taken as the home page
		// fragment.
		Object home = ReflectionHelpers.<Object[]>getField(a, "fragments")[0];
		// Keeps live threads whose class is nested in FragmentRecommendNew and whose enclosing
		// instance, read from this$0, is this screen's home fragment. Turners belonging to home
		// pages of earlier activities are therefore not counted.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getEnclosingClass() == FragmentRecommendNew.class
				&& ReflectionHelpers.getField(t, "this$0") == home).collect(Collectors.toSet());
	}

	/** Opens the app and leaves it again before the server's answers come. */
	static void leaveBeforeAnswers() throws Exception {
		// A task blocking on this latch is queued first on the serial executor. The requests the
		// activity queues while starting cannot run until it has been destroyed. Counting down
		// then releases them, and finish waits until they are answered.
		CountDownLatch slow = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		slow.countDown();
		DownloadTest.finish();
	}

	@Test
	public void homePageShowsHeadPageAndAppendsAllGamesOnScroll() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = home.get();
		ListView list = (ListView) a.findViewById(R.id.game_list);
		waitFor(() -> rows(list).size() > 0);
		// Three headings, each followed by its games. A game may appear under more than one
		// heading.
		List<String> expected = new ArrayList<>(Arrays.asList("#今日推荐", "消消乐园", "忍者跑酷", "青云仙缘", "极速赛车",
				"#热门游戏下载", "糖果消除大师", "忍者跑酷", "青云仙缘", "快乐斗地主", "保卫菜园",
				"#更多", "水果连连看", "泡泡射手", "找不同大作战", "地下城探险", "龙骑物语", "保卫菜园"));
		assertEquals(expected, rows(list));
		ViewPager banners = list.findViewById(R.id.vp_fragment);
		// The banner adapter reports Integer.MAX_VALUE pages, so the pager never reaches an end.
		// The points row holds 4 children.
		assertEquals(Integer.MAX_VALUE, banners.getAdapter().getCount());
		assertEquals(4, ((android.view.ViewGroup) list.findViewById(R.id.points)).getChildCount());
		// a heading row that the list reuses from a game row opens nothing
		int h = list.getHeaderViewsCount();
		shadowOf(a).clearNextStartedActivities();
		// getView(h + 1) builds a game row, which is then handed in as convertView for the heading
		// at position h. Clicking the returned view must start no activity.
		list.getAdapter().getView(h, list.getAdapter().getView(h + 1, null, list), list).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		// scrolled to the end, and it comes to rest once more before the page has come:
		// GetAllGame 1-10 once, then the next page from 11
		scrollToEndTwice(list);
		// Exactly one page of 10 was appended despite the two idle callbacks.
		assertEquals(expected.size() + 10, rows(list).size());
		assertEquals(Arrays.asList("消消乐园", "水果连连看", "糖果消除大师"), rows(list).subList(expected.size(), expected.size() + 3));
		assertEquals("成语接龙", rows(list).get(expected.size() + 9));
		// A third rest at the end asks for the page starting at 11, bringing the total to
		// expected.size() + 20.
		scrollToEnd(list);
		waitFor(() -> rows(list).size() == expected.size() + 20);
		assertEquals("拼图大师", rows(list).get(expected.size() + 10));
		assertEquals("保卫菜园", rows(list).get(expected.size() + 19));

		// leaving the home page stops its banners turning
		Set<Thread> turners = bannerTurners(a);
		// One turner thread for this screen's home fragment.
		assertEquals(1, turners.size());
		home.pause().stop().destroy();
		// After destroy every turner must end within waitFor's fifteen seconds.
		waitFor(() -> turners.stream().noneMatch(Thread::isAlive));
		// and the home page's answer, come after leaving, crashes nothing
		leaveBeforeAnswers();
	}

	/** The banner fragment the pager shows for banner index i (0-based, the server's order). */
	static View banner(MainActivity a, int i) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_fragment);
		// Switches without smooth scrolling. The fragment is then looked up by the tag "banner:" +
		// pager id + ":" + index, polling until a transaction has added it.
		vp.setCurrentItem(i, false);
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("banner:" + vp.getId() + ":" + i) != null);
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("banner:" + vp.getId() + ":" + i);
		return f.getView().findViewById(R.id.banner_image);
	}

	@Test
	public void bannersOpenTheirGameOrWebPage() {
		MainActivity a = main();
		ListView list = (ListView) a.findViewById(R.id.game_list);
		waitFor(() -> rows(list).size() > 0);
		banner(a, 0).performClick();
		Intent game = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(QINGYUN, game.getStringExtra("GAMEID"));

		banner(a, 1).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.gamehub.example/news/spring.html", web.getStringExtra(WebActivity.KEY_WEB_URL));
		// The web screen is built from the captured intent and must load the same URL into its
		// WebView.
		WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals("http://www.gamehub.example/news/spring.html",
				shadowOf((android.webkit.WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	/** The two rank lists under 排行, in tab order (下载榜, 好评榜). */
	static ListView[] rankLists(MainActivity a) {
		// Each child of rank_content is one rank fragment's view. Their child order is taken as
		// the tab order.
		android.view.ViewGroup content = (android.view.ViewGroup) a.findViewById(R.id.rank_content);
		ListView[] out = new ListView[content.getChildCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = (ListView) content.getChildAt(i).findViewById(R.id.rank_list);
		}
		return out;
	}

	@Test
	public void ranksShowTheServersOrder() {
		MainActivity a = main();
		a.findViewById(R.id.tv_tab_menu1).performClick();
		// Waits for both lists to hold 21 games before their order is checked.
		waitFor(() -> rankLists(a).length == 2 && rows(rankLists(a)[0]).size() == 21 && rows(rankLists(a)[1]).size() == 21);
		ListView[] lists = rankLists(a);
		assertEquals(Arrays.asList("青云仙缘", "忍者跑酷", "快乐斗地主", "消消乐园", "极速赛车"), rows(lists[0]).subList(0, 5));
		assertEquals(Arrays.asList("青云仙缘", "忍者跑酷", "消消乐园"), rows(lists[1]).subList(0, 3));
		a.findViewById(R.id.rank_tab_praise).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After tapping the praise tab only the second list is shown.
		assertEquals(true, lists[1].isShown());
		assertEquals(false, lists[0].isShown());
		// a list's view made again, as on coming back from the back stack, keeps the 21 games once
		FragmentManager fm = a.getSupportFragmentManager();
		Fragment praise = fm.findFragmentById(R.id.rank_content);
		// Detaching tears down the fragment's view and attaching builds it again. Once loading is
		// hidden the list must still hold 21 games, not 21 more on top of them.
		fm.beginTransaction().detach(praise).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(praise).commit();
		waitFor(() -> praise.getView() != null && praise.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(21, rows((ListView) praise.getView().findViewById(R.id.rank_list)).size());
	}

	@Test
	public void rankFailureShowsRankFail() throws Exception {
		// With the server stopped every request fails. The finally block restarts it through
		// listen and stores the new instance, so stopServer and later tests use it.
		server.stop();
		try {
			MainActivity a = main();
			a.findViewById(R.id.tv_tab_menu1).performClick();
			// one rank_fail for the home page, one for each rank list
			waitFor(() -> rankLists(a).length == 2 && ShadowToast.shownToastCount() >= 3);
			assertEquals(3, ShadowToast.shownToastCount());
			assertEquals(a.getString(R.string.rank_fail), ShadowToast.getTextOfLatestToast());
			assertEquals(0, rows(rankLists(a)[0]).size() + rows(rankLists(a)[1]).size());

			// failures that come after the user has left: nothing more shows, nothing crashes
			leaveBeforeAnswers();
			// Failures delivered after destroy add no toast, so the count stays at 3.
			assertEquals(3, ShadowToast.shownToastCount());
		} finally {
			server = server.listen();
		}
	}

	@Test
	public void categoriesListTheirGamesPagedOnScroll() throws Exception {
		MainActivity a = main();
		a.findViewById(R.id.tv_tab_menu2).performClick();
		// The six category buttons, paired by index with the first game each list must show.
		int[] ids = { R.id.classify_1, R.id.classify_2, R.id.classify_3, R.id.classify_4, R.id.classify_5, R.id.classify_6 };
		String[] first = { "消消乐园", "忍者跑酷", "青云仙缘", "快乐斗地主", "极速赛车", "保卫菜园" };
		ListView casual = null;
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(ClassifyGameActivity.class.getName(), intent.getComponent().getClassName());
			Activity c = Robolectric.buildActivity(ClassifyGameActivity.class, intent).setup().get();
			ListView list = (ListView) c.findViewById(R.id.game_list);
			waitFor(() -> rows(list).size() > 0);
			assertEquals(first[i], rows(list).get(0));
			// Only the first category fills a page of 10. Every other category holds 2 games.
			assertEquals(i == 0 ? 10 : 2, rows(list).size());
			if (i == 0) {
				casual = list;
			}
		}
		// 休闲益智 has 11 games: the first page holds 10, scrolling to the end (twice before it comes) brings the 11th once
		ListView list = casual;
		scrollToEndTwice(list);
		assertEquals(11, rows(list).size());
		assertEquals("拼图大师", rows(list).get(10));
		// Resting at the end again asks for the page after 11. It brings nothing, so the footer
		// hides and the count stays 11.
		scrollToEnd(list);
		waitFor(() -> footer(list).getVisibility() == View.GONE);
		assertEquals(11, rows(list).size());
	}

	@Test
	public void searchShowsFeaturedThenPagedMatches() {
		MainActivity a = main();
		// The menu item only records an intent under Robolectric. SearchActivity is then built
		// from that captured intent.
		shadowOf(a).clickMenuItem(R.id.menu_search);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		GridView grid = (GridView) s.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		// Before any search the featured grid holds 7 games, and tapping the first opens its
		// details.
		assertEquals(7, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent details = shadowOf(s).getNextStartedActivity();
		assertEquals("A7E30001-3C5D-4B8E-9F10-000000000001", details.getStringExtra("GAMEID"));

		s.findViewById(R.id.btn_search).performClick();
		// Empty input is refused with a toast.
		assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());

		((EditText) s.findViewById(R.id.et_search)).setText(" 消 ");
		s.findViewById(R.id.btn_search).performClick();
		ListView list = (ListView) s.findViewById(R.id.game_list);
		waitFor(() -> rows(list).size() == 4);
		assertEquals(Arrays.asList("消消乐园", "糖果消除大师", "方块消消", "萌宠消消看"), rows(list));
		// Once results show, the featured area is hidden.
		assertEquals(View.GONE, s.findViewById(R.id.sreach_rl_game_select).getVisibility());
		// the next page starts after the 4 shown: nothing more, nothing repeated
		scrollToEnd(list);
		waitFor(() -> footer(list).getVisibility() == View.GONE);
		assertEquals(4, rows(list).size());
		// a new search starts again at 1
		((EditText) s.findViewById(R.id.et_search)).setText("大");
		s.findViewById(R.id.btn_search).performClick();
		waitFor(() -> rows(list).size() == 3 && !rows(list).contains("消消乐园"));
	}
}
