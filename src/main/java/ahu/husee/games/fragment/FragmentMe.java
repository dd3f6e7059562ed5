/*
 * Builds the user's "me" page: login state, profile fields read from the local GAMES_USER table,
 * points and flow figures fetched through ActionUtil callbacks, and a list of installed non-system
 * apps the server recognises, split into ones with a newer version and ones that are current.
 * onCreateView binds the views and draws the list from the shared GameManager. onStart then
 * refreshes everything: refresh and getAutonomouslyApps rebuild the app lists, whose server reply
 * stores them in the manager and redraws the list, and the logged-in row fills the profile and
 * triggers the remaining requests. Each list row's button is driven by setState as a small state
 * machine. Downloads live in an application-wide map keyed by game id, so a rebuilt row reuses the
 * same DownLoader. The host activity must implement shareInfoInterface.
 */
package ahu.husee.games.fragment;

import ahu.husee.games.R;
import ahu.husee.games.activity.ExplainActivity;
import ahu.husee.games.activity.ExplainActivity2;
import ahu.husee.games.activity.GainFlowActivity;
import ahu.husee.games.activity.LoginActivity;
import ahu.husee.games.activity.MyIntegralActivity;
import ahu.husee.games.activity.PersonalActivity;
import ahu.husee.games.activity.RegistActivity;
import ahu.husee.games.activity.SetMeActivity;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.model.GameManager;
import ahu.husee.games.model.IntegralInfo;
import ahu.husee.games.model.MyGame;
import ahu.husee.games.model.MyGameInfo;
import ahu.husee.games.myview.WaterWaveFeeView;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.DownLoader;
import ahu.husee.games.other.Interface;
import ahu.husee.games.other.MyApplication;
import ahu.husee.games.util.AppInfo;
import ahu.husee.games.util.ImageUtil;
import ahu.husee.games.util.SharedStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ShowToast")
public class FragmentMe extends BaseFragment {
	private static final String TGA = "FragmentMe";
	private RelativeLayout me_set_ll_1;
	private View me_set_ll_5;
	private View me_set_ll_4;
	private View ly_nodown;
	private TextView score_my_integral;
	private TextView score_my_integra4;
	private TextView down_introduce;
	private WaterWaveFeeView score_my_integra5;
	private ImageButton set_btn;
	private LayoutInflater mInflater;
	private shareInfoInterface mShareInfoInterface;
	/**
	 * Set by startDownload to the download folder under external storage; it is static, so the
	 * last value is shared by all instances.
	 */
	public static File updateDir = null;
	/**
	 * Relative to the external storage root: startDownload creates this folder, and the install
	 * state looks for "<gameId>.apk" inside it, so both places depend on this one value.
	 */
	public static String downloadDir = "husee/games/";
	private View mygame;
	LinearLayout me_games;
	private GameManager manager;
	/**
	 * These constants only select a branch in setState; each button click there moves the row on,
	 * e.g. update/download/continue go to pause and pause goes to continue.
	 */
	private final int STATE_UPDATE = 0;// 升级
	private final int STATE_DOWNLOAD = 1;// 下载
	private final int STATE_PAUSE = 2;// 暂停
	private final int STATE_INSTALL = 3;// 安装
	private final int STATE_RUN = 4;// 运行
	private final int STATE_AGAIN = 5;// 继续
	/**
	 * Read from the logged-in database row in onStart and read again at click time when opening
	 * MyIntegralActivity or PersonalActivity, so those screens get whatever the last onStart
	 * loaded.
	 */
	private String guid;

	/**
	 * Replaced in onCreateView by the map held by MyApplication, so DownLoader objects keyed by
	 * f_GameId outlive this fragment and its rows.
	 */
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();
	private SharedStore mSharedStore;
	private View loggedInView;
	private View loggedOutView;
	private ImageView head_image;
	private TextView me_set_nickname;
	private TextView me_set_talk;
	private TextView me_set_phone;
	/**
	 * Besides being shown as the phone text, a non-null value here is what lets onStart request
	 * points and flow data.
	 */
	private String userNum;// 用户编号
	DBHelper dbHelper;

	@SuppressWarnings("deprecation")
	private void initmyGame() {
		me_games.removeAllViews();
		if (manager.getDowngameList().size() == 0
				&& manager.getNodowngameList().size() == 0) {
			me_games.setVisibility(View.GONE);
			ly_nodown.setVisibility(View.VISIBLE);
			return;
		} else {
			me_games.setVisibility(View.VISIBLE);
			ly_nodown.setVisibility(View.GONE);
		}
		for (MyGame g : manager.getDowngameList()) {
			me_games.addView(getView(g));
		}
		for (MyGame g : manager.getNodowngameList()) {
			me_games.addView(getView(g));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSharedStore = new SharedStore(activity);
		dbHelper = new DBHelper(activity);
		mShareInfoInterface = (shareInfoInterface) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_me, null);
		manager = MyApplication.getinstance().getGameManager();
		mInflater = LayoutInflater.from(getActivity());
		downLoaders = MyApplication.getinstance().getdownLoaders();
		initLayout(layout);
		initmyGame();
		return layout;
	}

	// 初始化流量进度
	private void initLiuliang(int leftflow, int allflow) {
		score_my_integra5.setFee(leftflow, allflow);
		score_my_integra5.startWave();
	}

	// 显示流量的布局
	private void showLiuliang() {
		String IsAddNewFlow = dbHelper.getIsAddNewFlow();
		String phoneType = dbHelper.getPhoneType();
		System.out.println("IsAddNewFlow---" + IsAddNewFlow + "-----phoneType---"
				+ phoneType);
		if (phoneType.equals("0")) {// 是手机用户
			if (IsAddNewFlow.equals("1")) {// 有免流资格且为新用户
				me_set_ll_4.setVisibility(View.VISIBLE);
				me_set_ll_5.setVisibility(View.GONE);
				score_my_integra4.setText("点击领取\n1G下载流量");
				me_set_ll_4.setBackgroundResource(R.drawable.bg_liuliang_green);
				score_my_integra4.setTextColor(getActivity().getResources()
						.getColor(R.color.text_btn_green));
				score_my_integra4.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								ExplainActivity2.class);
						getActivity().startActivity(intent);
					}
				});
			} else {// 无免流资格或者为旧用户
				me_set_ll_4.setVisibility(View.GONE);
				me_set_ll_5.setVisibility(View.VISIBLE);
				me_set_ll_5.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								ExplainActivity.class);
						getActivity().startActivity(intent);
					}
				});
			}
		} else {// 不是手机用户
			me_set_ll_4.setVisibility(View.VISIBLE);
			me_set_ll_5.setVisibility(View.GONE);
			score_my_integra4.setText("暂不具备\n流量领取资格");
			me_set_ll_4.setBackgroundResource(R.drawable.bg_liuliang_gray);
			score_my_integra4.setTextColor(getActivity().getResources()
					.getColor(R.color.text_btn_gray));
			score_my_integra4.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),
							ExplainActivity.class);
					getActivity().startActivity(intent);
				}
			});
		}
	}

	// 当fragment可见时调用的方法
	public void onStart() {
		super.onStart();
		refresh();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursorLogin = db.query("GAMES_USER", new String[] { "_id",
				"IsLogin", "Guid", "UserNum", "Nickname", "Sex", "Pic", "Talk",
				"Birthday", "Address" }, "IsLogin=?", new String[] { "0" },
				null, null, null, null);
		// Every matching row overwrites guid and userNum, so with several matches the last row's
		// values are the ones later clicks and the points request use.
		while (cursorLogin != null && cursorLogin.moveToNext()) {
			// 将用户的头像更改为用户在我的设置中设置过的头像
			guid = cursorLogin.getString(cursorLogin.getColumnIndex("Guid"));
			userNum = cursorLogin.getString(cursorLogin
					.getColumnIndex("UserNum"));
			Log.i(TGA, "得到数据是多少=" + userNum);
			// This request is built with the activity context and its listener is attached before
			// GetMyGame is sent, so the reply reaches it.
			ActionUtil mActionUtil = new ActionUtil(getActivity());
			mActionUtil
					.setOnPassBackListener(new Interface.OnPassBackListener() {
						@Override
						public void passBack(BaseModel model) {
							ArrayModel gameArray = (ArrayModel) model;
							if (gameArray != null && gameArray.arraylist != null) {
								ArrayList<MyGameInfo> myGameInfoList = (ArrayList<MyGameInfo>) gameArray.arraylist;
								if (myGameInfoList != null) {
									// Each entry overwrites the summary text and the wave, so the
									// last entry's figures stay on screen. Example: count 3, size
									// 120, flownum 40 gives "我一共下载了3款游戏，共消耗120M，节约了40M流量哦~".
									for (int i = 0; i < myGameInfoList.size(); i++) {
										MyGameInfo myGameInfo = myGameInfoList
												.get(i);
										int size = myGameInfo.size;// 消耗的流量
										int count = myGameInfo.count;// 下载的数量
										int flownum = myGameInfo.flownum;// 节约的流量
										int leftflow = myGameInfo.leftflow;// 剩余的流量
										int allflow = myGameInfo.allflow;// 总的流量
										Log.i(TGA, "得到数据是多少=" + size
												+ "\n下载数量=" + count
												+ "\n节约了=" + flownum
												+ "\n剩余多少流量=" + leftflow);
										down_introduce.setText("我一共下载了"
												+ count
												+ "款游戏，共消耗"
												+ size
												+ "M，节约了"
												+ flownum
												+ "M流量哦~");
										initLiuliang(leftflow, allflow);
									}
								}
							}
						}
					});
			mActionUtil.GetMyGame(guid, userNum);// 根据用户Guid获取我的游戏的数据
			me_set_phone.setText(userNum);// 设置用户电话号码的显示
			String nickname = cursorLogin.getString(cursorLogin
					.getColumnIndex("Nickname"));// 获取数据库中用户昵称
			String talk = cursorLogin.getString(cursorLogin
					.getColumnIndex("Talk"));// 获取数据库中用户个性签名
			String pic = cursorLogin
					.getString(cursorLogin.getColumnIndex("Pic"));// 获取数据库中用户头像
			// Pic holds the avatar as a string that ImageUtil.stringtoBitmap turns into a bitmap;
			// null or empty falls back to the pic_none drawable. Nickname and signature fall back
			// to hint strings the same way.
			if (!TextUtils.isEmpty(pic)) {
				Bitmap bitmap = ImageUtil.stringtoBitmap(pic);
				head_image.setImageBitmap(bitmap);
			} else {
				head_image.setImageResource(R.drawable.pic_none);
			}
			if (!TextUtils.isEmpty(nickname)) {
				me_set_nickname.setText(nickname);
			} else {
				me_set_nickname.setText(R.string.hint_no_input_nickname);
			}
			if (!TextUtils.isEmpty(talk)) {
				me_set_talk.setText(talk);
			} else {
				me_set_talk.setText(R.string.hint_input_signature);
			}

		}
		cursorLogin.close();
		// userNum is a field, so a value read by an earlier onStart also passes this check.
		if (userNum != null) {
			ActionUtil mActionUtil = new ActionUtil();
			mActionUtil.getIntegralInfoByid(userNum);
			mActionUtil
					.setOnPassBackListener(new Interface.OnPassBackListener() {
						@Override
						public void passBack(BaseModel model) {
							ArrayModel gameArray = (ArrayModel) model;
							if (gameArray != null && gameArray.arraylist != null) {
								ArrayList<IntegralInfo> integralList = (ArrayList<IntegralInfo>) gameArray.arraylist;
								if (integralList != null) {
									// For each entry, IsAddNewFlow is written to the database
									// before showLiuliang runs, so the card is chosen from the
									// value just received. The score goes to score_my_integral.
									for (int i = 0; i < integralList.size(); i++) {
										IntegralInfo integralInfo = integralList
												.get(i);
										String result = integralInfo.result;
										Log.i(TGA, "数据是=" + result);
										String isAddNewFlow = integralInfo.IsAddNewFlow;
										dbHelper.updateIsAddNewFlow(isAddNewFlow);
										Log.i(TGA, "isAddNewFlow="
												+ isAddNewFlow);
										String score = integralInfo.score;// 积分
										Log.i(TGA, "数据是score=" + score);
										score_my_integral.setText(score);
										showLiuliang();
									}
								}
							}
						}
					});
			mActionUtil.getIntegralInfoByid(userNum);// 获取流量
		}
	}

	/**
	 * Login visibility comes only from the "islogin" flag in SharedStore, defaulting to false, and
	 * does not depend on the database query in onStart. Every call also rescans installed
	 * packages.
	 */
	private void refresh() {
		boolean islogin = mSharedStore.getBoolean("islogin", false);
		println("refresh:" + islogin);
		if (islogin) {
			loggedInView.setVisibility(View.VISIBLE);
			loggedOutView.setVisibility(View.GONE);
		} else {
			loggedOutView.setVisibility(View.VISIBLE);
			loggedInView.setVisibility(View.GONE);
		}
		PackageManager pm = getActivity().getPackageManager();
		getAutonomouslyApps(pm);
	}

	/**
	 * Collects every installed package without FLAG_SYSTEM into a map keyed by package name, with
	 * its label, icon, version and last update time, plus a comma-joined name list for the server.
	 * The server replies with MyGame entries. Only entries whose package is in the map are kept,
	 * enriched with local data and sorted by version. Both manager lists are then replaced and the
	 * list is redrawn. The map and lists are final locals so the callback can use them.
	 */
	private void getAutonomouslyApps(PackageManager pm) {
		StringBuffer applist = new StringBuffer();
		final Map<String, AppInfo> appMap = new HashMap<String, AppInfo>();
		final ArrayList<MyGame> downgameList = new ArrayList<MyGame>();
		final ArrayList<MyGame> nodowngameList = new ArrayList<MyGame>();
		List<PackageInfo> packages = getActivity().getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// A zero FLAG_SYSTEM bit means the app was not installed as part of the system image.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				AppInfo appInfo = new AppInfo();
				ApplicationInfo mApplicationInfo;
				try {
					mApplicationInfo = pm.getApplicationInfo(
							packageInfo.packageName, 0);
					appInfo.setIcon(mApplicationInfo.loadIcon(pm));
					appInfo.setAppName(mApplicationInfo.loadLabel(pm)
							.toString());
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				appInfo.setPackageName(packageInfo.packageName);
				Intent intent = pm.getLaunchIntentForPackage(appInfo
						.getPackageName());
				appInfo.setIntent(intent);
				appInfo.setVersionCode(packageInfo.versionCode);
				appInfo.setVersionName(packageInfo.versionName);
				long time = 0;
				try {
					time = packageInfo.lastUpdateTime;
					appInfo.setLastUpdateTime(time);
				} catch (Error e) {
					appInfo.setLastUpdateTime(0);
				}

				appMap.put(packageInfo.packageName, appInfo);
				applist.append(packageInfo.packageName + ",");
			}
		}
		// Turns the trailing comma into a space, e.g. "com.a,com.b," becomes "com.a,com.b ",
		// before the list is sent to getGameNewedition.
		applist.setCharAt(applist.length() - 1, ' ');
		ActionUtil mActionUtil = new ActionUtil();
		mActionUtil
				.setOnPassBackListener(new Interface.OnPassBackListener() {
					@Override
					public void passBack(BaseModel model) {
						ArrayModel gameArray = (ArrayModel) model;
						if (gameArray != null && gameArray.arraylist != null) {
							ArrayList<MyGame> gameList = (ArrayList<MyGame>) gameArray.arraylist;
							for (MyGame myGame : gameList) {
								AppInfo mAppInfo = appMap
										.get(myGame.f_PackageName);
								if (mAppInfo != null) {
									myGame.f_GameName = mAppInfo.getAppName();
									myGame.setIcon(mAppInfo.getIcon());
									myGame.setLastUpdateTime(mAppInfo
											.getLastUpdateTime());
									myGame.setLocalCode(mAppInfo
											.getVersionName());
									// The server's version code is parsed as an int and compared
									// with the installed versionCode. Example: server "5" against
									// installed 4 marks the game as needing an update; "4" against
									// 4 marks it current.
									int newversion = Integer.parseInt(myGame
											.getVersionCode());
									if (newversion <= mAppInfo.getVersionCode()) {
										myGame.setIsdown(false);
										nodowngameList.add(myGame);
									} else {
										myGame.setIsdown(true);
										downgameList.add(myGame);
									}
								}
							}
							// The lists are built fresh on every scan, so the manager's previous
							// contents are fully replaced rather than merged.
							manager.setDowngameList(downgameList);
							manager.setNodowngameList(nodowngameList);
							initmyGame();
						}
					}
				});
		mActionUtil.getGameNewedition(applist.toString());
	}

	/**
	 * Looks up every view and wires the click targets. me_set_ll_3 delegates sharing to the host
	 * activity. The points row and the avatar pass guid and userNum, read at click time. The
	 * points screen is started through the activity with request code 1, so its result goes to the
	 * activity's onActivityResult, not to this fragment.
	 */
	private void initLayout(View layout) {
		head_image = (ImageView) layout.findViewById(R.id.me_set_head_image);
		ly_nodown = layout.findViewById(R.id.ly_nodown);
		me_set_ll_4 = layout.findViewById(R.id.me_set_ll_4);
		me_set_ll_5 = layout.findViewById(R.id.me_set_ll_5);
		score_my_integra4 = (TextView) layout.findViewById(R.id.score_my_integra4);
		score_my_integra5 = (WaterWaveFeeView) layout.findViewById(R.id.score_my_integra5);
		down_introduce = (TextView) layout.findViewById(R.id.me_set_download_introduce);
		me_set_nickname = (TextView) layout.findViewById(R.id.me_set_nickname);
		me_set_talk = (TextView) layout.findViewById(R.id.me_set_talk);
		me_set_phone = (TextView) layout.findViewById(R.id.me_set_phone);
		loggedOutView = layout.findViewById(R.id.fragment_me_unlogin);
		loggedInView = layout.findViewById(R.id.fragment_me_login);
		layout.findViewById(R.id.me_set_ll_3).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Log.i("sharecode", "1");
				mShareInfoInterface.toShare();
			}
		});
		score_my_integral = (TextView) layout
				.findViewById(R.id.score_my_integral);
		me_set_ll_1 = (RelativeLayout) layout.findViewById(R.id.me_set_ll_1);
		me_set_ll_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyIntegralActivity.class);
				intent.putExtra("Guid", guid);
				intent.putExtra("Phone", userNum);
				getActivity().startActivityForResult(intent, 1);
			}
		});
		layout.findViewById(R.id.exchange_flow).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								GainFlowActivity.class);
						startActivity(intent);
					}
				});
		layout.findViewById(R.id.btn_fragment_me_unlogin).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
				});
		layout.findViewById(R.id.btn_fragment_me_regist).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								RegistActivity.class);
						startActivity(intent);
					}
				});
		set_btn = (ImageButton) layout.findViewById(R.id.me_set_image);
		set_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SetMeActivity.class);
				startActivity(intent);
			}
		});
		head_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PersonalActivity.class);
				intent.putExtra("Guid", guid);
				intent.putExtra("Phone", userNum);
				startActivity(intent);
			}
		});
		me_games = (LinearLayout) layout.findViewById(R.id.me_games);
		mygame = layout.findViewById(R.id.me_set_rl_4);
	}

	/**
	 * Inflates a new row on every call, with no reuse, and fills it from one MyGame. A game
	 * needing an update shows its local version, new edition and size and starts in the update
	 * state. Otherwise it shows the local version and last update time and starts in the launch
	 * state. A null game yields an unfilled row.
	 */
	public View getView(final MyGame mGameInfo) {
		ViewHolder holder = null;
		View convertItem = null;
		if (convertItem == null) {
			convertItem = mInflater.inflate(R.layout.item_game_manager, null,
					false);
		}
		holder = new ViewHolder();
		holder.itemsIcon = (ImageView) convertItem.findViewById(R.id.itemsIcon);
		holder.itemsTitle = (TextView) convertItem.findViewById(R.id.itemsTitle);
		holder.itemsnote = (TextView) convertItem.findViewById(R.id.itemsnote);
		holder.itemsDesc = (TextView) convertItem.findViewById(R.id.itemsDesc);
		holder.operateBtn = (Button) convertItem.findViewById(R.id.operateBtn);
		holder.received_progressBar = (RelativeLayout) convertItem
				.findViewById(R.id.received_progressBar);
		holder.itemsIcon.setFocusable(false);
		holder.operateBtn.setFocusable(false);
		if (mGameInfo != null) {
			holder.itemsIcon.setImageDrawable(mGameInfo.getIcon());
			holder.itemsTitle.setText(mGameInfo.f_GameName);
			if (mGameInfo.isIsdown()) {
				holder.itemsDesc.setText("V " + mGameInfo.getLocalCode()
						+ "->\tV" + mGameInfo.getEdition() + mGameInfo.f_Size
						+ "M");
				holder.operateBtn.setText("更新");
				holder.itemsnote.setText("最近使用过，用重大更新。");
				setState(STATE_UPDATE, mGameInfo, holder);
			} else {
				holder.itemsDesc.setText("V " + mGameInfo.getLocalCode());
				holder.itemsnote.setText("最后更新时间：" + mGameInfo.getLastUpdateTime());
				setState(STATE_RUN, mGameInfo, holder);
			}
		}
		return convertItem;
	}

	/**
	 * Returns early when the fragment is detached, because every branch needs the activity for
	 * colours, the package manager or starting intents. Each branch restyles the row's button and
	 * installs a listener that usually calls setState again, so the row's state lives only in
	 * which listener is currently attached.
	 */
	private void setState(int state, final GameInfo mGameInfo,
			final ViewHolder holder) {
		if (getActivity() == null) {
			return;
		}
		final PackageManager pm = getActivity().getPackageManager();
		switch (state) {
		case STATE_UPDATE:
			holder.operateBtn.setText("更新");
			holder.operateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.operateBtn.setTextColor(getActivity().getResources()
					.getColor(R.color.text_btn_blue));
			holder.operateBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Downloading needs external storage in the MEDIA_MOUNTED state; otherwise
					// only a toast appears and the row stays in its current state.
					boolean sdCardExist = Environment.getExternalStorageState()
							.equals(android.os.Environment.MEDIA_MOUNTED);
					if (!sdCardExist) {
						Toast.makeText(getActivity(), "内存不足", Toast.LENGTH_SHORT)
								.show();
					} else {
						startDownload(holder, mGameInfo);
						setState(STATE_PAUSE, mGameInfo, holder);
					}
				}
			});
			break;
		case STATE_DOWNLOAD:
			holder.operateBtn.setText("下载");
			holder.operateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.operateBtn.setTextColor(getActivity().getResources()
					.getColor(R.color.text_btn_blue));
			holder.operateBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean sdCardExist = Environment.getExternalStorageState()
							.equals(android.os.Environment.MEDIA_MOUNTED);
					if (!sdCardExist) {
						Toast.makeText(getActivity(), "内存不足", Toast.LENGTH_SHORT)
								.show();
					} else {
						startDownload(holder, mGameInfo);
						setState(STATE_PAUSE, mGameInfo, holder);
					}
				}
			});
			break;
		case STATE_PAUSE:
			// While downloading, the description is hidden and the progress container, which
			// startDownload fills with the DownLoader's view, is shown.
			holder.itemsDesc.setVisibility(View.GONE);
			holder.received_progressBar.setVisibility(View.VISIBLE);
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_gray);
			holder.operateBtn.setTextColor(getActivity().getResources()
					.getColor(R.color.text_btn_gray));
			holder.operateBtn.setText("暂停");
			holder.operateBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pauseDownload(mGameInfo);
					setState(STATE_AGAIN, mGameInfo, holder);
				}
			});
			break;
		case STATE_INSTALL:
			holder.received_progressBar.setVisibility(View.GONE);
			holder.itemsDesc.setVisibility(View.VISIBLE);
			holder.operateBtn.setText("安装");
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_orange);
			holder.operateBtn.setTextColor(getActivity().getResources()
					.getColor(R.color.text_btn_orange));
			// The file is "<external>/husee/games//<gameId>.apk"; the doubled slash comes from
			// downloadDir already ending in "/", and canonical paths in isInsideDir collapse it.
			final File apkDir = new File(Environment
					.getExternalStorageDirectory()
					+ "/"
					+ downloadDir);
			final File mFile = new File(Environment
					.getExternalStorageDirectory()
					+ "/"
					+ downloadDir
					+ "/" + mGameInfo.f_GameId + ".apk");
			holder.operateBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// If the canonical APK path falls outside the download folder, for instance
					// because the game id contains "../", the click does nothing.
					if (!isInsideDir(apkDir, mFile)) {
						return;
					}
					Intent intent = new Intent();
					// Marks the installer intent with FLAG_ACTIVITY_NEW_TASK and opens the APK
					// with the package-archive MIME type.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(mFile),
							"application/vnd.android.package-archive");
					getActivity().startActivity(intent);
				}
			});
			break;
		case STATE_RUN:
			holder.received_progressBar.setVisibility(View.GONE);
			holder.itemsDesc.setVisibility(View.VISIBLE);
			holder.operateBtn.setBackgroundResource(R.drawable.btn_hollow_green);
			holder.operateBtn.setTextColor(getActivity().getResources()
					.getColor(R.color.text_btn_green));
			holder.operateBtn.setText("启动");

			holder.operateBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The launch intent is looked up at click time; it is null when the package
					// has since been removed or has no launcher activity, and then nothing
					// happens.
					if (pm.getLaunchIntentForPackage(mGameInfo.f_PackageName) != null) {
						getActivity().startActivity(
								new Intent(pm
										.getLaunchIntentForPackage(mGameInfo.f_PackageName)));
					}
				}
			});
			break;
		case STATE_AGAIN:
			holder.operateBtn.setText("继续");
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_orange);
			holder.operateBtn.setTextColor(getActivity().getResources()
					.getColor(R.color.text_btn_orange));
			holder.operateBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean sdCardExist = Environment.getExternalStorageState()
							.equals(android.os.Environment.MEDIA_MOUNTED);
					if (!sdCardExist) {
						Toast.makeText(getActivity(), "内存不足", Toast.LENGTH_SHORT)
								.show();
					} else {
						startDownload(holder, mGameInfo);
						setState(STATE_PAUSE, mGameInfo, holder);
					}
				}
			});
			break;
		}
	}

	/**
	 * Ensures the download folder exists, then gets or creates the DownLoader for this game id in
	 * the shared map, so a later "continue" reuses the same object. Only when that loader is not
	 * already downloading does it fetch download info, start the download and put the returned
	 * progress view into this row.
	 */
	public void startDownload(ViewHolder holder, GameInfo mGameInfo) {
		System.out.println("startDownload");
		updateDir = new File(Environment.getExternalStorageDirectory() + "/"
				+ downloadDir);
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		System.out.println(downLoaders.size() + "");
		DownLoader downLoader = downLoaders.get(mGameInfo.f_GameId);
		if (downLoader == null) {
			Log.v("TAG", "startDownload------->downLoader==null");
			downLoader = new DownLoader(mGameInfo, getActivity());
			downLoaders.put(mGameInfo.f_GameId, downLoader);
			System.out.println(downLoaders.size() + "");
		}
		if (!downLoader.isDownloading()) {
			downLoader.getDownloadInfo();
			View view = downLoader.download();
			holder.received_progressBar.removeAllViews();
			// 进度条可能还在游戏管理的某一行中
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			holder.received_progressBar.addView(view);
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and duplicate separators are resolved first. The
	 * appended separator stops a sibling such as "/sdcard/husee/games2/x.apk" from matching the
	 * base "/sdcard/husee/games/". An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Does nothing when no DownLoader exists for the game id, e.g. when no download was started
	 * for it.
	 */
	public void pauseDownload(GameInfo mGameInfo) {
		String gameid = mGameInfo.f_GameId;
		if (downLoaders.get(gameid) != null)
			downLoaders.get(gameid).pause();
	}

	/**
	 * Holds one row's views; the listeners in setState capture it, so later clicks restyle the
	 * same row and startDownload can reach its progress container.
	 */
	public class ViewHolder {
		public ImageView itemsIcon;// 应用图标。
		public TextView itemsTitle;// 应用标题。
		public TextView itemsnote;// 应用更新说明
		public TextView itemsDesc;// 应用描述。
		public Button operateBtn;// 操作按钮
		public RelativeLayout received_progressBar;

	}

	/**
	 * Implemented by the host activity, which onAttach casts to this type; toShare runs when
	 * me_set_ll_3 is tapped.
	 */
	public interface shareInfoInterface {
		public void toShare();
	}
}
