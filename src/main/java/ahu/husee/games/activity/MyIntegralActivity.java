/*
 * Shows the user's score and handles the daily sign-in, sharing and a jump to the flow page.
 * onStart looks up the GAMES_USER rows whose IsLogin is "0" and disables the sign-in button if a
 * row's Day equals today's two-digit day of the month. A sign-in goes to the server, and its reply
 * writes the last two characters of lasttime into Day, which keeps that check true for the rest of
 * the day. getIntegral fetches the score list and shows it; it runs on create and again on each
 * sign-in click.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.IntegralInfo;
import ahu.husee.games.model.SignInInfo;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;
import ahu.husee.games.util.ShareUtil;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 我的积分，用于显示积分、签到以及分享页面。
 * 
 * */
public class MyIntegralActivity extends BaseSLActivity {
	private static final String TAG = "MyIntegralActivity";
	private Button btn_integral_sign, btn_download, btn_update, btn_share_flow;
	private String phone;
	private UMSocialService mController;
	private TextView text, gainFlow;

	@Override
	protected void onStart() {
		super.onStart();
		DBHelper dbHelper = new DBHelper(this);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("GAMES_USER", new String[] { "_id", "IsLogin",
				"Guid", "UserNum", "Day" }, "IsLogin=?",
				new String[] { "0" }, null, null, null, null);
		// For each matching row, phone ends up as the UserNum of the last row read.
		while (cursor != null && cursor.moveToNext()) {
			String Day = cursor.getString(cursor
					.getColumnIndex("Day"));
			// Day of the month, 1–31.
			int day = Calendar.getInstance().get(Calendar.DATE);
			phone = cursor.getString(cursor
					.getColumnIndex("UserNum"));
			String today = "" + day;

			// Pads to two digits to match the stored form: day 7 becomes "07", while day 23 is
			// compared as "23".
			if (today.length() == 1) {

				String paddedDay = "0" + day;
				if (paddedDay.equals(Day))
					clickBtn();
			} else {

				if (today.equals(Day))
					clickBtn();
			}

		}
		cursor.close();
		dbHelper.close();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		setTitles(R.string.myintegral);
		initLayout();

		Intent intent = getIntent();
		final String guid = intent.getStringExtra("Guid");
		final String userNum = intent.getStringExtra("Phone");
		// Intent extras "Guid" and "Phone" come from the launching screen and drive both server
		// calls.
		Log.i(TAG, guid);
		getIntegral(userNum);
		btn_integral_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dealSinInData(guid);
				// The score is re-requested right away, alongside the sign-in request rather than
				// after its reply.
				getIntegral(userNum);
			}
		});
		btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// MainActivity reads result code 2 in onActivityResult and switches to its first
				// tab.
				MyIntegralActivity.this.setResult(2);

				MyIntegralActivity.this.finish();
			}
		});
		btn_share_flow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 初始化 友盟的 分享控件
				ShareUtil mShareUtil = new ShareUtil(MyIntegralActivity.this);
				mController = mShareUtil.toShare();
				mController.openShare(MyIntegralActivity.this, false);

			}
		});
		// Underlines the text so it reads as a link.
		gainFlow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		gainFlow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyIntegralActivity.this,
						GainFlowActivity.class);
				startActivity(intent);
				// Finishes this screen so Back from GainFlowActivity does not return here.
				finish();

			}
		});

	}

	private void initLayout() {
		// 签到按钮
		btn_integral_sign = (Button) findViewById(R.id.integral_btn_sign_in);

		btn_download = (Button) findViewById(R.id.btn_download);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_share_flow = (Button) findViewById(R.id.btn_share_flow);
		text = (TextView) findViewById(R.id.trade_my_integral_1);
		gainFlow = (TextView) findViewById(R.id.trade_flow);

	}

	/**
	 * 访问签到信息接口
	 * 
	 */

	private void dealSinInData(String guid) {
		final ActionUtil mActionUtil = new ActionUtil();
		mActionUtil.SginInInfoByid(guid);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				ArrayModel gameArray = (ArrayModel) model;

				if (gameArray != null && gameArray.arraylist != null) {
					// Unchecked cast; the list's contents are assumed to be SignInInfo, and
					// decideSignIn reads element 0, so an empty list would throw there.
					ArrayList<SignInInfo> signInInfoList = (ArrayList<SignInInfo>) gameArray.arraylist;
					if (signInInfoList != null) {
						decideSignIn(signInInfoList);
						Toast("您已获得10点积分");
					}

				}
			}
		});
	}

	/**
	 * 修改签到状态到本地数据库
	 * */
	private void decideSignIn(ArrayList<SignInInfo> signInInfoList) {

		// Only the first entry's lasttime is used; its last two characters become the stored Day,
		// e.g. a value ending "07" gives "07".
		String lasttime = signInInfoList.get(0).lasttime;
		// A lasttime shorter than two characters makes substring throw.
		String subLasttime = lasttime.substring(lasttime.length() - 2,
				lasttime.length());

		Log.i(TAG, "今天是=" + subLasttime);

		DBHelper dbHelper = new DBHelper(this);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("GAMES_USER", new String[] { "_id", "IsLogin",
				"Day", "UserNum" }, "IsLogin=?", new String[] { "0" },
				null, null, null, null);

		while (cursor != null && cursor.moveToNext()) {
			String UserNum = cursor.getString(cursor
					.getColumnIndex("UserNum"));

			ContentValues values = new ContentValues();

			values.put("Day", subLasttime);
			// Every row with IsLogin "0" gets the same Day, matched by its UserNum.
			db.update("GAMES_USER", values, "UserNum=?",
					new String[] { UserNum });

			// Disables the button once per updated row; the repeat calls have no further effect.
			clickBtn();

		}
		cursor.close();
		dbHelper.close();

	}

	/**
	 * 设置为已签到，不可点击
	 * 
	 * */
	private void clickBtn() {

		// Disabling the button, as opposed to only changing its text, is what blocks a second
		// sign-in from this screen.
		btn_integral_sign.setText("已签到");
		btn_integral_sign.setTextColor(getResources().getColor(R.color.note_text));
		btn_integral_sign.setEnabled(false);
	}

	/**
	 * 获取积分信息接口
	 * 
	 * */
	private void getIntegral(String userNum) {
		Log.i(TAG, "进来一次");
		final ActionUtil mActionUtil = new ActionUtil();
		mActionUtil.getIntegralInfoByid(userNum);

		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {

				ArrayModel gameArray = (ArrayModel) model;

				if (gameArray != null && gameArray.arraylist != null) {
					ArrayList<IntegralInfo> integralList = (ArrayList<IntegralInfo>) gameArray.arraylist;
					if (integralList != null)
						for (int i = 0; i < integralList.size(); i++) {
							IntegralInfo integralInfo = integralList.get(i);
							String score = integralInfo.score;
							Log.i(TAG, "score--->" + score);
							text.setText(score);
							String isAddNewFlow = integralInfo.IsAddNewFlow;
							Log.i(TAG, "isAddNewFlow--->" + isAddNewFlow);

						}

				}

			}
		});
	}

}
