/*
 * Builds a game recommendation screen with four sections: an auto-advancing banner carousel, two
 * vertical game lists and a row of up to four more games. onCreateView starts one ActionUtil
 * request per section, and each request's callback fills its own container whenever it returns. A
 * background thread posts a tick every 2 seconds to the handler, which moves the ViewPager forward
 * until onDestroyView clears isLoop. Each game row goes through setLayout, which picks its button
 * state from install or download status. setState, startDownload and pauseDownload then drive the
 * download, pause, install and launch cycle through the DownLoader map shared with the caller.
 */
package ahu.husee.games.fragment;

import ahu.husee.games.R;
import ahu.husee.games.activity.DetailsActivity;
import ahu.husee.games.activity.WebActivity;
import ahu.husee.games.adapter.RecommendViewPager;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BannerInfo;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.myview.ViewPagerScrollView;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.DownLoader;
import ahu.husee.games.other.Interface;
import ahu.husee.games.other.ViewPagerImageTask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ShowToast", "ResourceAsColor" })
public class FragmentRecommend extends BaseFragment implements Interface.setOnGetImageListener {
    private static final String TGA = "FragmentRecommend";
    private LinearLayout today_Layout,hot_Layout;
    private RelativeLayout main_rl_0;
    private RelativeLayout main_rl_1;
    private RelativeLayout main_rl_2;
    private RelativeLayout main_rl_3;
    private RelativeLayout main_loading;
    private LinearLayout more_Layout;
    // Map supplied by the constructor and keyed by f_GameId. startDownload adds new entries, so a
    // loader outlives this view as long as the caller keeps the map.
    private Map<String,DownLoader> downLoaders;
    ArrayList<GameInfo> recommendGameList;
    ArrayList<GameInfo> hotGameList;
    private ArrayList<BannerInfo> bannerList;
    private RecommendViewPager pagerAdapter;
    private List<ImageView> vpList;
    private ViewPagerScrollView scrollView;
    private ViewPager viewPager;
    private LinearLayout llPoints;
    // Index of the indicator dot that is currently highlighted. onPageSelected resets this dot
    // before lighting the new one.
    private int prePosition = 0;
    public static File updateDir = null;
    // Path relative to external storage. startDownload creates this directory, and setLayout looks
    // in it for "<f_GameId>.apk" to decide whether to show the install state.
    public static String downloadDir = "husee/games/";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private String localFile;
    // Shows pic_none while loading, for an empty URI and on failure, and caches images both in
    // memory and on disk.
    DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.pic_none)
    .showImageForEmptyUri(R.drawable.pic_none)
    .showImageOnFail(R.drawable.pic_none).cacheInMemory(true)
    .cacheOnDisc(true).considerExifParams(true).build();
	// Request type strings, one per section, passed to the matching get...Data method.
	private String type_banner="0";
	private String type_today="1";
	private String type_hot="2";
	private String type_more="3";
	
	@SuppressLint("ValidFragment")
	public FragmentRecommend(Map<String, DownLoader> downLoaders) {
			this.downLoaders=downLoaders;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout params from XML are not applied against
		// the container.
		View view = inflater.inflate(R.layout.fragment_main, null);
		initView(view);
		// The list and adapter must exist before getBannerData runs, because every banner image
		// that arrives is appended to vpList.
		vpList = new ArrayList<ImageView>();
		pagerAdapter = new RecommendViewPager(vpList);
		getBannerData(type_banner);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				// The click listener for the page is attached again every time the page is
				// selected. For banner type 0 it opens WebActivity with f_Href, and for type 1 it
				// opens DetailsActivity with f_GameId. Any other type does nothing.
				// Integer.valueOf throws NumberFormatException if f_BannerType is not numeric.
				vpList.get(position).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = null;
								if (Integer.valueOf(bannerList
										.get(position).f_BannerType) == 0) {
									intent = new Intent(
											getActivity(),
											WebActivity.class);
									String f_Href = bannerList
											.get(position).f_Href;
									intent.putExtra(
											"key_web_url",
											f_Href);
									startActivity(intent);
								} else if (Integer
										.valueOf(bannerList
												.get(position).f_BannerType) == 1) {
									intent = new Intent(
											getActivity(),
											DetailsActivity.class);
									intent.putExtra("GAMEID",
											bannerList.get(position).f_GameId);
									startActivity(intent);
								}
							}
						});
				// Swaps the highlight between dots. For example, moving from page 0 to page 1
				// resets child 0 to ic_start_nor and sets child 1 to ic_start_hl.
				llPoints.getChildAt(prePosition).setBackgroundResource(
						R.drawable.ic_start_nor);
				llPoints.getChildAt(position).setBackgroundResource(
						R.drawable.ic_start_hl);
				prePosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// isLoop is set before the thread starts, so a view recreated after onDestroyView starts
		// its loop again.
		isLoop = true;
		// The thread only sleeps and posts message 0. The actual page change happens in the
		// handler on the thread that created the fragment, which is where views may be touched.
		new Thread() {
			@Override
			public void run() {
				while (isLoop) {
					SystemClock.sleep(2000);
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
		// The three requests do not depend on each other or on the banner request, so the sections
		// can appear in any order.
		getTodayData(type_today);//获取今日推荐数据
		getHotData(type_hot);//获取热门游戏数据
		getMoreData(type_more);//获取更多精品数据
		return view;
	}
	
	
	
	// Must run before anything else in onCreateView, because every later step reads these fields.
	private void initView(View view){
		scrollView = (ViewPagerScrollView) view.findViewById(R.id.reco_scrollView);
		today_Layout=(LinearLayout)view.findViewById(R.id.ll_today_layout);
		hot_Layout=(LinearLayout)view.findViewById(R.id.ll_hot_layout);
		more_Layout=(LinearLayout)view.findViewById(R.id.ll_more_layout);
		viewPager = (ViewPager) view.findViewById(R.id.vp_fragment);
		llPoints = (LinearLayout) view.findViewById(R.id.points);
		main_loading=(RelativeLayout)view.findViewById(R.id.main_loading);
		main_rl_0=(RelativeLayout)view.findViewById(R.id.main_rl_0);
		main_rl_1=(RelativeLayout)view.findViewById(R.id.main_rl_1);
		main_rl_2=(RelativeLayout)view.findViewById(R.id.main_rl_2);
		main_rl_3=(RelativeLayout)view.findViewById(R.id.main_rl_3);
		
	}

	// Each banner gets an image URL made by prefixing f_BannerUrl with the site base, and one
	// ViewPagerImageTask per banner. Each task reports back through onImageTask. imageUrlList is
	// built only so it can be logged.
	private void getBannerData(String type){
		ActionUtil mActionUtil =new ActionUtil();
		mActionUtil.GetRecommendBanner(type);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void passBack(BaseModel model) {
				// The spinner is swapped for the content before the null check, so a failed or
				// empty banner response still reveals the other sections.
				scrollView.setVisibility(View.VISIBLE);
				main_loading.setVisibility(View.GONE);
				ArrayModel gameArray = (ArrayModel) model;
				if (gameArray == null || gameArray.arraylist == null) {
					return;
				}
					bannerList = (ArrayList<BannerInfo>) gameArray.arraylist;
					// With an empty list the banner section stays hidden and no image tasks are
					// started.
					if(bannerList.size() != 0){
						main_rl_0.setVisibility(View.VISIBLE);
					//（for循坏）由于要在页面中填充条目，这里利用for循环获取里面每个条目中的数据并赋值。
					for (int i =0; i < bannerList.size(); i ++) {
						BannerInfo bannerInfo = bannerList.get(i);
						Log.i(TGA, bannerInfo + "");
						String imageUrl ="http://www.gamestore.example/"+bannerInfo.f_BannerUrl;
						Log.i(TGA, "接口为="+imageUrl);
						List<String> imageUrlList = new ArrayList<String>();
						imageUrlList.add(imageUrl);
						Log.i(TGA, "接口为="+imageUrlList.get(0));
						new ViewPagerImageTask(FragmentRecommend.this).execute(imageUrl);
					}
				}
			}
		});
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onImageTask(Bitmap result) {
		// A null bitmap adds neither a page nor a dot, so the page count and dot count stay equal.
		if(result!=null){
			ImageView iv = new ImageView(getActivity());
			BitmapDrawable bd = new BitmapDrawable(result);
			iv.setBackground(bd);
			iv.setTag(Integer.MAX_VALUE);
			vpList.add(iv);
			vpList.get(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					if (Integer.valueOf(bannerList
							.get(0).f_BannerType) == 0) {
						intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse("https://" +bannerList
									.get(0).f_Href);
						intent.setData(content_url);
						startActivity(intent);
					} else if (Integer
							.valueOf(bannerList
									.get(0).f_BannerType) == 1) {
						intent = new Intent(
								getActivity(),
								DetailsActivity.class);
						intent.putExtra("GAMEID",
								bannerList.get(0).f_GameId);
						startActivity(intent);
					}
				}
			});
			View pointsview = new View(getActivity());
			// Each dot is 15×15 px with a 6 px left margin. It starts unhighlighted, and dot 0 is
			// then re-highlighted after every addition, so the first dot stays lit while images
			// arrive.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.leftMargin = 6;
			pointsview.setLayoutParams(params);
			pointsview.setBackgroundResource(R.drawable.ic_start_nor);
			pointsview.setLayoutParams(params);
			llPoints.addView(pointsview);
			if (llPoints.getChildCount() > 0) {
				llPoints.getChildAt(0).setBackgroundResource(
						R.drawable.ic_start_hl);
			}
			// Hands the grown list to the adapter so the ViewPager picks up the new page.
			pagerAdapter.setList(vpList);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		// 停止轮播线程
		isLoop = false;
		super.onDestroyView();
	}

	// Created with no Looper argument, so it binds to the thread that constructs the fragment.
	// Message 0 advances the pager by one page from wherever it currently is.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int currentItem = viewPager.getCurrentItem();
				viewPager.setCurrentItem(currentItem + 1);
				break;
			}
		}
	};
	// Written by onCreateView and onDestroyView, and read as the loop condition of the carousel
	// thread.
	private boolean isLoop = true;

	
	// Clears and rebuilds both game lists from the stored fields, inflating one down_items row per
	// game. Containers are cleared even when their list is null or empty, and sections are made
	// visible but never hidden again.
	private void refresh() {
		today_Layout.removeAllViews();
		if (recommendGameList != null && recommendGameList.size() != 0) {
			main_rl_1.setVisibility(View.VISIBLE);
			today_Layout.removeAllViews();
				for (int i = 0; i < recommendGameList.size(); i++) {
				View v = LayoutInflater.from(getActivity()).inflate(
						R.layout.down_items, null);
				GameInfo gameInfo = recommendGameList.get(i);
				setLayout(v, gameInfo);
				today_Layout.addView(v);
			}
		}
		
		hot_Layout.removeAllViews();
		if (hotGameList != null && hotGameList.size() != 0) {
			main_rl_2.setVisibility(View.VISIBLE);
			for (int i = 0; i < hotGameList.size(); i++) {
				View v = LayoutInflater.from(getActivity()).inflate(
						R.layout.down_items, null);
				GameInfo gameInfo = hotGameList.get(i);
				setLayout(v, gameInfo);
				hot_Layout.addView(v);
			}
		}
	}
	// The callback stores the list in recommendGameList and appends rows to today_Layout without
	// clearing it first.
	private void getTodayData(String type){
		ActionUtil mActionUtil =new ActionUtil();
		mActionUtil.GetRecommend(type);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void passBack(BaseModel model) {
				ArrayModel gameArray = (ArrayModel) model;
				if (gameArray == null || gameArray.arraylist == null) {
					return;
				}
				
					// Stored in the field so refresh can rebuild the same rows later.
					recommendGameList = (ArrayList<GameInfo>) gameArray.arraylist;
					if (recommendGameList != null && recommendGameList.size() != 0) {
						main_rl_1.setVisibility(View.VISIBLE);
							for (int i = 0; i < recommendGameList.size(); i++) {
							View v = LayoutInflater.from(getActivity()).inflate(R.layout.down_items, null);
							GameInfo gameInfo = recommendGameList.get(i);
							setLayout(v, gameInfo);
							today_Layout.addView(v);
						}
					}
				
			}
		});
	}
	
	// Same flow as getTodayData but with type_hot. Results go to hotGameList and hot_Layout and
	// show main_rl_2.
	private void getHotData(String type){
		ActionUtil mActionUtil =new ActionUtil();
		mActionUtil.GetRecommend(type);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void passBack(BaseModel model) {
				ArrayModel gameArray = (ArrayModel) model;
				if (gameArray == null || gameArray.arraylist == null) {
					return;
				}
				
					hotGameList = (ArrayList<GameInfo>) gameArray.arraylist;
					if (hotGameList!= null && hotGameList.size() != 0) {
						main_rl_2.setVisibility(View.VISIBLE);
						for (int i = 0; i < hotGameList.size(); i++) {
						View v = LayoutInflater.from(getActivity()).inflate(R.layout.down_items, null);
						GameInfo gameInfo = hotGameList.get(i);
						setLayout(v, gameInfo);
						hot_Layout.addView(v);
					}
				}
				
			}
		});
	}
	
	// Fills one row and picks its button behaviour. The defaults are set first: text, rating, icon
	// and a download listener. The installed check then overwrites the listener and state when the
	// game is installed or its APK is already on storage. The holder is captured by every
	// listener, so later state changes act on this row.
	private void setLayout(View v, final GameInfo mGameInfo) {
		final ViewHolder holder = new ViewHolder();
		holder.itemsIcon = (ImageView) v.findViewById(R.id.itemsIcon);
		holder.itemsTitle = (TextView) v.findViewById(R.id.itemsTitle);
		holder.itemsDesc = (TextView) v.findViewById(R.id.itemsDesc);
		holder.operateBtn = (Button) v.findViewById(R.id.operateBtn);
		holder.received_progressBar = (RelativeLayout) v.findViewById(R.id.received_progressBar);
		holder.game_level = (RatingBar) v.findViewById(R.id.game_level);
		// Float.parseFloat throws on a null or non-numeric f_GroomLevel, which aborts building the
		// row.
		float ratingNum =Float.parseFloat(mGameInfo.f_GroomLevel);
		holder.itemsTitle.setText(mGameInfo.f_GameName);
		// For example, f_DownNum "120" and f_Size "35" give "120人下载" followed by two tabs and
		// "35M".
		holder.itemsDesc.setText(mGameInfo.f_DownNum + "人下载"
				+ "\t\t" + mGameInfo.f_Size + "M") ;
		holder.game_level.setRating(ratingNum);
		// Without f_PicUrl the icon keeps whatever the layout defines.
		if (mGameInfo.f_PicUrl !=null && mGameInfo.f_PicUrl.length() > 0) {
			imageLoader.displayImage("http://www.gamestore.example/" + mGameInfo.f_PicUrl, holder.itemsIcon,
					options, animateFirstListener);
		}
		
		// Default action when the game is not installed and not downloaded. Without mounted
		// external storage it shows a toast and starts nothing. Otherwise it starts the download
		// and switches the row to the downloading state.
		holder.operateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Environment
						.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {
					Toast.makeText(getActivity(), "没找到存储卡",
							Toast.LENGTH_SHORT).show();
				} else {
					startDownload(holder,mGameInfo);
					setState(STATE_DOWNLOAD,mGameInfo, holder);	
				}
				
			}
		});
	
		//在每次获取视图的时候判断是否已经安装软件
		v.setOnClickListener(new MyOnClickListener(mGameInfo.f_GameId));
		// getApplicationInfo throws NameNotFoundException for a package that is not installed. So
		// the catch block, not the else branch, is the usual path for games not on the device, and
		// it repeats the APK check.
		final PackageManager pm = getActivity().getPackageManager();
		try {
			ApplicationInfo mApplicationInfo=pm.getApplicationInfo(mGameInfo.f_PackageName,0);
			if(mApplicationInfo!=null){
				// An installed package takes priority over a downloaded APK. The button becomes a
				// launch button.
				setState(STATE_RUN, mGameInfo, holder);
				holder.operateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// getLaunchIntentForPackage returns null for a package with no launcher
						// activity, and then the click does nothing.
						if (pm.getLaunchIntentForPackage(mGameInfo.f_PackageName) != null) {
							Intent launchIntent = new Intent(pm.getLaunchIntentForPackage(mGameInfo.f_PackageName));
							getActivity().startActivity(launchIntent);
						}
					}
				});
			}else {
				final File  mFile= new File(Environment.getExternalStorageDirectory()
						+"/"+downloadDir+"/"
						+mGameInfo.f_GameId+".apk");
				// An APK found here means an earlier download finished. The button then hands the
				// file to the system package installer.
				if (mFile.exists()) {
					System.out.println("install");
					setState(STATE_INSTALL, mGameInfo, holder);
					holder.operateBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(mFile), 
									"application/vnd.android.package-archive");
							getActivity().startActivity(intent);
						}
					});
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Same path as the else branch above: external storage, then downloadDir, then
			// "<f_GameId>.apk".
			final File  mFile= new File(Environment.getExternalStorageDirectory()
					+"/"+downloadDir+"/"
					+mGameInfo.f_GameId+".apk");
			if (mFile.exists()) {
				System.out.println("install");
				setState(STATE_INSTALL, mGameInfo, holder);
				holder.operateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(); 
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(mFile), 
								"application/vnd.android.package-archive"); 
						getActivity().startActivity(intent);
					}
				});
			}
			// Runs for every row whose game is not installed, so the stack trace appears in normal
			// use.
			e.printStackTrace();
		}
		
		// Sets the same details-page listener as the earlier call. The row body opens
		// DetailsActivity regardless of the button state.
		v.setOnClickListener(new MyOnClickListener(mGameInfo.f_GameId));
	}
	/** 下载中 1 */
	private final int STATE_DOWNLOAD = 1;
	/**  继续  2 */
	private final int STATE_PAUSE = 2;
	/** 下载完成        3 */
	private final int STATE_INSTALL = 3;
	/**启动 4*/
	private final int STATE_RUN = 4;
	// Only STATE_DOWNLOAD and STATE_PAUSE set their own button listeners. Clicking "暂停" while
	// downloading pauses and moves to PAUSE, and clicking "继续" resumes and moves back to DOWNLOAD.
	// INSTALL and RUN only change the look, and setLayout supplies their listeners. PAUSE does not
	// restore the description or rating hidden by DOWNLOAD.
	private void setState(int state,final GameInfo mGameInfo,final ViewHolder holder) {
		switch (state) {
		case STATE_DOWNLOAD:
			holder.itemsDesc.setVisibility(View.GONE);
			holder.game_level.setVisibility(View.GONE);
			holder.received_progressBar.setVisibility(View.VISIBLE);
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_hollow);
			holder.operateBtn.setTextColor(getResources().getColor(R.color.bg_blue));
			holder.operateBtn.setText("暂停");
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pauseDownload(mGameInfo);
					setState(STATE_PAUSE, mGameInfo, holder);
				}
			});
			break;
		case STATE_PAUSE:
			holder.operateBtn.setText("继续");
			holder.received_progressBar.setVisibility(View.VISIBLE);
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_hollow);
			holder.operateBtn.setTextColor(getResources().getColor(R.color.bg_blue));
			holder.operateBtn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Environment
									.getExternalStorageState()
									.equals(android.os.Environment.MEDIA_MOUNTED)) {
								Toast.makeText(getActivity(), "没找到存储卡",
										Toast.LENGTH_SHORT).show();
							} else {
								// A loader is present here because PAUSE is only reached from
								// DOWNLOAD, after startDownload has put one into the map for this
								// id.
								downLoaders.get(mGameInfo.f_GameId).download();
								setState(STATE_DOWNLOAD,mGameInfo, holder);	
							}
						}
					});
			break;
		case STATE_INSTALL:
			holder.received_progressBar.setVisibility(View.GONE);
			holder.operateBtn.setText("安装");
			break;
		case STATE_RUN:
			holder.received_progressBar.setVisibility(View.GONE);
			holder.operateBtn.setBackgroundResource(R.drawable.btn_hollow_green);
			holder.operateBtn.setTextColor(getResources().getColor(R.color.green));
			holder.operateBtn.setText("启动");
			break;
		default:
			break;
		}
	}
	// A new holder is made for each row and is never recycled. Listeners keep it so they can
	// restyle their own row.
	public class ViewHolder {
		public ImageView itemsIcon;
		public TextView itemsTitle;
		public TextView itemsDesc;
		public RatingBar game_level;
		public Button operateBtn;
		public RelativeLayout received_progressBar;
	}
	
	// Reuses the DownLoader for the game id or creates and registers a new one. If that loader is
	// already downloading, nothing changes here, although the caller still sets the downloading
	// state. Otherwise it calls getDownloadInfo, then download, then replaces the row's progress
	// container content with the loader's progress view.
	public void startDownload(ViewHolder holder,GameInfo mGameInfo) {
			// The directory is recreated on every call, so a folder deleted while the app runs is
			// restored before the next download.
			updateDir = new File(Environment.getExternalStorageDirectory() + "/" + downloadDir);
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
				downLoader.download();
				View view = downLoader.getrprogress();// 获取进度条并且更新UI
				holder.received_progressBar.removeAllViews();
				holder.received_progressBar.addView(view);
			}
			
	}
	public void pauseDownload(GameInfo mGameInfo) {
		String gameid = mGameInfo.f_GameId;
		// Pausing a game with no registered loader does nothing.
		if (downLoaders.get(gameid) != null) {
			downLoaders.get(gameid).pause();
		}
	}
	
	// 更多精品游戏
	private void getMoreData(String type){
		// The callback shows main_rl_3 and adds at most four items to more_Layout. For example, 7
		// games add indices 0 to 3, and 2 games add indices 0 and 1. An empty list leaves the
		// section hidden.
		ActionUtil mActionUtil =new ActionUtil();
		mActionUtil.GetRecommend(type);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				ArrayModel gameArray = (ArrayModel) model;
				if (gameArray == null || gameArray.arraylist == null) {
					return;
				}
				@SuppressWarnings("unchecked")
				ArrayList<GameInfo> gameList = (ArrayList<GameInfo>) gameArray.arraylist;
				if(gameList.size() != 0){
					if(gameList.size()<4){
						//条目小于4
						main_rl_3.setVisibility(View.VISIBLE);
						for (int i = 0; i < gameList.size(); i ++) {
							setMoreLayout(gameList, i);
						}
					}else if(gameList.size()>3){
						//条目大于三
						main_rl_3.setVisibility(View.VISIBLE);
						for (int i = 0; i < 4; i ++) {
							setMoreLayout(gameList, i);
						}
					}
				}
			}
		});
	}
	
	// Inflates one fragment_recom_more_item for gameList.get(i) and sets its name and icon. The
	// whole item opens DetailsActivity.
	private void setMoreLayout(final ArrayList<GameInfo> gameList,final int i){
		GameInfo gameInfo =gameList.get(i);
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_recom_more_item, null);
		
		ImageView image=(ImageView)v.findViewById(R.id.more_rec_image);
		TextView tv_name=(TextView)v.findViewById(R.id.text_more_name);
		String f_GameName=gameInfo.f_GameName;
		tv_name.setText(f_GameName);
		if (gameInfo.f_PicUrl !=null && gameInfo.f_PicUrl.length() > 0) {
			imageLoader.displayImage("http://www.gamestore.example/" + gameInfo.f_PicUrl, image,
					options, animateFirstListener);
		}
		v.setOnClickListener(new MyOnClickListener(gameInfo.f_GameId));
		more_Layout.addView(v);
	}
	
	// displayedImages is static and synchronized, shared by every listener instance and
	// image-loader thread. A URI fades in over 500 ms only the first time it is shown in the
	// process, and the list grows by one entry for each distinct URI.
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The contains check and the add are two separate calls, so two loads of the same
				// URI that finish together can both fade in.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView,500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	// Opens DetailsActivity with the game id under the "GAMEID" extra. A null id makes the click
	// do nothing.
	private class MyOnClickListener implements View.OnClickListener {

		private String gameId;

		public MyOnClickListener(String gameId) {
			this.gameId = gameId;
		}

		@Override
		public void onClick(View v) {
			if (null != gameId) {
				Intent intent = new Intent(getActivity(),
						DetailsActivity.class);
				intent.putExtra("GAMEID", gameId);
				startActivity(intent);
			}
		}
	}
}
