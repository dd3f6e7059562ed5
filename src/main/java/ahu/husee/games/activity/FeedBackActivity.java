/*
 * Collects a feedback text and submits it together with the device model and the user Guid stored
 * on the phone. onCreate reads the Guid from the local GAMES_USER table once. The submit button
 * then builds a FeedBackDetail and hands it to ActionUtil. The passBack callback hides the loading
 * overlay and either closes the screen or shows a failure toast.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.FeedBackDetail;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class FeedBackActivity extends BaseSLActivity {

	private static final String TAG = "FeedBackActivity";

	private EditText et_content;

	private String guid;

	private String model;

	private RelativeLayout feed_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitles(R.string.feedback);
		// Build.MODEL is read once here and reused for every submission from this screen.
		model = Build.MODEL;
		Log.i(TAG, "手机型号" + model);
		feed_loading = (RelativeLayout) findViewById(R.id.setpw_loading);
		// 获取唯一标识
		DBHelper dbHelper = new DBHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] columns = { "_id", "IsLogin",
				"Guid", "UserNum", "Nickname", };
		String selection = "IsLogin=?";
		// Only rows whose IsLogin column holds "0" are read, the same value LoginActivity passes
		// when it stores a user. If several rows match, the loop leaves guid holding the last one;
		// if none match, guid stays null and is sent that way.
		String[] selectionArgs = { "0" };
		Cursor cursorLogin = db.query("GAMES_USER", columns, selection,
				selectionArgs, null, null, null, null);
		while (cursorLogin != null && cursorLogin.moveToNext()) {
			guid = cursorLogin.getString(cursorLogin
					.getColumnIndex("Guid"));
		}
		cursorLogin.close();
		dbHelper.close();

		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay stays visible until passBack runs, whatever the outcome.
				feed_loading.setVisibility(View.VISIBLE);
				String feedback = et_content.getText().toString();
				FeedBackDetail feedBackDetail = new FeedBackDetail();
				feedBackDetail.setF_PhoneType(model);
				feedBackDetail.setF_UserId(guid);
				feedBackDetail.setF_ViewInfo(feedback);
				ActionUtil mActionUtil = new ActionUtil(FeedBackActivity.this);
				mActionUtil.FeedBackInfoByid(feedBackDetail);
				mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
					@Override
					public void passBack(BaseModel model) {
						feed_loading.setVisibility(View.GONE);
						// Success means a non-null model whose errorCode ends in "0", such as "0";
						// a null model or null code falls through to the failure toast.
						if (model != null && model.errorCode != null
								&& model.errorCode.endsWith("0")) {
							Toast(R.string.feed_success);
							FeedBackActivity.this.finish();
						} else {
							Toast(R.string.feed_fail);
						}
					}
				});
			}
		});
	}
}
