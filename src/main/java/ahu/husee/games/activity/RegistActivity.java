/*
 * Registers a new account from a phone number, a password and an SMS verification code. The
 * get-code button checks the phone and asks ActionUtil to send a code. On success the button is
 * disabled and a 60-second Timer starts; its ticks post to doActionHandler, which updates the
 * button text on the UI thread and re-enables the button at zero. The confirm button checks phone
 * and password and calls regist, which sends them with the code and the app's version code. A
 * successful answer sets the islogin flag, saves the user through DBHelper and closes the screen,
 * while the existing-account link switches to LoginActivity.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.UserInfo;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;
import ahu.husee.games.other.SmsReceiverCS;
import ahu.husee.games.util.PhoneUtil;
import ahu.husee.games.util.SharedStore;
import ahu.husee.games.util.StringUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"ValidFragment", "HandlerLeak"})
public class RegistActivity extends BaseSLActivity {
	private EditText et_phone, et_password, et_vf;
	private Button btn_getsms;
	private TextView existing_account;
	// Set from the password box on each confirm tap and read by regist when it builds the request,
	// so it holds the value that passed the length check.
	private String password;
	private Timer mTimer;
	// Seconds left in the SMS countdown. It is decremented on the Timer thread and read by
	// doActionHandler on the UI thread, hence volatile.
	private volatile int curTime = 0;
	private SharedStore mstore;
	private ContentObserver smsObserver;
	// Version code read once in onCreate. It is 0 if the package lookup fails, and it is sent as
	// text with the registration.
	private int versionCode;
	protected ActionUtil actionUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		versionCode = getVersionCode();
		Log.e("", versionCode + "");
		initLayout();
	}

	private void initLayout() {
		setTitles(R.string.title_regist);
		actionUtil = new ActionUtil(this);
		mstore = new SharedStore(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_pw);
		et_phone.requestFocus();
		et_vf = (EditText) findViewById(R.id.et_vf);

		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				// The trimmed input is normalised by PhoneUtil.getPhone. A null result or fewer
				// than 10 characters is rejected. The verification code box is not checked locally
				// and may be empty.
				phone = PhoneUtil.getPhone(phone);
				String vf = et_vf.getText().toString();
				password = et_password.getText().toString();
				if (phone == null || phone.length() < 10) {
					Toast(R.string.toast_error_phone);
				} else if (password == null || password.length() < 6) {
					Toast(R.string.toast_error_pw);
				} else {
					regist(phone, vf);
				}
			}
		});
		btn_getsms = (Button) findViewById(R.id.btn_get_verifycode);
		btn_getsms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				phone = PhoneUtil.getPhone(phone);
				if (phone == null || phone.length() < 10) {
					Toast(R.string.toast_error_phone);
				} else {
					getSmsVF(phone);
				}
			}
		});
		existing_account = (TextView) findViewById(R.id.regist_existing_account);
		existing_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initReceiver() {
		// Observes the SMS content provider and its descendants (the true flag). When
		// SmsReceiverCS posts a message, StringUtil.getVF extracts a code from the message text
		// into the code box.
		smsObserver = new SmsReceiverCS(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				et_vf.setText(StringUtil.getVF(msg.obj.toString()));
			}
		}, this);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
	}

	@SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// At 0 (or below, when this runs after a later tick) the countdown stops and the
				// button is restored and re-enabled. Otherwise it shows the remaining seconds.
				if (curTime <= 0) {
					mTimer.cancel();
					btn_getsms.setText(R.string.nav_get_verifycode);
					btn_getsms.setEnabled(true);
				} else {
					btn_getsms.setText(curTime + "秒");
				}
				break;
			}
		}
	};

	// Restarts the countdown. It resets curTime to 60 and cancels any running Timer so that two
	// never tick at once, then ticks immediately and every 1000 ms after that. Each tick posts
	// message 1 before decrementing, so after about 60 ticks curTime reaches 0 and the next
	// handled message restores the button.
	private void setTimerTask() {
		curTime = 60;
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
				curTime--;
			}
		}, 0, 1000);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	private void getSmsVF(String phone) {
		if (phone != null && !phone.equals("")) {
			actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

				@Override
				public void passBack(BaseModel mBase) {
					// Success is a non-null answer whose errorCode ends in "0". A null answer or a
					// null errorCode counts as failure.
					if (mBase != null && (mBase.errorCode != null && mBase.errorCode.endsWith("0"))) {
						Toast(R.string.get_vf_success);
						et_vf.requestFocus();
						// Kept disabled until the countdown reaches 0; the answer to a second tap
						// made before this one came restarts the same countdown.
						btn_getsms.setEnabled(false);
						setTimerTask();
					} else {
						Toast(R.string.get_vf_fail);
					}
				}
			});
			actionUtil.GetProving(phone);
		} else {
			Toast("请先输入手机号！");
		}
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 */
	private void regist(String phone, String verifycode) {
		println("start regist");
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel mBase) {
				// A null answer shows the generic failure. A non-"0" errorCode is toasted as its
				// own text. A null errorCode falls through to the generic failure. Only "0" stores
				// the user and closes the screen.
				UserInfo mUserInfo = (UserInfo) mBase;
				if (mUserInfo == null) {
					Toast(R.string.regist_fail);
				} else if (mUserInfo.errorCode == null || !mUserInfo.errorCode.equals("0")) {
					if (mUserInfo.errorCode != null && !mUserInfo.errorCode.equals("0")) {
						Toast(mUserInfo.errorCode);
					} else {
						Toast(R.string.regist_fail);
					}
				} else {
					String f_UserNum = mUserInfo.f_UserNum;
					loginSuccess(f_UserNum, mUserInfo);
					Toast(R.string.regist_success);
				}
			}
		});
		// The version code is sent as a decimal string, for example 0 becomes "0" when the lookup
		// failed.
		actionUtil.AddLoginInfo(phone, password, verifycode, versionCode + "");
	}

	private void loginSuccess(String f_UserNum, UserInfo user) {
		storeUser(f_UserNum, user);
		// overridePendingTransition must follow finish directly so that these animations apply to
		// the exit.
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	private void storeUser(String f_UserNum, UserInfo user) {
		// The islogin flag is committed to SharedStore before the user row is written to the local
		// database.
		mstore.putBoolean("islogin", true);
		mstore.commit();
		new DBHelper(this).insertUser("0", user);
	}

	/**
	 * 
	 * 获取本地软件版本号
	 */
	private int getVersionCode() {
		// Stays 0 when getPackageInfo throws NameNotFoundException; the exception is only printed.
		int code = 0;
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			code = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}
}
