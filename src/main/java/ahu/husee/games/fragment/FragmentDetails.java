/*
 * Shows one game's details and drives a download/install/launch button for it. onCreateView reads
 * the "GAMEID" extra from the host intent and requests the game by id. The callback fills the text
 * and screenshot strip, asks mHandler to load three games of the same type, and then calls
 * checkstate. checkstate picks a button state from the shared downloader map, the installed
 * packages and the apk on external storage. setState then rebinds the button so that each click
 * moves to the next state, for example download to pause, pause to continue, and continue back to
 * pause.
 */
package ahu.husee.games.fragment;

import ahu.husee.games.R;
import ahu.husee.games.activity.DetailsActivity;
import ahu.husee.games.adapter.DetailsBaseAdapter;
import ahu.husee.games.adapter.GameAdapter;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.myview.HorizontalListView;
import ahu.husee.games.myview.MyScrollView;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.DownLoader;
import ahu.husee.games.other.Interface;
import ahu.husee.games.other.MyApplication;
import ahu.husee.games.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class FragmentDetails extends BaseFragment {
	private static final String TAG = "FragmentDetails";
	private ProgressBar received_progress;
	private TextView details_introduce_2;
	private Button details_download;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new GameAdapter.AnimateFirstDisplayListener();
	private GameInfo mGameInfo;
	private PackageManager pm;
	/**
	 * Apk files live at <external storage>/downloadDir/<f_GameId>.apk. checkstate, startDownload
	 * and the install button all build this same path, so it must stay consistent across them.
	 */
	public static String downloadDir = "husee/games/";// 外置SD卡安装包路径
	public static File updateDir = null;
	private HorizontalListView listview;
	/**
	 * Holds the GetGameById result. Element 0 is the game this screen shows, and it also supplies
	 * the type id used for recommendations.
	 */
	private ArrayList<GameInfo> detailsList;
	private View details_loading;
	private MyScrollView scrollView;
	/**
	 * Taken from the host activity in onAttach. It receives the loaded game list.
	 */
	private Interface.setBackGameInfoListener mListener;
	private float density;
	/**
	 * Parallel three-slot arrays: slot i of image and text shows recommended game i.
	 */
	private ImageView[] image;
	private TextView[] text;
	private int[] Pos={-1,-1};

	private Timer timer;

	/**
	 * Schedules a single message 1 after 300 ms. Its handling cancels the timer on the thread that
	 * owns handler.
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

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				timer.cancel();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Shows a placeholder while loading and a fallback image for an empty URI or a failure.
	 * Results are cached in memory and on disc, so revisiting a game reuses its images.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.pic_load)
	.showImageForEmptyUri(R.drawable.pic_none)
	.showImageOnFail(R.drawable.pic_none)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.considerExifParams(true)
	.build();

	// 按钮的不同状态
	private final int STATE_UPDATE = 0;
	private final int STATE_DOWNLOAD = 1;
	private final int STATE_PAUSE = 2;
	private final int STATE_INSTALL = 3;
	private final int STATE_RUN = 4;
	private final int STATE_AGAIN = 5;
	/**
	 * The downloader for the current game. checkstate takes it from downLoaders and startDownload
	 * creates it. Null means no download has been started for this game.
	 */
	private DownLoader downLoader;
	/**
	 * Message 1 carries the screenshot URL list and replaces the strip's adapter. Message 2
	 * triggers the same-type recommendation request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				List<String> list = (List<String>) msg.obj;
				DetailsBaseAdapter adapter = new DetailsBaseAdapter(
						getActivity(), list);
				listview.setAdapter(adapter);
			}
			if (msg.what==2) {

				String f_GameTypeId=(String) msg.obj;
				Log.i(TAG, "f_GameTypeId出错--->"+f_GameTypeId);
				ActionUtil mActionUtil = new ActionUtil(getActivity());
				// Asks for games of the shown game's type, with the fixed arguments "1" and "3".
				// The results arrive later in passBack.
				mActionUtil.GetGameByType(detailsList.get(0).f_GameTypeId, "1", "3");
				mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
					@Override
					public void passBack(BaseModel model) {
						ArrayModel gameArray = (ArrayModel) model;
						// On a missing model or list the three slots keep their layout defaults.
						if (gameArray == null || gameArray.arraylist == null) {

							return;
						}
						ArrayList<GameInfo> gameList = (ArrayList<GameInfo>) gameArray.arraylist;
						for (int i = 0; i < gameList.size(); i++) {
							imageLoader.displayImage("http://www.game-host.example/"
									+ gameList.get(i).f_PicUrl, image[i],
									options, animateFirstListener);
							text[i].setText(gameList.get(i).f_GameName);
							final String f_GameId =gameList.get(i).f_GameId;
							image[i].setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.i(TAG, "点击了--->"+f_GameId);
									Intent intent = new Intent(
											getActivity(),
											DetailsActivity.class);
									intent.putExtra("GAMEID",f_GameId);
									getActivity().startActivity(intent);
									// Finishing the host makes the new details screen replace this
									// one instead of stacking on top of it.
									getActivity().finish();
								}
							});
						}
					}
				});
			}
		}

	};
	/**
	 * Replaced in onCreateView by the map held by MyApplication, so a downloader created here is
	 * found again by later screens for the same game id.
	 */
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement setBackGameInfoListener, or this cast throws ClassCastException.
		mListener = (Interface.setBackGameInfoListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_details, null);
		// Swapped in before anything reads downLoaders, so checkstate sees downloads started from
		// other screens.
		downLoaders = MyApplication.getinstance().getdownLoaders();
		String gameid = getActivity().getIntent().getStringExtra("GAMEID");
		Log.i(TAG, "得到的数据" + gameid);
		initView(layout);
		// initView must run first, because the data callback writes into the views it looks up.
		getGameData(gameid);

		return layout;
	}

	/**
	 * 请求网络数据
	 * 
	 * @param gameid
	 */
	private void getGameData(String gameid) {
		// The response is delivered to passBack. Until then the loading view stays up and
		// mGameInfo stays null.
		ActionUtil mActionUtil = new ActionUtil(getActivity());
		mActionUtil.GetGameById(gameid);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				ArrayModel gameArray = (ArrayModel) model;
				// On an empty or failed response the method returns early, so the loading view
				// stays and the button state is never set.
				if (gameArray == null || gameArray.arraylist == null) {

					return;
				}
				detailsList = (ArrayList<GameInfo>) gameArray.arraylist;
				if (detailsList == null) {
					return;
				}
				scrollView.setVisibility(View.VISIBLE);
				// Hands the full list to the host before the details are drawn.
				mListener.onBackGameInfo(detailsList);
				Log.i(TAG,
						"f_GameTypeId--->" + detailsList.get(0).f_GameTypeId);
				// Once mGameInfo is set, checkstate and every button handler can work.
				mGameInfo = detailsList.get(0);
				details_loading.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				String f_GameInfo = detailsList.get(0).f_GameInfo;
				details_introduce_2.setText(f_GameInfo);
				// Splits on a literal '|', since the character class avoids regex alternation. For
				// example, "a.png|b.png" yields two URLs.
				String[] picNames = detailsList.get(0).f_GamePic.split("[|]");
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < picNames.length; j++) {

					String Url = "http://www.game-host.example/" + picNames[j];
					list.add(Url);
					Message msg = new Message();
					msg.obj = list;
					msg.what = 1;
					mHandler.sendMessage(msg);

				}

				// Carries the type id to mHandler, which starts the recommendation request on its
				// own thread.
				Message msg =new Message();
				msg.obj=detailsList.get(0).f_GameTypeId;
				msg.what=2;
				mHandler.sendMessage(msg);
				
				// Called here because the onResume call ran before mGameInfo existed and did
				// nothing.
				checkstate();	
				mListener.onBackGameInfo(detailsList);
			}

		});
	}

	@Override
	public void onResume() {

		super.onResume();
		// Re-checks on every return to the screen, so an install or download finished elsewhere
		// updates the button.
		checkstate();
	}
	//检查此时该游戏的下载的状态
	private void checkstate() {

		if (mGameInfo != null) {

			// A known downloader is checked first, so an active or paused download wins over the
			// installed and file checks.
			downLoader = downLoaders.get(mGameInfo.f_GameId);
			if (downLoader == null) {

				pm = getActivity().getPackageManager();
				ApplicationInfo mApplicationInfo;
				try {
					// getApplicationInfo throws NameNotFoundException for a package that is not
					// installed. Returning normally means the game is installed, so the button
					// becomes "launch".
					mApplicationInfo = pm.getApplicationInfo(
							mGameInfo.f_PackageName, 0);
					if (mApplicationInfo != null) {
						setState(STATE_RUN, mGameInfo);
					} else {
						File mFile = new File(
								android.os.Environment
								.getExternalStorageDirectory()
								+ "/"
								+ downloadDir
								+ "/"
								+ mGameInfo.f_GameId + ".apk");
						if (mFile.exists()) {
							System.out.println("install");
							setState(STATE_INSTALL, mGameInfo);
						} else {
							setState(STATE_DOWNLOAD, mGameInfo);

						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					// Not installed: a downloaded apk on storage offers install, and otherwise the
					// button offers download.
					File mFile = new File(
							android.os.Environment
							.getExternalStorageDirectory()
							+ "/"
							+ downloadDir + "/"
							+ mGameInfo.f_GameId + ".apk");
					if (mFile.exists()) {
						System.out.println("install");
						setState(STATE_INSTALL, mGameInfo);
					} else {
						setState(STATE_DOWNLOAD, mGameInfo);
					}
				}

			} else {

				// Rebinding the progress bar lets an existing downloader update this screen's bar.
				downLoader.setDetailProigress(received_progress);
				// A running download shows a pause button. A stopped one shows continue.
				if (downLoader.isDownloading()) {
					setState(STATE_PAUSE, mGameInfo);
				} else {
					setState(STATE_AGAIN, mGameInfo);
				}
			}

		} else {
			return;
		}
	}

	/**
	 * 得到Id并且初始化View
	 */
	private void initView(View layout) {
		received_progress = (ProgressBar) layout
				.findViewById(R.id.received_progress);
		details_introduce_2 = (TextView) layout
				.findViewById(R.id.details_text_introduce_2);
		details_download = (Button) layout.findViewById(R.id.details_download);
		listview = ((HorizontalListView) layout
				.findViewById(R.id.details_HorizontalListView));
		details_loading = layout.findViewById(R.id.details_loading);
		scrollView = (MyScrollView) layout.findViewById(R.id.ScrollView1);
		image=new ImageView[3];
		image[0]=(ImageView) layout.findViewById(R.id.guess_image);
		image[1]=(ImageView) layout.findViewById(R.id.guess_image1);
		image[2]=(ImageView) layout.findViewById(R.id.guess_image2);
		text= new TextView[3];
		text[0]=(TextView) layout.findViewById(R.id.guess_name);
		text[1]=(TextView) layout.findViewById(R.id.guess_name1);
		text[2]=(TextView) layout.findViewById(R.id.guess_name2);
	}

	/**
	 * 开始下载
	 * 
	 * @param gameInfo
	 */
	public void startDownload(GameInfo gameInfo, String connectWifi) {
		System.out.println("startDownload");
		String f_GameId = gameInfo.f_GameId;
		// The download directory is created on demand before any downloader writes to it.
		updateDir = new File(android.os.Environment
				.getExternalStorageDirectory() + "/" + downloadDir);

		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		// A downloader is created only once per screen. Later calls reuse it, which resumes the
		// same download.
		if (downLoader == null) {
			Log.v("TAG", "startDownload------->downLoader==null");

			// connectWifi is "true" or "false" from a fresh start, or null from the continue
			// button, which selects the two-argument constructor.
			if (connectWifi != null) {
				downLoader = new DownLoader(mGameInfo, getActivity(), connectWifi);
			} else {
				downLoader = new DownLoader(mGameInfo, getActivity());
			}
			// Registering the downloader in the shared map and recording it with DBHelper at 0
			// lets checkstate on this and other screens find it.
			downLoaders.put(mGameInfo.f_GameId, downLoader);
			DBHelper mdbHelper = new DBHelper(getActivity());
			mdbHelper.insertGameDownLoad(mGameInfo, 0);

			System.out.println(downLoaders.size() + "");

		}

		// Skipped when a download is already running, so a repeated click doesn't start a second
		// transfer.
		if (!downLoader.isDownloading()) {
			downLoader.getDownloadInfo();
			downLoader.setDetailProigress(received_progress);
			downLoader.download();
		}

	}

	/**
	 * 暂停下载
	 * 
	 * @param gameInfo
	 */
	public void pauseDownload(GameInfo gameInfo) {
		String f_GameId = gameInfo.f_GameId;
		// Requires an entry for this game. The pause state is only reached after startDownload
		// registered one or after checkstate found one.
		downLoaders.get(f_GameId).pause();
	}

	/**
	 * 根据不停状态设置按钮的状态 更新
	 * 
	 */
	private void setState(int state, final GameInfo mGameInfo) {
		// Resets to the default bar on every call. Only STATE_AGAIN then switches it to orange.
		received_progress.setProgressDrawable(getResources().getDrawable(
				R.drawable.bg_porgress));
		// Each case replaces the text, colours and click listener. The listeners move the state
		// along: download or update starts the download and shows pause, pause shows continue, and
		// continue resumes and shows pause.
		switch (state) {
		case STATE_UPDATE:
			details_download.setText("更新");
			details_download.setBackgroundResource(R.drawable.btn_hollow);
			details_download.setTextColor(getActivity().getResources().getColor(
					R.color.text_btn_blue));
			details_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//判断sdcard是否可用
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// The download is refused when external storage is not mounted, since the
						// apk path lives there.
						Toast.makeText(getActivity(), "内存不足", Toast.LENGTH_SHORT).show();
					} else {
						// 是否是wifi
						boolean connectWifi = NetworkUtils
								.isWIFI(getActivity());
						Log.e("GAMEADAPTER", "下载" + "  connectWifi--->"
								+ connectWifi);
						// The Wi-Fi flag is passed as the string "true" or "false". The button
						// switches to pause right away, without waiting for the transfer to begin.
						startDownload(mGameInfo, connectWifi + "");
						setState(STATE_PAUSE, mGameInfo);
					}
				}
			});
			break;
		case STATE_DOWNLOAD:
			details_download.setText("下载");
			details_download.setBackgroundResource(R.drawable.btn_hollow);
			details_download.setTextColor(getActivity().getResources().getColor(
					R.color.text_btn_blue));
			details_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//判断sdcard是否可用
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getActivity(), "内存不足", Toast.LENGTH_SHORT).show();
					} else {
						// 是否是wifi
						boolean connectWifi = NetworkUtils
								.isWIFI(getActivity());
						Log.e("GAMEADAPTER", "下载" + "  connectWifi--->"
								+ connectWifi);
						startDownload(mGameInfo, connectWifi + "");
						setState(STATE_PAUSE, mGameInfo);
						int[] location = new int[]{1,-1};
						details_download.getLocationOnScreen(location);
						Bitmap bitmap=imageLoader.getMemoryCache().get(mGameInfo.f_GamePic);
					}
				}
			});
			break;
		case STATE_PAUSE:
			details_download.setBackgroundResource(R.drawable.bg_btn_gray);
			details_download.setTextColor(getActivity().getResources().getColor(
					R.color.text_btn_gray));
			details_download.setText("暂停");
			details_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pauseDownload(mGameInfo);
					setState(STATE_AGAIN, mGameInfo);
				}
			});

			break;
		case STATE_INSTALL:
			details_download.setText("安装");
			details_download.setBackgroundResource(R.drawable.bg_btn_orange);
			details_download.setTextColor(getActivity().getResources().getColor(
					R.color.text_btn_orange));
			// The apk path is fixed when the button is bound, and it matches the path
			// startDownload writes to.
			final File mFile = new File(
					android.os.Environment.getExternalStorageDirectory() + "/"
							+ downloadDir + "/" + mGameInfo.f_GameId + ".apk");
			details_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// FLAG_ACTIVITY_NEW_TASK starts the package installer in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(mFile),
							"application/vnd.android.package-archive");
					getActivity().startActivity(intent);

				}
			});
			break;
		case STATE_RUN:
			details_download
			.setBackgroundResource(R.drawable.btn_hollow_green);
			details_download.setTextColor(getActivity().getResources().getColor(
					R.color.text_btn_green));
			details_download.setText("启动");
			details_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// pm was set by checkstate before this state was chosen. A package without a
					// launcher activity yields null, so the click does nothing.
					if (pm.getLaunchIntentForPackage(mGameInfo.f_PackageName) != null) {
						getActivity().startActivity(
								new Intent(pm
										.getLaunchIntentForPackage(mGameInfo.f_PackageName)));
					}
				}
			});
			break;
		case STATE_AGAIN:
			received_progress
			.setProgressDrawable(getResources().getDrawable(
					R.drawable.bg_porgress_orange));
			details_download.setText("继续");
			details_download.setBackgroundResource(R.drawable.bg_btn_orange);
			details_download.setTextColor(getActivity().getResources().getColor(
					R.color.text_btn_orange));
			details_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//判断sdcard是否可用
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getActivity(), "内存不足", Toast.LENGTH_SHORT).show();
					} else {
						// Passing null keeps the existing downloader, or builds one without the
						// Wi-Fi flag if none exists.
						startDownload(mGameInfo, null);
						setState(STATE_PAUSE, mGameInfo);
					}
				}
			});
			break;

		default:
			break;
		}
	}
}
