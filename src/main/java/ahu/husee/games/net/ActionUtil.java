/*
 * Runs each of the app's network requests on an AsyncTask. The background step gets a DataUtil
 * through DataUtil.getInstance for the held Activity and calls the matching method. onPostExecute
 * then hands the result, which may be null, to the one registered pass-back listener on the UI
 * thread. A few login and code requests show the progress dialog until their result arrives. The
 * version check also compares the installed versionCode with the server's and can raise an
 * optional or a forced update dialog.
 */
package ahu.husee.games.net;

import ahu.husee.games.R;
import ahu.husee.games.activity.UpdateVersionActivity;
import ahu.husee.games.model.AddGameEval;
import ahu.husee.games.model.ApkInfo;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.FeedBackDetail;
import ahu.husee.games.model.UserDetail;
import ahu.husee.games.model.UserInfo;
import ahu.husee.games.myview.DefinedAlertDialog;
import ahu.husee.games.myview.ProgressDialog;
import ahu.husee.games.other.Interface;
import ahu.husee.games.service.UpdateService;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

public class ActionUtil {
	protected static final String TGA = "ActionUtil";
	/**
	 * Activity used for DataUtil lookup, dialogs, toasts, broadcasts and starting the update
	 * service or activity; it is null when built with the no-argument constructor.
	 */
	private Activity context;
	/**
	 * Created only by the Activity constructor; the login and code requests show it before
	 * starting and dismiss it in onPostExecute, so those calls need that constructor.
	 */
	protected ProgressDialog progress;
	/**
	 * Each request overwrites this, so clear() can cancel only the most recently started task.
	 */
	private AsyncTask task;
	/**
	 * Single callback shared by every request; it is read when the result arrives, not when the
	 * request starts, so a listener set after the call still receives that result.
	 */
	private Interface.OnPassBackListener passBack;

	/**
	 * 无进度条dialog
	 * 
	 * @param context
	 */
	public ActionUtil(Activity context) {
		this.context = context;
		progress = new ProgressDialog(context, R.style.FullDialog);
	}

	/**
	 * Leaves context and progress null; requests that call progress.show() need the Activity
	 * constructor instead.
	 */
	public ActionUtil() {
	}

	/**
	 * 取消挂起的线程
	 */
	public void clear() {
		if (task != null) {
			// With cancel(true) the worker thread is interrupted and, as AsyncTask defines,
			// onPostExecute is not run, so the listener gets nothing for the cancelled request.
			task.cancel(true);
		}
	}

	/**
	 * 验证登录信息
	 * 
	 */
	public void CheckLoginInfo(final String username, final String password) {
		// The dialog is dismissed only in onPostExecute, so it stays visible for the whole request
		// whether the result is null or not.
		progress.show();
		task = new AsyncTask<Void, Void, UserInfo>() {

			@Override
			protected UserInfo doInBackground(Void... params) {
				// Runs on the AsyncTask worker thread, so the network call stays off the UI
				// thread.
				DataUtil data = DataUtil.getInstance(context);
				return data.CheckLoginInfo(username, password);
			}

			@Override
			protected void onPostExecute(UserInfo result) {
				// onPostExecute runs on the UI thread, so the dialog and the listener are handled
				// on the thread that owns the views.
				progress.dismiss();
				if (passBack != null) {
					// The listener receives the UserInfo as it is, null included, and has to check
					// for null itself.
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 登录
	 * 
	 */
	public void AddLoginInfo(final String username, final String password,
			final String prov, final String versionCode) {
		// Same flow as CheckLoginInfo: progress is shown here and dismissed in onPostExecute.
		progress.show();
		task = new AsyncTask<Void, Void, UserInfo>() {

			@Override
			protected UserInfo doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.AddLoginInfo(username, password, prov, versionCode);
			}

			@Override
			protected void onPostExecute(UserInfo result) {
				progress.dismiss();
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	// 找回密码
	public void findUserPwd(final String username, final String newpwd,
			final String code) {
		// Unlike the login calls, no progress dialog is shown; the caller learns of completion
		// only through the listener.
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.findUserPwd(username, newpwd, code);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 获取动态码
	 * 
	 * @param mobilenum
	 */
	public void GetProving(final String mobilenum) {
		progress.show();
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.GetProving(mobilenum);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				progress.dismiss();
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 获取动态码
	 * 
	 * @param mobilenum
	 */
	public void GetForgetProving(final String mobilenum) {
		progress.show();
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				// Differs from GetProving only in the DataUtil method called; both return a
				// BaseModel to the same listener.
				return data.GetForgetProving(mobilenum);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				progress.dismiss();
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 搜索热门关键字
	 * 
	 * @param type
	 */
	public void GetRank(final String type) {
		// From here on, requests show no progress dialog and pass the result straight to the
		// listener.
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.GetRank(type);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 获取推荐游戏信息
	 * 
	 * @param orderType
	 */
	public void GetRecommend(final String orderType) {
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.GetRecommend(orderType);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 获取推荐游戏信息1
	 * 
	 * @param type
	 */
	public void GetRecommendBanner(final String type) {
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.GetRecommendBanner(type);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 游戏详情
	 * 
	 * @param gameid
	 */
	public void GetGameById(final String gameid) {
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				// Calls DataUtil.GetDetails with the game id; the result comes back as an
				// ArrayModel.
				return data.GetDetails(gameid);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 按名称搜索游戏
	 * 
	 * @param name
	 * @param page
	 * @param rows
	 */
	public void GetGameByName(final String name, final String page,
			final String rows) {
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				// page and rows are passed through to DataUtil as strings, unchanged.
				return data.GetGameByName(name, page, rows);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 游戏列表
	 * 
	 * @param guid
	 * @param page
	 * @param rows
	 */
	public void GetGameByType(final String guid, final String page,
			final String rows) {
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				System.out.println("===========GetGameByType===============");
				DataUtil data = DataUtil.getInstance(context);
				return data.GetGameByType(guid, page, rows);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 游戏精选
	 */
	public void GetGameBySelect() {
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.GetGameBySelect();
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 更新用户资料
	 * 
	 * @param userDetail
	 */
	public void UpDateUserInfoByid(final UserDetail userDetail) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.UpDateUserInfoByid(userDetail);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 反馈建议
	 * 
	 * @param feedBackDetail
	 */
	public void FeedBackInfoByid(final FeedBackDetail feedBackDetail) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.FeedBackInfoByid(feedBackDetail);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 每日签到
	 */
	public void SginInInfoByid(final String userid) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.SignInInfoByid(userid);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 积分查询
	 */
	public void getIntegralInfoByid(final String userNum) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				System.out.println("----------------" + userNum);
				// Sends userNum to GetUserAllScoreByUserId after printing it to standard output.
				return data.GetUserAllScoreByUserId(userNum);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 获取最新版本
	 */
	public void GetApkConfig(final String type, final android.app.ProgressDialog mProgressDialog) {
		// mProgressDialog may be null; when one is given, it is cancelled after the result arrives
		// and it also enables the up-to-date toast.
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.GetApkConfig(type);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (passBack != null) {
					// The listener is called before any version handling, with the raw result,
					// even if it is null.
					passBack.passBack(result);
				}
				// The caller's dialog is cancelled whether or not a result came back.
				if(mProgressDialog != null){
					mProgressDialog.cancel();
				}
				if (result != null) {
					// The cast requires GetApkConfig to return an ApkInfo instance; a null result
					// never reaches this line.
					ApkInfo apkInfo = (ApkInfo) result;
					// -1 marks an unknown local version; if the package lookup fails it stays -1
					// and the whole comparison below is skipped.
					int localVersion = -1;
					try {
						// Reads the versionCode of the running app's own package through the
						// application context's PackageManager.
						PackageInfo packageInfo = context
								.getApplicationContext().getPackageManager()
								.getPackageInfo(context.getPackageName(), 0);
						localVersion = packageInfo.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					System.out.println(localVersion + "\u3000\u3000" + apkInfo.getF_NowEdition());
					if (localVersion >= 0) {
						// Example: local 5 with server now-edition 7 is an update; with
						// low-edition 4, 5 >= 4 gives the optional dialog, and with low-edition 6,
						// 5 < 6 gives the forced one.
						if (localVersion < apkInfo.getF_NowEdition()) {
							// Before any dialog appears, broadcasts action redHotView with extra
							// key=redHot whenever a newer version exists.
							Intent intent = new Intent();
							intent.setAction("redHotView");
							intent.putExtra("key", "redHot");
							context.sendBroadcast(intent);
							//有版本更新
							if (localVersion >= apkInfo.getF_LowEdition()) {
								chooseUpdate(apkInfo);
							} else if (localVersion < apkInfo.getF_LowEdition()) {
								mustUpdate(apkInfo);
							}
						} else {
							// When the app is already current, the toast appears only if a dialog
							// was passed in, so calls without one finish silently.
							if(mProgressDialog != null){
								Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT)
								.show();
							}
						}
					}
				} 
				
			}
		}.execute();
	}

	/**
	 * Optional update: the positive button starts UpdateService and the negative one does nothing,
	 * so the current screen stays usable.
	 */
	private void chooseUpdate(ApkInfo apkInfo) {
		// Guards against the no-argument constructor, where context is null.
		if (context == null) {
			return;
		}
		DefinedAlertDialog chooseAlertDialog = new DefinedAlertDialog(context,
				apkInfo.f_Remind, "发现新版本", new String[] { "立即更新", "以后再说" },
				R.style.FullDialog);
		chooseAlertDialog.setAlterListener(new DefinedAlertDialog.OnAlterListener() {

			@Override
			public void positive() {
                // 启动更新程序
                    Intent updateIntent = new Intent(context, UpdateService.class);
                    context.startService(updateIntent);
			}

			@Override
			public void nagative() {

			}
		});
		// Exceptions from show() are swallowed, so if the dialog cannot be displayed the update
		// prompt is skipped without error.
		try {
			chooseAlertDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Forced update for versions below the server's low edition; each listener set below finishes
	 * the current Activity.
	 */
	private void mustUpdate(ApkInfo apkInfo) {
		if (context == null) {
			return;
		}
		DefinedAlertDialog mustAlertDialog = new DefinedAlertDialog(context,
				apkInfo.f_Remind, "您的版本过低，更新至新版本!", new String[] { "立即更新",
						"退出比格" }, R.style.FullDialog);
		mustAlertDialog.setAlterListener(new DefinedAlertDialog.OnAlterListener() {

			@Override
			public void positive() {
				// 启动更新程序
				
					Intent updateIntent = new Intent(context, UpdateVersionActivity.class);
					context.startActivity(updateIntent);
					// Finishes the current screen after launching UpdateVersionActivity, so back
					// navigation does not land on it.
					context.finish();
			}

			@Override
			public void nagative() {
				// Declining a forced update finishes this Activity and then ends the process with
				// System.exit(0).
				context.finish();
				// 退出比格游戏
				System.exit(0);
			}
		});
		// afterDismiss also finishes the Activity, so whichever of the dialog's callbacks fires,
		// the outdated screen is closed.
		mustAlertDialog.setDismissListener(new DefinedAlertDialog.OnAfterDismissListener() {

			@Override
			public void afterDismiss() {
				context.finish();
			}

		});
		try {
			mustAlertDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取游戏最新版本
	 * 
	 * @param packagename
	 */
	public void getGameNewedition(final String packagename) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.getGameNewedition(packagename);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 获取首页信息
	 */
	public void getHeadPage() {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				System.out.println("===========getHeadPage===============");
				DataUtil data = DataUtil.getInstance(context);
				return data.GetHeadPage();
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 所有游戏
	 * 
	 * @param page
	 * @param rows
	 */
	public void GetAllGame(final String page, final String rows) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.GetAllGame(page, rows);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 下载后获取信息
	 * 
	 * @param guid
	 * @param userid
	 * @param is3G
	 */
	public void getAfterDown(final String guid, final String userid,
			final String is3G) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				System.out.println("===========getAfterDown===============");
				DataUtil data = DataUtil.getInstance(context);
				return data.GetAfterDown(guid, userid, is3G);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 信息接收回调
	 * 
	 * @param passBack
	 */
	public void setOnPassBackListener(Interface.OnPassBackListener passBack) {
		// Replaces any earlier listener. Every request shares it, so results of different types
		// (UserInfo, ArrayModel, BaseModel) arrive through the same callback, and overlapping
		// requests all report to the last listener set.
		this.passBack = passBack;
	}

	/**
	 * Shows a short toast on the held Activity and uses context directly, so it needs the Activity
	 * constructor.
	 */
	private void Toast(String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 我的游戏
	 * 
	 * @param usernum
	 * @param mobilenum
	 */
	public void GetMyGame(final String usernum, final String mobilenum) {
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.GetMyGame(usernum, mobilenum);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}

	/**
	 * 流量开通
	 * 
	 * @param mobilenum
	 */
	public void DredgeFlow(final String mobilenum) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.DredgeFlow(mobilenum);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}
	/**
	 * 添加游戏评论
	 * 
	 * @param addGameEval
	 */
	public void AddGameEvalByid(final AddGameEval addGameEval) {
		// Posting a comment returns an ArrayModel, unlike the profile update and feedback calls,
		// which return a BaseModel.
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.AddGameEvalByid(addGameEval);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}
	/**
	 * 获取游戏评论
	 * 
	 * @param gameguid
	 * @param page
	 * @param rows
	 */
	public void GetGameEval(final String gameguid, final String page,
			final String rows) {
		// Paged like GetGameByName: page and rows go to DataUtil unchanged as strings.
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.GetGameEval(gameguid, page, rows);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (passBack != null) {
					passBack.passBack(result);
				}
			}
		}.execute();
	}
}
