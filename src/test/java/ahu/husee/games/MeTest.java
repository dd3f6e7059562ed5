/*
 * Robolectric tests of the 我的 tab for a signed-in user. They cover the flow box and gauge,
 * free-flow activation (including a server that does not answer), profile edits checked on the
 * server, in the local database and on the tab, and sign-in points reached from two screens. Each
 * test signs up its own number and enters through signedIn, which waits until the score shows
 * digits so later reads see the server's data. gauge reads the text the flow view draws, since
 * that view is not a TextView.
 */
package ahu.husee.games;

import static ahu.husee.games.AccountTest.PW;
import static ahu.husee.games.AccountTest.follow;
import static ahu.husee.games.AccountTest.login;
import static ahu.husee.games.AccountTest.signUp;
import static ahu.husee.games.AccountTest.str;
import static ahu.husee.games.AccountTest.tapForToast;
import static ahu.husee.games.AccountTest.text;
import static ahu.husee.games.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ahu.husee.games.activity.ExplainActivity;
import ahu.husee.games.activity.ExplainActivity2;
import ahu.husee.games.activity.GainFlowActivity;
import ahu.husee.games.activity.MainActivity;
import ahu.husee.games.activity.MyIntegralActivity;
import ahu.husee.games.activity.PersonalActivity;
import ahu.husee.games.activity.SetMeActivity;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.UserInfo;
import ahu.husee.games.myview.WaterWaveFeeView;
import ahu.husee.games.myview.WaterWaveView;
import ahu.husee.games.net.DataUtil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 15-18: the 我的 tab, profile, points and sign-in, free flow. */
public class MeTest extends AppTest {
	@Before
	public void resetServer() throws Exception {
		server.reset();
	}

	/** The 我的 tab with the user signed in through 登录. */
	static ActivityController<MainActivity> signedIn(String phone) {
		ActivityController<MainActivity> main = AccountTest.meTab();
		// login must end with the login_success message, and back then returns from the login
		// screen to the tab.
		login(main, phone, PW, str(R.string.login_success));
		AccountTest.back(main);
		waitFor(() -> text(main.get(), R.id.score_my_integral).matches("\\d+"));
		return main;
	}

	/** The text the flow gauge draws in its circle. */
	static String gauge(Activity main) {
		try {
			// mText is declared on WaterWaveView, so the field is looked up there and read from
			// the view at score_my_integra5, which the cast requires to be a WaterWaveFeeView.
			Field f = WaterWaveView.class.getDeclaredField("mText");
			f.setAccessible(true);
			return (String) f.get((WaterWaveFeeView) main.findViewById(R.id.score_my_integra5));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void meTabShowsStatisticsAndFlowBoxByPhoneType() {
		signUp("13800000010");
		ActivityController<MainActivity> main = signedIn("13800000010");
		// For this number the box offers no package: its text starts with 暂不具备, yet the row stays
		// visible and tapping it opens ExplainActivity.
		waitFor(() -> text(main.get(), R.id.score_my_integra4).startsWith("暂不具备"));
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.me_set_ll_4).getVisibility());
		main.get().findViewById(R.id.score_my_integra4).performClick();
		follow(main.get(), ExplainActivity.class);
		waitFor(() -> text(main.get(), R.id.me_set_download_introduce).startsWith("我一共下载了0款游戏"));
		// With no package the gauge shows 0MB and 流量耗尽 as two lines joined by a newline.
		assertEquals("0MB\n流量耗尽", gauge(main.get()));
	}

	@Test
	public void freeFlowIsActivatedOnce() throws Exception {
		signUp("13312340010");
		ActivityController<MainActivity> main = signedIn("13312340010");
		// This number is offered the package with 点击领取.
		waitFor(() -> text(main.get(), R.id.score_my_integra4).startsWith("点击领取"));
		main.get().findViewById(R.id.score_my_integra4).performClick();
		// MainActivity is paused and stopped before leaving, so the later restart and resume make
		// it reload the flow box after activation.
		main.pause().stop();
		ExplainActivity2 explain = follow(main.get(), ExplainActivity2.class).get();
		server.stop(); // no answer: the overlay goes and 办理 can be tapped again
		try {
			assertEquals("办理失败，请重试！", tapForToast(explain, R.id.btn_submit));
		} finally {
			// listen's result replaces server, so the rest of this test and later tests use a
			// running one.
			server = server.listen();
		}
		// After the failure the loading overlay is gone and 办理 accepts another tap, which then
		// succeeds and finishes the screen.
		assertEquals(View.GONE, explain.findViewById(R.id.explain_loading).getVisibility());
		assertTrue(explain.findViewById(R.id.btn_submit).isClickable());
		assertEquals("办理成功！", tapForToast(explain, R.id.btn_submit));
		assertTrue(explain.isFinishing());
		main.restart().resume();
		// Once the package is activated, me_set_ll_5 replaces me_set_ll_4, the gauge shows 1024MB
		// remaining, and the new row also opens ExplainActivity.
		waitFor(() -> main.get().findViewById(R.id.me_set_ll_5).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.get().findViewById(R.id.me_set_ll_4).getVisibility());
		waitFor(() -> "1024MB\n剩余流量".equals(gauge(main.get())));
		main.get().findViewById(R.id.me_set_ll_5).performClick();
		follow(main.get(), ExplainActivity.class);

		// A second ExplainActivity2 is refused with the already-activated message and stays open.
		ExplainActivity2 again = org.robolectric.Robolectric.buildActivity(ExplainActivity2.class).setup().get();
		assertEquals("您已办理过免流量包，不能重复办理", tapForToast(again, R.id.btn_submit));
		assertFalse(again.isFinishing());
	}

	@Test
	public void profileEditsReachServerDatabaseAndMeTab() {
		signUp("13800000011");
		ActivityController<MainActivity> main = signedIn("13800000011");
		// The head image opens PersonalActivity, where the text fields and the female button are
		// then set.
		main.get().findViewById(R.id.me_set_head_image).performClick();
		main.pause().stop();
		PersonalActivity personal = follow(main.get(), PersonalActivity.class).get();
		type(personal, R.id.personal_nickname, "小明");
		type(personal, R.id.personal_talk, "天天向上");
		type(personal, R.id.personal_address, "合肥");
		((RadioButton) personal.findViewById(R.id.personal_sex_female)).setChecked(true);
		personal.findViewById(R.id.personal_head_image).performClick();
		// Tapping the head picture asks for ACTION_GET_CONTENT; the content resolver is given
		// png() bytes for a media Uri, and that Uri comes back as the pick's result.
		Intent pick = shadowOf(personal).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(context().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
		shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		personal.findViewById(R.id.personal_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so updateDate(1990, 4, 6) is 6 May 1990 and the field
		// reads 1990-05-06 once the main looper has run the callback.
		picker.updateDate(1990, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-05-06", text(personal, R.id.personal_birthday));
		assertEquals(str(R.string.personal_save_success), tapForToast(personal, R.id.personal_save));
		assertTrue(personal.isFinishing());

		// Logging in on the server again returns the saved profile: every edited field, the female
		// label and a non-empty picture; the local GAMES_USER row holds the new nickname and talk
		// too.
		UserInfo onServer = DataUtil.getInstance(context()).CheckLoginInfo("13800000011", PW);
		assertEquals("小明", onServer.f_NickName);
		assertEquals("天天向上", onServer.f_Talk);
		assertEquals("合肥", onServer.f_Address);
		assertEquals("1990-05-06", onServer.f_Birthday);
		assertEquals(str(R.string.sex_female), onServer.f_Sex);
		assertFalse(onServer.f_Pic.isEmpty());
		Cursor row = new DBHelper(context()).getReadableDatabase().rawQuery(
				"select Nickname, Talk from GAMES_USER where UserNum=?", new String[] { "13800000011" });
		assertTrue(row.moveToFirst());
		assertEquals("小明", row.getString(0));
		assertEquals("天天向上", row.getString(1));
		row.close();

		// Back on the tab after restart, the nickname, talk and picture are shown, and the
		// 300-pixel-wide photo is drawn 120 pixels wide.
		main.restart().resume();
		assertEquals("小明", text(main.get(), R.id.me_set_nickname));
		assertEquals("天天向上", text(main.get(), R.id.me_set_talk));
		Drawable head = ((ImageView) main.get().findViewById(R.id.me_set_head_image)).getDrawable();
		assertTrue(head instanceof BitmapDrawable);
		assertEquals(120, ((BitmapDrawable) head).getBitmap().getWidth());

		// logged out in 设置; another user, who has no picture, signs in on the same phone
		signUp("13800000014");
		// Logging out from settings and confirming, then signing in as the second number, must
		// leave the default pic_none instead of the first user's picture.
		Robolectric.buildActivity(SetMeActivity.class).setup().get().findViewById(R.id.set_me_rl_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		AccountTest.back(main);
		login(main, "13800000014", PW, str(R.string.login_success));
		AccountTest.back(main);
		head = ((ImageView) main.get().findViewById(R.id.me_set_head_image)).getDrawable();
		assertEquals(R.drawable.pic_none, shadowOf(head).getCreatedFromResId());
	}

	/** A 300x200 photo. */
	static byte[] png() {
		// 300 by 200 pixels, filled red and PNG-compressed; PNG is lossless, so the quality of 100
		// has no effect.
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void signInOnceADayThenDownloadReturnsToFirstTab() {
		signUp("13800000012");
		ActivityController<MainActivity> main = signedIn("13800000012");
		main.get().findViewById(R.id.me_set_ll_1).performClick();
		MyIntegralActivity points = follow(main.get(), MyIntegralActivity.class).get();
		waitFor(() -> "0".equals(text(points, R.id.trade_my_integral_1)));
		// Signing in gives 10 points: the button turns to 已签到 and is disabled, the server holds
		// 10, and the shown score moves from 0 to 10.
		assertEquals("您已获得10点积分", tapForToast(points, R.id.integral_btn_sign_in));
		assertEquals("已签到", text(points, R.id.integral_btn_sign_in));
		assertFalse(points.findViewById(R.id.integral_btn_sign_in).isEnabled());
		assertEquals(10, server.score("13800000012"));
		waitFor(() -> "10".equals(text(points, R.id.trade_my_integral_1)));
		points.finish();

		// reopened: the score stays and 签到 stays done
		main.get().findViewById(R.id.me_set_ll_1).performClick();
		// peek leaves the intent queued for follow and keeps it as the request that the result of
		// 去下载 is later delivered against.
		Intent reopen = shadowOf(main.get()).peekNextStartedActivity();
		MyIntegralActivity again = follow(main.get(), MyIntegralActivity.class).get();
		assertEquals("已签到", text(again, R.id.integral_btn_sign_in));
		assertFalse(again.findViewById(R.id.integral_btn_sign_in).isEnabled());
		waitFor(() -> "10".equals(text(again, R.id.trade_my_integral_1)));
		// After the extra wait the score must still read 10, so a late answer does not change what
		// was shown.
		idleMore();
		assertEquals("10", text(again, R.id.trade_my_integral_1));

		// 去下载 goes back to the first tab
		again.findViewById(R.id.btn_download).performClick();
		assertTrue(again.isFinishing());
		// 去下载 finishes with result code 2; fed back to MainActivity for the reopen request, it
		// selects the first tab, tv_tab_menu0.
		assertEquals(2, shadowOf(again).getResultCode());
		shadowOf(main.get()).receiveResult(reopen, 2, null);
		assertTrue(main.get().findViewById(R.id.tv_tab_menu0).isSelected());
	}

	@Test
	public void pointsReachedThroughGainFlow() {
		signUp("13800000013");
		ActivityController<MainActivity> main = signedIn("13800000013");
		// exchange_flow leads to GainFlowActivity, trade_integral leads from there to the points
		// screen, and trade_flow leads back to GainFlowActivity.
		main.get().findViewById(R.id.exchange_flow).performClick();
		GainFlowActivity gain = follow(main.get(), GainFlowActivity.class).get();
		gain.findViewById(R.id.trade_integral).performClick();
		MyIntegralActivity points = follow(gain, MyIntegralActivity.class).get();
		assertEquals("您已获得10点积分", tapForToast(points, R.id.integral_btn_sign_in));
		assertEquals(10, server.score("13800000013"));
		waitFor(() -> "10".equals(text(points, R.id.trade_my_integral_1)));
		points.findViewById(R.id.trade_flow).performClick();
		follow(points, GainFlowActivity.class);
	}

	/** Lets late answers from the server come in. */
	static void idleMore() {
		// The condition turns true only when 1.5 seconds of wall-clock time have passed, so
		// waitFor keeps going at least that long.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
