/*
 * Lets the user reset a forgotten password with a phone number, an SMS verification code and a new
 * password. Both buttons send their request through the one shared ActionUtil, and each request
 * first installs its own OnPassBackListener, so the reply goes to whichever listener was set last.
 * A successful code request starts a 60-second countdown: a Timer thread ticks once a second and
 * posts messages to doActionHandler, which updates the button on the main thread. A successful
 * reset closes the screen. storeUser writes a login flag and then adds or updates the user's row
 * in the local database.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.SetPWInfo;
import ahu.husee.games.model.UserInfo;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;
import ahu.husee.games.other.SmsReceiverCS;
import ahu.husee.games.util.PhoneUtil;
import ahu.husee.games.util.SharedStore;
import ahu.husee.games.util.StringUtil;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证后重新设置新密码
 * 
 */
public class SetPWActivity extends BaseSLActivity {
	protected static final String TGA = null;
	private EditText et_phone; // 手机号码
	private EditText et_new_password; // 密码
	private EditText et_vf; // 验证
	/**
	 * Filled in by the confirm click and read by resetPassword directly, so it must be set before
	 * resetPassword runs.
	 */
	private String new_password;
	private Button btn_getsms;
	private ContentObserver smsObserver;
	/**
	 * Replaced on each setTimerTask call; the handler cancels it when the countdown reaches zero.
	 */
	private Timer mTimer;	//倒计时计时器
	protected ActionUtil actionUtil;
	private SharedStore mstore;
	private RelativeLayout setpw_loading;

	// 计时
	private volatile int curTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		setTitles(R.string.title_forget_pwd);
		initLayout();
	}

	/**
	 * 初始化控件
	 */
	private void initLayout() {
		setTitles(R.string.title_forget_pwd);
		// One instance serves both requests; each request replaces its listener, so only the
		// latest caller's callback receives a reply.
		actionUtil = new ActionUtil(this);
		mstore = new SharedStore(this);
		
		et_phone = (EditText) findViewById(R.id.forget_et_phone);
		et_new_password = (EditText) findViewById(R.id.forget_et_new_pw);
		et_phone.requestFocus();
		et_vf = (EditText) findViewById(R.id.forget_et_vf);
		
		setpw_loading = (RelativeLayout) findViewById(R.id.setpw_loading);
		// 验证按钮
		findViewById(R.id.btn_forget_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = et_phone.getText().toString().trim();
						// The typed number is normalised first; a null result counts as an invalid
						// phone.
						phone = PhoneUtil.getPhone(phone);

						String vf = et_vf.getText().toString();
						new_password = et_new_password.getText().toString();
						// The reset needs exactly 11 characters, while the code request below
						// accepts 10 or more, so "1381234567" can request a code but cannot
						// submit.
						if (phone == null || phone.length() != 11) {
							Toast(R.string.toast_error_phone);
						} else {
							// Passwords shorter than 6 characters are rejected, e.g. "12345".
							if(new_password== null || new_password.length() <6){
								Toast(R.string.toast_error_pw);
							}else{
								// The loading overlay stays up until the reset callback hides it.
								setpw_loading.setVisibility(View.VISIBLE);
								resetPassword(phone, vf);
							}
						}
					}
				});

		// 获取验证按钮
		btn_getsms = (Button) findViewById(R.id.btn_forget_get_verifycode);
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
	}

	/**
	 * 初始化信息读取监听器
	 */
	private void initReceiver() {
		// The observer reports SMS text through this handler, which pulls the code out with
		// StringUtil.getVF and fills the code field.
		smsObserver = new SmsReceiverCS(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				et_vf.setText(StringUtil.getVF(msg.obj.toString()));
			}
		}, this);
		ContentResolver resolver = getContentResolver();
		resolver.registerContentObserver(Uri.parse("content://sms/"), true,
				smsObserver);
	}

	// 倒计时显示，计时结束后恢复按钮
	@SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Sent once a second by the TimerTask from setTimerTask.
			case 1:
				// The countdown ends at 0 (or below, when this runs after a later tick): the timer
				// is cancelled and the button can request a new code again.
				if (curTime <= 0) {
					mTimer.cancel();
					btn_getsms.setText(R.string.nav_get_verifycode);
					btn_getsms.setEnabled(true);
				} else {
					// Shows the seconds left, e.g. curTime 57 displays "57秒".
					btn_getsms.setText(curTime + "秒");
				}
				break;
			}

		}
	};

	/**
	 * 保存登录标志和用户信息后关闭页面
	 * 
	 * @param user
	 */
	private void loginSuccess(String f_UserNum, UserInfo user) {
		// The user is stored before finish so the login flag is committed when the screen closes.
		storeUser(f_UserNum, user);
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	/**
	 * 更新登录标志和本地数据库中的用户信息
	 * 
	 */
	private void storeUser(String f_UserNum, UserInfo user) {
		// store login flag
		mstore.putBoolean("islogin", true);
		mstore.commit();
		
		// store in local database
		DBHelper database_helper = new DBHelper(this);
		SQLiteDatabase readableDatabase = database_helper.getReadableDatabase();
		String sql = "select * from GAMES_USER" + " where UserNum=?";
		// Counts rows with this UserNum to choose between updating the existing user and inserting
		// a new one.
		Cursor rawQuery = readableDatabase.rawQuery(sql, new String[] { String.valueOf(f_UserNum) });
		if (rawQuery.getCount() != 0) {
			database_helper.updateUser(f_UserNum, "0", user);
		} else {
			database_helper.insertUser("0", user);
		}
		// The cursor is closed before the helper that owns its database.
		rawQuery.close();
		database_helper.close();
		
	}

	// 任务开启定时器
	private void setTimerTask() {
		// Resets to 60 each time, so a restart counts down from 60 again; any previous timer is
		// cancelled so only one ticks.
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

				// The TimerTask runs off the main thread, so it changes the button only through
				// the handler; curTime is volatile because this thread writes it and the main
				// thread reads it.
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
			actionUtil
					.setOnPassBackListener(new Interface.OnPassBackListener() {
						@Override
						public void passBack(BaseModel model) {
							if (model != null && model.errorCode != null) {
								// Any errorCode ending in "0" counts as success, e.g. "0".
								if (model.errorCode.endsWith("0")) {
									Toast(R.string.get_vf_success);
									et_vf.requestFocus();
									// The button stays disabled until the handler re-enables it
									// when the countdown ends.
									btn_getsms.setEnabled(false);

									// 定时
									setTimerTask();
								} else {
									Toast(R.string.get_vf_fail);
								}
							} else {
								Toast(R.string.get_vf_fail);
							}

						}
					});
			// Issued after the listener is set so the reply reaches this callback.
			actionUtil.GetForgetProving(phone);
		} else {
			Toast("请先输入手机号！");
		}
	}

	/**
	 * 提交重置密码信息
	 * 
	 * @param phone
	 */
	private void resetPassword(String phone, String verifycode) {
		println("start regist");
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				// Assumes the reply is an ArrayModel; a null reply or list hides the loading
				// overlay and shows the failure.
				ArrayModel gameArray = (ArrayModel) model;
				if (gameArray != null && gameArray.arraylist != null) {
					@SuppressWarnings("unchecked")
					ArrayList<SetPWInfo> setPWList = (ArrayList<SetPWInfo>) gameArray.arraylist;

					if (setPWList != null) {
						// The first SetPWInfo's result alone decides the outcome.
						String result = setPWList.get(0).result;

						et_vf.requestFocus();
						btn_getsms.setEnabled(false);
						// The countdown restarts after any reset reply with a list, whether it
						// succeeded or not.
						setTimerTask();
						// Only "1" means success; any other value takes the failure branch.
						if (result.equals("1")) {
							// 重置成功
							setpw_loading.setVisibility(View.GONE);
							Toast(R.string.forget_success);
							finish();
						} else {
							// 重置失败
							setpw_loading.setVisibility(View.GONE);
							Toast(R.string.forget_fail);
						}
					}

				} else {
					setpw_loading.setVisibility(View.GONE);
					Toast(R.string.forget_fail);
				}
			}
		});

		actionUtil.findUserPwd(phone, new_password, verifycode);
	}
}
