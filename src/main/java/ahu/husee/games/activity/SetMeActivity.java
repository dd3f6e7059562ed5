/*
 * A settings screen. It shows the app's cache size and offers cache clearing, a delete preference
 * switch, links to download, game, feedback, about and help screens, an update check, sharing and
 * log-out. The cache size comes from PackageManager's getPackageSizeInfo, called by reflection,
 * and is written to the label on the UI thread when the answer arrives. The log-out row is shown
 * only when GAMES_USER holds a row with IsLogin "0". Logging out rewrites those rows to "1",
 * clears the islogin flag in SharedStore and closes the screen. getApkInfo is static and
 * package-visible, so other activities in the package can run the same update check.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.myview.DefinedAlertDialog;
import ahu.husee.games.myview.SwitchButton;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.util.DataCleanManager;
import ahu.husee.games.util.ShareUtil;
import ahu.husee.games.util.SharedStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMSocialService;

import java.lang.reflect.Method;

@SuppressLint("ShowToast")
public class SetMeActivity extends BaseSLActivity {
	private TextView Cache_Space;
	/**
	 * Internal plus external cache bytes from the latest stats answer.
	 */
	private long size;
	private UMSocialService mController;
	private SwitchButton sb_delete;
	/**
	 * Last delete_state value read by initOpenStatus.
	 */
	private boolean status;
	private PackageManager pm;
	protected static final String TGA = "SetMeActivity";
	private SharedStore mSharedStore;
	/**
	 * Built once when the class loads, from the external storage root. It is public and static, so
	 * it can be read without an instance.
	 */
	public static String downloadDir = Environment.getExternalStorageDirectory() + "/husee/games/";
	private RelativeLayout btn_exit;
	private View rl_clear;
	private View redView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_me);
		setTitles(R.string.set_me);
		Cache_Space = (TextView) findViewById(R.id.set_me_cache_size);
		pm = getPackageManager();
		// getPackageSizeInfo is looked up by reflection. Any failure in the lookup or the invoke
		// is only printed, and the cache label keeps its layout text.
		try {// 反射的一种方式
			Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			// Stats are requested for a literal package name. The observer answers later, outside
			// this call.
			method.invoke(pm, "ahu.husee.games", new IPackageStatsObserver.Stub() {

				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
					long cachesize = pStats.cacheSize;
					long codesize = pStats.codeSize;
					long datasize = pStats.dataSize;
					long externalCacheSize = pStats.externalCacheSize;
					// Only internal plus external cache is shown, formatted by getFormatSize. Code and
					// data sizes are only logged.
					size = externalCacheSize + cachesize;
					Log.i(TGA, "size--->" + size + "codesize--->" + codesize + "datasize--->" + datasize);
					final String cacheSize = DataCleanManager.getFormatSize(size);
					// The answer comes on a binder thread; the label is set on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Cache_Space.setText(cacheSize);
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSharedStore = new SharedStore(this);
		sb_delete = (SwitchButton) findViewById(R.id.sb_delete);
		sb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 监听开关

					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The switch writes to mstore, which is not declared in this class and is
						// distinct from mSharedStore. The value is stored under delete_state and
						// committed immediately, and initOpenStatus reads the same key.
						mstore.putBoolean("delete_state", isChecked);
						println(isChecked + "");
						mstore.commit();
					}
				});
		rl_clear = findViewById(R.id.set_me_rl_clear);
		rl_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DefinedAlertDialog clearDialog = new DefinedAlertDialog(SetMeActivity.this, "确认清除缓存？", "温馨提示",
						new String[] { "确定", "取消" }, R.style.FullDialog);
				clearDialog.setAlterListener(new DefinedAlertDialog.OnAlterListener() {
					@Override
					public void positive() {
						// 清空缓存
						DataCleanManager.cleanApplicationPartData(SetMeActivity.this);
						Toast.makeText(SetMeActivity.this, "清理完成", Toast.LENGTH_LONG).show();
						// The label is blanked rather than measured again after cleaning.
						Cache_Space.setText("");
					}

					@Override
					public void nagative() {
						clearDialog.dismiss();
					}
				});
				clearDialog.show();
			}
		});
		// 下载管理
		findViewById(R.id.set_me_rl_download).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetMeActivity.this, DownManagerActivity.class);
				startActivity(intent);
			}
		});
		// 游戏包管理
		findViewById(R.id.set_me_rl_gamepack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetMeActivity.this, GameManagerActivity.class);
				startActivity(intent);
			}
		});
		// 意见反馈
		findViewById(R.id.set_me_rl_advice).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SetMeActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
		});
		// 检版本更新
		redView = findViewById(R.id.set_red_dot_update_view);
		String red = getIntent().getStringExtra("redHotV");
		// Only the exact string "redHot" in the redHotV extra shows the update dot; a missing or
		// different value leaves the layout default.
		if (red != null && red.equals("redHot")) {
			redView.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.set_me_rl_update).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new ActionUtil bound to this activity is created for each tap.
				getApkInfo(SetMeActivity.this, new ActionUtil(SetMeActivity.this));
			}
		});
		// 关于我们
		findViewById(R.id.set_me_rl_about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SetMeActivity.this, AboutMeActivity.class);
				startActivity(intent);
			}
		});
		// 分享太霸
		findViewById(R.id.set_me_rl_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShareUtil mShareUtil = new ShareUtil(SetMeActivity.this);
				// Each tap builds a new ShareUtil and opens the share panel from the service it
				// returns.
				mController = mShareUtil.toShare();
				mController.openShare(SetMeActivity.this, false);
			}
		});
		// 玩法说明
		findViewById(R.id.set_me_rl_explain).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetMeActivity.this, ExplainActivity.class);
				startActivity(intent);
			}
		});
		View line = findViewById(R.id.view_exit);
		btn_exit = (RelativeLayout) findViewById(R.id.set_me_rl_exit);
		DBHelper database_helper = new DBHelper(this);
		SQLiteDatabase writeableDatabase = database_helper.getWritableDatabase();
		SQLiteDatabase sqLiteDatabase = database_helper.getReadableDatabase();
		// GAMES_USER is read once here to decide whether the exit row and its divider are shown.
		// Both are hidden when the table is empty, and also when no row has IsLogin "0".
		String sql = "select * from GAMES_USER";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		if (cursor.getCount() == 0) {
			line.setVisibility(View.GONE);
			btn_exit.setVisibility(View.GONE);
		} else {
			// The second query uses the writable handle of the same helper. Its cursor is closed
			// before the first, and the helper is closed last.
			Cursor query = writeableDatabase.query("GAMES_USER", new String[] { "_id", "IsLogin" }, "IsLogin=?",
					new String[] { "0" }, null, null, null, null);
			if (query.getCount() == 0) {
				line.setVisibility(View.GONE);
				btn_exit.setVisibility(View.GONE);
			}
			query.close();
		}
		cursor.close();
		database_helper.close();
		btn_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				exit();
			}
		});
		initOpenStatus();
	}

	private void exit() {
		final DefinedAlertDialog exitDialog = new DefinedAlertDialog(this, "确认退出登录？", "温馨提示", new String[] { "确定",
				"取消" }, R.style.FullDialog);
		exitDialog.setAlterListener(new DefinedAlertDialog.OnAlterListener() {
			@Override
			public void positive() {
				// 状态修改
				dealWithDatabase();
				// 改变账号界面
				mSharedStore.putBoolean("islogin", false);
				// Runs after the rows have been updated; islogin false is committed before the
				// screen finishes.
				mSharedStore.commit();
				finish();
			}

			@Override
			public void nagative() {
				exitDialog.dismiss();
			}
		});
		exitDialog.show();
	}

	/**
	 * 检查更新，关于我们页的检查新版本也用它
	 */
	static void getApkInfo(Activity activity, ActionUtil actionUtil) {
		// Shows a cancelable spinner on the given activity, then hands it to GetApkConfig with the
		// platform string "Android". This method never dismisses the dialog itself.
		ProgressDialog mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在检查...");
		mProgressDialog.setIndeterminate(false);
		// 设置可以按返回键取消进度条
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		actionUtil.GetApkConfig("Android", mProgressDialog);
	}

	private void dealWithDatabase() {
		DBHelper dbHelper = new DBHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Selects rows whose IsLogin is "0" and sets each to "1", matching by UserNum, so every
		// row sharing that UserNum is changed together.
		Cursor cursor = db.query("GAMES_USER", new String[] { "_id", "IsLogin", "Guid", "UserNum" }, "IsLogin=?",
				new String[] { "0" }, null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			String IsLogin = cursor.getString(cursor.getColumnIndex("IsLogin"));
			String UserNum = cursor.getString(cursor.getColumnIndex("UserNum"));
			ContentValues values = new ContentValues();
			values.put("IsLogin", "1");// 将0改为1
			if (IsLogin.equals("0")) {
				Log.i(TGA, "修改数据" + UserNum);
				db.update("GAMES_USER", values, "UserNum=?", new String[] { UserNum });
			} else
				Log.i(TGA, "查询的数据" + UserNum);
		}
		cursor.close();
		dbHelper.close();
	}

	/**
	 * 初始化开关状态
	 */
	private void initOpenStatus() {
		// Defaults to false when delete_state was never saved.
		status = mstore.getBoolean("delete_state", false);
		sb_delete.setChecked(status);
	}
}
