/*
 * Tests the game details page and the evaluation flow against the shared server, which is reset
 * before each test so evaluations do not carry over. details builds DetailsActivity for a game id.
 * signIn registers a number on the server and stores the user locally, and the evaluation screens
 * then accept additions. evaluate drives the add dialog with real touches on its RatingBar. evals
 * reads evaluation texts from a list's adapter, and paging reuses CatalogueTest's scroll helpers.
 */
package ahu.husee.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ahu.husee.games.activity.DetailsActivity;
import ahu.husee.games.activity.DownManagerActivity;
import ahu.husee.games.activity.EvaluateActivity;
import ahu.husee.games.activity.MainActivity;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.AddGameEval;
import ahu.husee.games.model.GameEvalInfo;
import ahu.husee.games.model.UserInfo;
import ahu.husee.games.net.DataUtil;
import ahu.husee.games.util.ImageUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 7-8: game details and evaluations. */
public class DetailsTest extends AppTest {
	/**
	 * Game id that the home page's 消消乐园 row opens.
	 */
	static final String XIAOXIAO = "A7E30001-3C5D-4B8E-9F10-000000000001";

	@Before
	public void freshServer() throws Exception {
		server.reset();
	}

	static DetailsActivity details(String gameId) {
		// The game reaches the page only through the GAMEID extra, the key that the home rows and
		// banners set.
		Intent i = new Intent(context(), DetailsActivity.class).putExtra("GAMEID", gameId);
		return Robolectric.buildActivity(DetailsActivity.class, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheGameAndShareAndDownloadManager() {
		// a person taps the game's row on the home page
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = (ListView) main.findViewById(R.id.game_list);
		waitFor(() -> CatalogueTest.rows(home).contains("消消乐园"));
		// rows skips header rows, so the header count is added back to get the adapter position.
		int row = CatalogueTest.rows(home).indexOf("消消乐园") + home.getHeaderViewsCount();
		home.getAdapter().getView(row, null, home).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(XIAOXIAO, open.getStringExtra("GAMEID"));
		DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
		// Waits on the third related-game name as the sign that the page has been filled.
		waitFor(() -> text(d, R.id.guess_name2).length() > 0);
		assertEquals("消消乐园", text(d, R.id.details_name));
		assertEquals("15230人下载 大小 0.30M 版本 1.2.0", text(d, R.id.details_downnum));
		assertEquals(4.5f, ((RatingBar) d.findViewById(R.id.details_game_level)).getRating(), 0.01);
		assertEquals("三消闯关，数百个关卡，轻松上手，越玩越上瘾。", text(d, R.id.details_text_introduce_2));
		// the three screenshots side by side in one row
		ViewGroup shots = (ViewGroup) ((ViewGroup) d.findViewById(R.id.details_HorizontalListView)).getChildAt(0);
		// The screenshot row is child 0 of the horizontal view. The third image must be laid out
		// to the right of the second, not stacked on it.
		waitFor(() -> shots.getChildCount() == 3 && shots.getChildAt(2).getLeft() > shots.getChildAt(1).getLeft());
		assertEquals(Arrays.asList("消消乐园", "水果连连看", "糖果消除大师"),
				Arrays.asList(text(d, R.id.guess_name), text(d, R.id.guess_name1), text(d, R.id.guess_name2)));
		d.findViewById(R.id.guess_image1).performClick();
		assertEquals("A7E30002-3C5D-4B8E-9F10-000000000002", shadowOf(d).getNextStartedActivity().getStringExtra("GAMEID"));

		// The action bar's custom view holds the share button (right_btn2) and the download
		// manager button (right_btn).
		d.getSupportActionBar().getCustomView().findViewById(R.id.right_btn2).performClick();
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在星河乐园下载了消消乐园,"));

		d.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		assertEquals(DownManagerActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	/** Registers a user on the server and writes the signed-in row, as the login screen does. */
	static String signIn(String mobile) {
		DataUtil data = DataUtil.getInstance(context());
		// Asks the server for a code for this number. lastCode reads back what the server issued,
		// and errorCode "0" marks a successful registration.
		data.GetProving(mobile);
		UserInfo user = data.AddLoginInfo(mobile, "secret1", server.lastCode(mobile), "1");
		assertEquals("0", user.errorCode);
		// The stored row makes later screens treat this user as signed in. The returned f_Guid is
		// what AddGameEval needs as the author.
		new DBHelper(context()).insertUser("0", user);
		return user.f_Guid;
	}

	static List<String> evals(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof GameEvalInfo) {
				out.add(((GameEvalInfo) o).f_EvalInfo);
			}
		}
		return out;
	}

	/** Taps the add button, taps the stars and types the text in the dialog, and confirms. */
	static void evaluate(Activity a, int stars, String text) {
		a.findViewById(R.id.evaluate_download).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		RatingBar bar = (RatingBar) dialog.findViewById(R.id.ratingbar2);
		// The dialog's bar has a width only after layout, so the test waits for it.
		waitFor(() -> bar.getWidth() > 0);
		int shown = bar.getWidth();
		// measure(0, 0) is UNSPECIFIED and gives the bar's natural width. Matching the shown width
		// means all five stars fit unsqueezed.
		bar.measure(0, 0);
		assertEquals("five whole stars", bar.getMeasuredWidth(), shown);
		if (stars > 0) {
			// Touch x is (stars - 0.3) / 5 of the width, inside the chosen star. For a 200 px bar
			// and 4 stars, x = 200 * 3.7 / 5 = 148, within the fourth star's 120 to 160. y is the
			// vertical middle.
			float x = shown * (stars - 0.3f) / 5, y = bar.getHeight() / 2f;
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
		// With 0 stars no touch is sent, so the rating must stay 0.
		assertEquals(stars, bar.getRating(), 0);
		((EditText) dialog.findViewById(R.id.ev_dialog_content)).setText(text);
		dialog.findViewById(R.id.btn_positive).performClick();
	}

	@Test
	public void evaluationTabAddsForSignedInUserWithItsMessages() {
		DetailsActivity out = details(XIAOXIAO);
		out.findViewById(R.id.evaluate_download).performClick();
		// Without a signed-in user the add button only shows a toast.
		assertEquals("登陆以后更精彩。", ShadowToast.getTextOfLatestToast());

		signIn("13800000001");
		DetailsActivity d = details(XIAOXIAO);
		// Opens the evaluations tab. Its underline must move one tab width right, so leftMargin
		// equals the line's width.
		d.findViewById(R.id.search_edit1).performClick();
		ViewGroup.MarginLayoutParams line = (ViewGroup.MarginLayoutParams) d.findViewById(R.id.cursor).getLayoutParams();
		assertEquals("the line is under 评论", line.width, line.leftMargin);
		ListView list = (ListView) d.findViewById(R.id.evalute_listview);
		// lLayout becoming visible marks the evaluation list as loaded, here with no entries.
		waitFor(() -> d.findViewById(R.id.lLayout).getVisibility() == android.view.View.VISIBLE);
		assertEquals(0, evals(list).size());

		evaluate(d, 0, "好玩");
		// Zero stars and empty text are each refused with their own toast.
		assertEquals("给个评分吧。", ShadowToast.getTextOfLatestToast());
		evaluate(d, 4, "");
		assertEquals("您还没有评论。", ShadowToast.getTextOfLatestToast());
		evaluate(d, 4, "好玩");
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> evals(list).size() == 1);
		assertEquals("好玩", evals(list).get(0));
		evaluate(d, 5, "很好玩");
		waitFor(() -> evals(list).contains("很好玩"));
		// Newest first.
		assertEquals(Arrays.asList("很好玩", "好玩"), evals(list));
	}

	@Test
	public void evaluateActivityListsAllPagedAndAddsOne() throws Exception {
		String guid = signIn("13800000002");
		// Eleven evaluations posted directly, 评论1 first, so the lists are expected newest first.
		for (int i = 1; i <= 11; i++) {
			AddGameEval e = new AddGameEval();
			e.setF_GameId(XIAOXIAO);
			e.setF_EvalLevel(3);
			e.setF_EvalInfo("评论" + i);
			e.setF_UserId(guid);
			DataUtil.getInstance(context()).AddGameEvalByid(e);
		}
		DetailsActivity d = details(XIAOXIAO);
		ListView tab = (ListView) d.findViewById(R.id.evalute_listview);
		// The tab shows only the 6 newest.
		waitFor(() -> evals(tab).size() == 6);
		assertEquals("评论11", evals(tab).get(0));
		d.findViewById(R.id.evalute_text_all).performClick();
		Intent all = shadowOf(d).getNextStartedActivity();
		assertEquals(EvaluateActivity.class.getName(), all.getComponent().getClassName());

		EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, all).setup().get();
		ListView list = (ListView) e.findViewById(R.id.evaluate_listview);
		// EvaluateActivity pages hold 10 entries: 评论11 down to 评论2.
		waitFor(() -> evals(list).size() == 10);
		assertEquals("评论11", evals(list).get(0));
		assertEquals("评论2", evals(list).get(9));
		// a row reused for an evaluation without nickname or picture shows neither of the previous one's
		GameEvalInfo named = (GameEvalInfo) list.getAdapter().getItem(0);
		named.f_NickName = "小明";
		// Gives item 0 a nickname and an ImageUtil-encoded picture, then binds item 1 into the
		// same row view. The row must reset to empty text and the pic_none drawable.
		named.f_Pic = ImageUtil.bitmaptoString(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.eval_nickname_text)).getText().toString());
		assertEquals(R.drawable.pic_none, shadowOf(((ImageView) row.findViewById(R.id.eval_head_image)).getDrawable()).getCreatedFromResId());
		// Two rests at the end still bring page 2 only once, adding just 评论1.
		CatalogueTest.scrollToEndTwice(list);
		assertEquals(11, evals(list).size());
		assertEquals("评论1", evals(list).get(10));

		evaluate(e, 5, "新评论");
		waitFor(() -> evals(list).contains("新评论"));
		assertEquals("新评论", evals(list).get(0));
		// the list starts again at page 1, so the next page continues without gaps or repeats
		assertEquals(10, evals(list).size());
		CatalogueTest.scrollToEnd(list);
		// Page 2 now begins after 10 rows and brings 评论2 and 评论1.
		waitFor(() -> evals(list).size() == 12);
		assertEquals(Arrays.asList("评论2", "评论1"), evals(list).subList(10, 12));
	}
}
