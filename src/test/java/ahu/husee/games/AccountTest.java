/*
 * Robolectric tests that use the account screens the way a person would. They type into fields,
 * tap buttons, read the toast that follows, and start each activity a screen asks for. The server
 * field inherited from AppTest answers requests and gives the last code it issued for a phone.
 * Helpers open the main screen on its 我的 tab, walk through registration and login, and create
 * users directly through DataUtil. The tests cover the happy paths, each validation and server
 * error toast, that the password isn't printed while logging in, and that the code countdown runs
 * once after a failed reset.
 */
package ahu.husee.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ahu.husee.games.activity.LoginActivity;
import ahu.husee.games.activity.MainActivity;
import ahu.husee.games.activity.RegistActivity;
import ahu.husee.games.activity.SetPWActivity;
import ahu.husee.games.net.DataUtil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Jobs 12-14: register, log in, reset password, each from the 我的 tab's screens. */
public class AccountTest extends AppTest {
	/**
	 * Every account the tests create uses this password. It passes the app's password check, while
	 * 12345 is rejected.
	 */
	static final String PW = "secret1";

	@Before
	public void resetServer() throws Exception {
		// Each test starts from a reset server, so accounts and codes from earlier tests don't
		// affect it.
		server.reset();
	}

	// ---- small helpers: what a person does on a screen ----

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the next toast the app shows (after the server's answer if any). */
	static String tapForToast(Activity a, int id) {
		// The count is taken before the click so that an earlier toast isn't taken as this tap's
		// answer. waitFor then covers the asynchronous round trip to the server.
		int before = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return context().getString(id);
	}

	/** Starts the activity the given one asked for, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
		// Robolectric records started intents instead of launching them. This takes the next one,
		// checks its target class, and builds that activity from the very same intent, so its
		// extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** The app's main screen on its 我的 tab. */
	static ActivityController<MainActivity> meTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Discards the guide screen that MainActivity starts on first run, so the next follow sees
		// the screen the test opens.
		shadowOf(main.get()).getNextStartedActivity(); // the first-run guide
		main.get().findViewById(R.id.tv_tab_menu3).performClick();
		return main;
	}

	/** Back on the main screen after another screen closed. */
	static void back(ActivityController<MainActivity> main) {
		// Runs the lifecycle calls MainActivity gets when a screen on top of it finishes, so
		// anything it refreshes on restart or resume runs.
		main.pause().stop().restart().resume();
	}

	/** Registers through 我的 -> 注册, returning to the 我的 tab. */
	static void register(ActivityController<MainActivity> main, String phone) {
		main.get().findViewById(R.id.btn_fragment_me_regist).performClick();
		// Main is paused and stopped before the registration screen is built, matching Android's
		// order when a new activity covers it.
		main.pause().stop();
		RegistActivity reg = follow(main.get(), RegistActivity.class).get();
		type(reg, R.id.et_phone, phone);
		assertEquals(str(R.string.get_vf_success), tapForToast(reg, R.id.btn_get_verifycode));
		// The code is read from the server because no SMS arrives in a test.
		type(reg, R.id.et_vf, server.lastCode(phone));
		type(reg, R.id.et_pw, PW);
		assertEquals(str(R.string.regist_success), tapForToast(reg, R.id.btn_sure));
		assertTrue(reg.isFinishing());
		// Brings main back now that the registration screen has finished.
		main.restart().resume();
	}

	/** Logs in through 我的 -> 登录; returns the login screen. */
	static LoginActivity login(ActivityController<MainActivity> main, String phone, String pw, String expectToast) {
		main.get().findViewById(R.id.btn_fragment_me_unlogin).performClick();
		LoginActivity login = follow(main.get(), LoginActivity.class).get();
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_pw, pw);
		assertEquals(expectToast, tapForToast(login, R.id.btn_login));
		return login;
	}

	/** A user the server knows, registered outside the app. */
	static void signUp(String phone) {
		DataUtil data = DataUtil.getInstance(context());
		// errorCode "0" means success. The server must first issue a code, which AddLoginInfo then
		// needs.
		assertEquals("0", data.GetProving(phone).errorCode);
		assertEquals("0", data.AddLoginInfo(phone, PW, server.lastCode(phone), "1").errorCode);
	}

	@Test
	public void registerSignsTheUserIn() {
		ActivityController<MainActivity> main = meTab();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.fragment_me_unlogin).getVisibility());
		register(main, "13312340001");
		// The score reads 0 once the signed-in user's data has loaded, so waiting on it waits for
		// that load.
		waitFor(() -> "0".equals(text(main.get(), R.id.score_my_integral)));
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.fragment_me_login).getVisibility());
		assertEquals("13312340001", text(main.get(), R.id.me_set_phone));
	}

	@Test
	public void registerErrors() {
		signUp("13800000001");
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// A five-digit number fails the phone check on the device, both for getting a code and for
		// submitting.
		type(reg, R.id.et_phone, "12345");
		assertEquals(str(R.string.toast_error_phone), tapForToast(reg, R.id.btn_get_verifycode));
		type(reg, R.id.et_pw, PW);
		assertEquals(str(R.string.toast_error_phone), tapForToast(reg, R.id.btn_sure));
		// a number already registered gets no code
		type(reg, R.id.et_phone, "13800000001");
		assertEquals(str(R.string.get_vf_fail), tapForToast(reg, R.id.btn_get_verifycode));
		Button getCode = (Button) reg.findViewById(R.id.btn_get_verifycode);
		// A refused code request must leave the button usable.
		assertTrue(getCode.isEnabled());
		// the code request starts the countdown
		type(reg, R.id.et_phone, "+8613800000002");
		assertEquals(str(R.string.get_vf_success), tapForToast(reg, R.id.btn_get_verifycode));
		assertFalse(getCode.isEnabled());
		// Any label from 50 to 59 seconds passes, because the exact second depends on timing.
		waitFor(() -> getCode.getText().toString().matches("5\\d秒"));
		type(reg, R.id.et_pw, "12345");
		assertEquals(str(R.string.toast_error_pw), tapForToast(reg, R.id.btn_sure));
		type(reg, R.id.et_pw, PW);
		// Picks a code that differs from the real one, whatever the server issued.
		type(reg, R.id.et_vf, "000000".equals(server.lastCode("13800000002")) ? "111111" : "000000");
		// The server's own message is shown as the toast.
		assertEquals("验证码错误或已过期", tapForToast(reg, R.id.btn_sure));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void loginShowsTheUserOnTheMeTab() {
		signUp("13800000003");
		ActivityController<MainActivity> main = meTab();
		// Standard output goes to a buffer only around the login, so the check below sees exactly
		// what the login printed. The finally restores it even if the login assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		LoginActivity login;
		try {
			login = login(main, "13800000003", PW, str(R.string.login_success));
		} finally {
			System.setOut(out);
		}
		assertFalse("the password is printed", printed.toString().contains(PW));
		assertTrue(login.isFinishing());
		back(main);
		waitFor(() -> "0".equals(text(main.get(), R.id.score_my_integral)));
		assertEquals("13800000003", text(main.get(), R.id.me_set_phone));
		// With no nickname or signature set, the tab shows the hint strings.
		assertEquals(str(R.string.hint_no_input_nickname), text(main.get(), R.id.me_set_nickname));
		assertEquals(str(R.string.hint_input_signature), text(main.get(), R.id.me_set_talk));
		waitFor(() -> text(main.get(), R.id.me_set_download_introduce).startsWith("我一共下载了0款游戏"));
	}

	@Test
	public void loginErrors() {
		signUp("13800000004");
		ActivityController<MainActivity> main = meTab();
		// A wrong password and an unknown number get the server's messages. A short phone number
		// and a short password are rejected on the device.
		LoginActivity login = login(main, "13800000004", "wrong-pw", "密码错误，请重新输入");
		type(login, R.id.et_login_phone, "13800000005");
		type(login, R.id.et_pw, PW);
		assertEquals("该手机号尚未注册", tapForToast(login, R.id.btn_login));
		type(login, R.id.et_login_phone, "1380000");
		assertEquals(str(R.string.toast_error_phone), tapForToast(login, R.id.btn_login));
		type(login, R.id.et_login_phone, "13800000004");
		type(login, R.id.et_pw, "12345");
		assertEquals(str(R.string.toast_error_pw), tapForToast(login, R.id.btn_login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneWorks() {
		signUp("13800000006");
		ActivityController<MainActivity> main = meTab();
		main.get().findViewById(R.id.btn_fragment_me_unlogin).performClick();
		LoginActivity login = follow(main.get(), LoginActivity.class).get();
		// The reset screen is opened from login, which stays open underneath so the test can use
		// it afterward.
		login.findViewById(R.id.btn_set_password).performClick();
		SetPWActivity set = follow(login, SetPWActivity.class).get();
		type(set, R.id.forget_et_phone, "13800000006");
		assertEquals(str(R.string.get_vf_success), tapForToast(set, R.id.btn_forget_get_verifycode));
		type(set, R.id.forget_et_vf, server.lastCode("13800000006"));
		type(set, R.id.forget_et_new_pw, "newpass1");
		assertEquals(str(R.string.forget_success), tapForToast(set, R.id.btn_forget_sure));
		assertTrue(set.isFinishing());

		// Back on the login screen, the old password must now fail and the new one must succeed.
		type(login, R.id.et_login_phone, "13800000006");
		type(login, R.id.et_pw, PW);
		assertEquals("密码错误，请重新输入", tapForToast(login, R.id.btn_login));
		type(login, R.id.et_pw, "newpass1");
		assertEquals(str(R.string.login_success), tapForToast(login, R.id.btn_login));
	}

	@Test
	public void resetPasswordErrors() throws Exception {
		signUp("13800000007");
		SetPWActivity set = Robolectric.buildActivity(SetPWActivity.class).setup().get();
		type(set, R.id.forget_et_phone, "13800000008");
		// A number that isn't registered gets no reset code.
		assertEquals(str(R.string.get_vf_fail), tapForToast(set, R.id.btn_forget_get_verifycode));
		type(set, R.id.forget_et_phone, "1380000000");
		type(set, R.id.forget_et_new_pw, "newpass1");
		assertEquals(str(R.string.toast_error_phone), tapForToast(set, R.id.btn_forget_sure));
		type(set, R.id.forget_et_phone, "13800000007");
		type(set, R.id.forget_et_new_pw, "12345");
		assertEquals(str(R.string.toast_error_pw), tapForToast(set, R.id.btn_forget_sure));
		assertEquals(str(R.string.get_vf_success), tapForToast(set, R.id.btn_forget_get_verifycode));
		type(set, R.id.forget_et_new_pw, "newpass1");
		type(set, R.id.forget_et_vf, "000000".equals(server.lastCode("13800000007")) ? "111111" : "000000");
		assertEquals(str(R.string.forget_fail), tapForToast(set, R.id.btn_forget_sure));
		assertFalse(set.isFinishing());
		// the reply restarts the countdown: one countdown, one less each second
		waitFor(() -> "58秒".equals(text(set, R.id.btn_forget_get_verifycode)));
		long at58 = System.currentTimeMillis();
		waitFor(() -> "56秒".equals(text(set, R.id.btn_forget_get_verifycode)));
		assertTrue("one countdown", System.currentTimeMillis() - at58 > 1500);
		// The failed reset must leave the original password valid.
		assertEquals("0", DataUtil.getInstance(context()).CheckLoginInfo("13800000007", PW).errorCode);
		// no answer: the overlay goes and the failure shows
		server.stop();
		try {
			assertEquals(str(R.string.forget_fail), tapForToast(set, R.id.btn_forget_sure));
		} finally {
			server = server.listen();
		}
		// After the failure, the loading overlay must be hidden.
		assertEquals(View.GONE, set.findViewById(R.id.setpw_loading).getVisibility());
	}
}
