/*
 * Hosts the main screen: a pager of four tab fragments, a top popup menu, and the share, push and
 * download setup that these screens rely on. onCreate reads the screen density and the user's uid
 * and phone, tags the push agent with them, then builds the layout, fills the popup, shows the
 * guide screen when the app version is new, and requests the APK config. Tabs are switched only
 * through onClickIndex, which both the tab labels and onActivityResult call. The downLoaders map
 * comes from the application object and is shared with DownLoadManger and FragmentRank. A
 * broadcast receiver keeps the latest "redHotView" value and hands it to the settings screen.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.adapter.MainPagerAdapter;
import ahu.husee.games.fragment.BaseFragment;
import ahu.husee.games.fragment.FragmentClassify;
import ahu.husee.games.fragment.FragmentMe;
import ahu.husee.games.fragment.FragmentRank;
import ahu.husee.games.fragment.FragmentRecommendNew;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.DownLoadManger;
import ahu.husee.games.myview.DefinedAlertDialog;
import ahu.husee.games.myview.MyViewPager;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.DownLoader;
import ahu.husee.games.other.Interface;
import ahu.husee.games.other.MyApplication;
import ahu.husee.games.util.ShareUtil;
import ahu.husee.games.util.ShortCutUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 整体的 四个viewpager容器
 * 
 */
public class MainActivity extends BaseSLFragmentActivity implements
		Interface.OnClickButtonListener, FragmentMe.shareInfoInterface {
	/**
	 * Umeng share controller built in initLayout; toShare and onActivityResult use it, so both
	 * need onCreate to have run first.
	 */
	private UMSocialService mController;
	// 下载任务集合
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();
	/**
	 * Progress bars keyed like downLoaders; handed to DownLoadManger so it can update them.
	 */
	private Map<String, ProgressBar> bars = new HashMap<String, ProgressBar>();
	// 屏幕的密度
	private float density;
	// 下载管理类
	private DownLoadManger mDownLoadManger;
	private MainPagerAdapter adapter;

	private BaseFragment[] fragments;
	private MyViewPager viewPager;

	private TextView[] tv_menu;

	private ImageView iv_trans;
	private int[] Pos = { -1, -1 };

	private TitlePopup titlePopup;
	private MyReceiver receiver;

	private String value;
	private View v;
	private Timer timer;

	/**
	 * Schedules a single task 300 ms later that posts message 1; the handler then cancels the
	 * timer, so the timer lives for one run only.
	 */
	private void shine() {

		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);

			}
		}, 300);

	}

	private Handler handler = new Handler() {

		// Runs on the thread that created the handler, so the timer's background thread never
		// cancels itself directly.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				timer.cancel();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 通过在Application中 获取 其应该数值

		downLoaders = MyApplication.getinstance().getdownLoaders();
		// 获取屏幕尺寸
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		// 当前的Uid
		String uid = new DBHelper(this).getuid();
		String phone = new DBHelper(this).getUserNum();
		// 保存推送标记
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Tagging sits inside the try so that a failure is only logged and mPushAgent.enable()
		// below still runs.
		try {
			mPushAgent.getTagManager().add("phone", phone);

			mPushAgent.addAlias("uid", uid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPushAgent.enable();
		// 初始化 控件

		initLayout();
		// 初始化 数据
		initData();
		// 引导界面
		toindicator();
		// 获取版本信息
		getApkInfo();

	}

	private void initLayout() {
		titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		setHomeLogo(0);
		setback(0);
		// 初始化 友盟的 分享控件
		ShareUtil mShareUtil = new ShareUtil(this);
		mController = mShareUtil.toShare();

		iv_trans = (ImageView) findViewById(R.id.iv_trans);

		viewPager = (MyViewPager) findViewById(R.id.main_pager);
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		// 选项卡 页面
		fragments = new BaseFragment[4];
		// 四个tab
		tv_menu = new TextView[4];
		// The index in tv_menu matches the pager page index, which onClickIndex relies on.
		tv_menu[0] = (TextView) findViewById(R.id.tv_tab_menu0);
		tv_menu[1] = (TextView) findViewById(R.id.tv_tab_menu1);
		tv_menu[2] = (TextView) findViewById(R.id.tv_tab_menu2);
		tv_menu[3] = (TextView) findViewById(R.id.tv_tab_menu3);
		for (int i = 0; i < tv_menu.length; i++) {
			// A final copy of the loop index, so each listener keeps its own tab number.
			final int cur = i;
			tv_menu[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onClickIndex(cur);

				}
			});
		}
		// 实例化下载管理类
		mDownLoadManger = new DownLoadManger();
		// 将下载集合和控件集合传到下载管理类中
		mDownLoadManger.setDownLoaders(downLoaders);
		mDownLoadManger.setBars(bars);
		// 顶部弹出菜单的点击事件
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int index) {
				// 游戏管理的点击事件
				if (index == 0) {
					Intent intent = new Intent(MainActivity.this,
							GameManagerActivity.class);
					MainActivity.this.startActivity(intent);
				}
				// 意见反馈的点击事件
				else if (index == 1) {
					Intent intent = new Intent(MainActivity.this,
							FeedBackActivity.class);
					MainActivity.this.startActivity(intent);
				}
				// 设置的点击事件
				else if (index == 2) {
					Intent intent = new Intent(MainActivity.this,
							SetMeActivity.class);
					// Latest value from the "redHotView" broadcast; null if none has arrived yet.
					intent.putExtra("redHotV", value);
					MainActivity.this.startActivity(intent);
				}

			}
		});

		fragments[0] = new FragmentRecommendNew();
		fragments[1] = new FragmentRank(downLoaders);
		fragments[2] = new FragmentClassify();
		fragments[3] = new FragmentMe();
		adapter.add(fragments[0]);
		adapter.add(fragments[1]);
		adapter.add(fragments[2]);
		adapter.add(fragments[3]);

		// The limit equals the page count (4), so with ViewPager's meaning every tab's fragment
		// stays in the retained range and is not rebuilt when tabs switch.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.setAdapter(adapter);
		// 点击
		onClickIndex(0);

	}

	@Override
	public void onClickIndex(int index) {
		println("------click：" + index);
		// Notifies the fragment before the page switch; index must be 0–3 or the array lookup
		// throws.
		fragments[index].OnSelected();
		// false switches without the scroll animation.
		viewPager.setCurrentItem(index, false);

		println("------click：" + index);
		// Exactly one label stays selected: the clicked one.
		for (int i = 0; i < tv_menu.length; i++) {
			if (index == i)
				tv_menu[i].setSelected(true);
			else
				tv_menu[i].setSelected(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
		case R.id.menu_search:
			intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_downloadmanager:
			intent = new Intent(this, DownManagerActivity.class);
			println((mDownLoadManger == null) + "");
			startActivity(intent);
			break;
		case R.id.menu_more:
			// 点击显示
			v = findViewById(R.id.menu_more);
			titlePopup.show(v);
			break;

		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	private void initData() {

		titlePopup.addAction(new ActionItem(this, "游戏管理",
				R.drawable.ic_game_manager));
		titlePopup.addAction(new ActionItem(this, "意见反馈", R.drawable.me_advice));
		titlePopup.addAction(new ActionItem(this, "设置", R.drawable.ic_set));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// The result is OK even if the user then cancels the dialog.
		setResult(RESULT_OK);
		DefinedAlertDialog mAlertDialog;
		// The wording warns about exit only while at least one download is in the shared map.
		if (downLoaders != null && downLoaders.size() > 0) {
			mAlertDialog = new DefinedAlertDialog(this, "您正在下载游戏，是否退出？", "提示",
					new String[] { "退出", "取消" }, R.style.FullDialog);
		} else {
			mAlertDialog = new DefinedAlertDialog(this, "是否退出比格游戏？", "提示",
					new String[] { "退出", "取消" }, R.style.FullDialog);
		}
		final DefinedAlertDialog dialog = mAlertDialog;
		mAlertDialog.setAlterListener(new DefinedAlertDialog.OnAlterListener() {

			@Override
			public void positive() {
				// finish() runs first, and the dialog is then dismissed so its window is not left
				// open on a finishing activity.
				finish();
				dialog.dismiss();
			}

			@Override
			public void nagative() {
				dialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	@Override
	public void toShare() {
		mController.openShare(this, false);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes SSO login results from the share flow back to the Umeng handler for this request
		// code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Result code 2 is what MyIntegralActivity's download button sets; here it sends the user
		// to the first tab.
		if (requestCode == 1) {
			if (resultCode == 2)
				onClickIndex(0);

		}

	}
    /**
     * 获取版本信息
     * */
	private void getApkInfo() {
		new ActionUtil(MainActivity.this).GetApkConfig("Android", null);

	}

	@Override
	public void onResume() {
		super.onResume();
		// 只注册一次，onDestroy 中注销
		if (receiver == null) {
			receiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("redHotView");
			registerReceiver(receiver, filter);
		}

	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("redHotView".equals(action)) {
				value = intent.getStringExtra("key");

			}

		}

	}

	/**
	 * 引导界面
	 * */
	private void toindicator() {
		int curVersionCode;
		SharedPreferences preferences = getSharedPreferences("first_pref",
				Context.MODE_PRIVATE);
		// A default of 0 means that on first launch any version code above 0 shows the guide.
		int guideVersionCode = preferences.getInt("syssetfirstpage", 0);
		// -1 marks a failed package lookup; the guide is then skipped.
		curVersionCode = -1;
		try {
			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager().getPackageInfo(getPackageName(), 0);
			curVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (curVersionCode != -1) {

			// The guide and shortcut run once per newer version code, since that code is stored
			// below.
			if (curVersionCode > guideVersionCode) {
				// 初始化快捷方式
				ShortCutUtil.initShortCut(MainActivity.this);
				Intent guideIntent = new Intent(this, FirstPageGuidanceActivity.class);

				startActivity(guideIntent);

				// No enter animation; this activity leaves with flow_exit.
				this.overridePendingTransition(0, R.anim.flow_exit);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("syssetfirstpage", curVersionCode);
				editor.commit();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registration made in onResume.
		if (receiver != null)
			unregisterReceiver(receiver);

	}

}
