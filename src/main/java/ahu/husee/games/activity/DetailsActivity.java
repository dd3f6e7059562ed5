/*
 * Shows one game's detail screen. The header stays hidden behind a loading view until
 * onBackGameInfo receives the game data. Below it, a pager holds a details page and an evaluation
 * page, with two tab labels and an underline. Tab clicks go through onClickIndex, and swipes go
 * through MyOnPageChangeListener. Both share currentIndex and screenWidth to place the underline.
 * Two action-bar buttons open a share dialog, whose text includes the game name once it is known,
 * and the download manager.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.adapter.GameAdapter;
import ahu.husee.games.adapter.MainPagerAdapter;
import ahu.husee.games.fragment.BaseFragment;
import ahu.husee.games.fragment.FragmentDetails;
import ahu.husee.games.fragment.FragmentEvaluate;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.myview.MyViewPager;
import ahu.husee.games.other.Interface;
import ahu.husee.games.util.ShareUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

public class DetailsActivity extends BaseSLFragmentActivity implements Interface.OnClickButtonListener,Interface.setBackGameInfoListener{
	private static final String tag = "DetailsActivity";
	private RelativeLayout details_loading,details_rlayout;
	private LinearLayout llayout;
	
	private ImageView details_image_head;
	private TextView details_name;
	private RatingBar gameLevel;
	private TextView details_downnum;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new GameAdapter.AnimateFirstDisplayListener();
	/**
	 * Shows a placeholder while loading and a fallback picture for an empty or failed URL, and
	 * caches the result in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_load)
			.showImageForEmptyUri(R.drawable.pic_none)
			.showImageOnFail(R.drawable.pic_none).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();
	
	private TextView[] tv_menu;
	private View mTabLineIv;//下划线控件
	/**
	 * Number of tabs, used as the divisor for the underline width and for its offsets.
	 */
	private int linesize = 2;
	private MyViewPager viewPager;
	private MainPagerAdapter adapter;
	private BaseFragment[] fragments;
	/**
	 * Set only in onPageSelected, and read by onPageScrolled as the page the underline starts
	 * from.
	 */
	private int currentIndex = 0;//当前fragment页面
	/**
	 * Filled by initTabLineWidth; the underline math treats it as 0 until then.
	 */
	private int screenWidth;//屏幕宽度 
	/**
	 * Stays null until onBackGameInfo runs, and the share text falls back to a generic message
	 * while it is null.
	 */
	private GameInfo mGameInfo;
	
	private UMSocialService mController;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		setTitles(R.string.details);
		setback(1);
		/** 显示返回箭头 **/
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		initView();
	}
	
	@Override
	public void onBackGameInfo(ArrayList<GameInfo> details) {
		// Only the first element of the list is used. The header parts become visible and the
		// loading view is hidden only when data arrives.
		if (details!=null) {
			mGameInfo = details.get(0);
			details_rlayout.setVisibility(View.VISIBLE);
			llayout.setVisibility(View.VISIBLE);
			mTabLineIv.setVisibility(View.VISIBLE);
			details_loading.setVisibility(View.GONE);
			Log.i(tag, "游戏名称--->"+details.get(0).f_GameName);
			details_name.setText(details.get(0).f_GameName);
			imageLoader.displayImage("http://www.game-host.example/"+details.get(0).f_PicUrl,details_image_head, options, animateFirstListener);
			// Builds one line from three fields, e.g. download count 1200, size 35 and edition 1.0
			// read "1200人下载 大小 35M 版本 1.0".
			details_downnum.setText(details.get(0).f_DownNum+"人下载"+" 大小 "+details.get(0).f_Size+"M"+" 版本 "+details.get(0).f_Edition);
			// The recommendation level is held as text and parsed into the star rating, so "3.5"
			// shows three and a half stars.
			float ratingNum = Float.parseFloat(details.get(0).f_GroomLevel);
			gameLevel.setRating(ratingNum);
		}
	}

	private void initView() {
		
		details_loading = (RelativeLayout) findViewById(R.id.details_rl_loading);
		details_rlayout = (RelativeLayout)  findViewById(R.id.rlayout);
		llayout = (LinearLayout) findViewById(R.id.search02);
		
		details_image_head = (ImageView) findViewById(R.id.details_image_head);
		details_name = (TextView) findViewById(R.id.details_name);
		gameLevel = (RatingBar) findViewById(R.id.details_game_level);
		details_downnum = (TextView) findViewById(R.id.details_downnum);
		
		mTabLineIv = findViewById(R.id.cursor);
		
		tv_menu = new TextView[2];
		tv_menu[0] = (TextView) findViewById(R.id.search_edit);
		tv_menu[1] = (TextView) findViewById(R.id.search_edit1);
		for (int i = 0; i < tv_menu.length; i++) {
			// A final copy of the loop index, so each label's listener keeps its own tab number.
			final int cur = i;
			tv_menu[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickIndex(cur);
				}
			});
		}

		viewPager = (MyViewPager) findViewById(R.id.details_main_pager);
		/** viewpager嵌套内部fragment **/
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		fragments = new BaseFragment[2];
		fragments[0] = new FragmentDetails();
		fragments[1] = new FragmentEvaluate();

		adapter.add(fragments[0]);
		adapter.add(fragments[1]);
		
		// A limit equal to the page count keeps both fragments alive when switching, instead of
		// rebuilding the hidden one.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The adapter must be set before onClickIndex(0) below, because that call moves the pager
		// to a page.
		viewPager.setAdapter(adapter);
		initTabLineWidth();
		// Starts on the first tab, with its label selected and its fragment notified.
		onClickIndex(0);
		
		tv_right2.setText("");
		tv_right2.setBackgroundResource(R.drawable.ic_share);
		tv_right2.setVisibility(View.VISIBLE);
		tv_right2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareText = null;
				if (mGameInfo == null) {
					shareText = "免流量下载游戏，像土豪一样任性，你懂的～搜索安装【星河乐园】下载地址：http://game-host.example";
				}else {
					shareText = "我在星河乐园下载了"+mGameInfo.f_GameName+","
							+"免流量下载游戏，像土豪一样任性，你懂的～搜索安装【星河乐园】下载地址：http://game-host.example";
				}
				//自定义弹窗分享方式
				ShareUtil mShareUtil = new ShareUtil(DetailsActivity.this,shareText);
				// The service from ShareUtil is kept in a field, and its share panel is opened at
				// once.
				mController = mShareUtil.toShare();
				mController.openShare(DetailsActivity.this, false);
			}
		});
		
		tv_right.setText("");
		tv_right.setBackgroundResource(R.drawable.ic_down);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DetailsActivity.this,DownManagerActivity.class);
						startActivity(intent);
					}
				});
	}

	@Override
	public void onClickIndex(int index) {
		println("------click："+index);
		// The fragment is told it is selected before the pager switches to it without animation.
		// Then exactly one label is marked selected.
		fragments[index].OnSelected();
		viewPager.setCurrentItem(index, false);
		println("------click："+index);
		
		for (int i = 0; i < tv_menu.length; i++) {
			if (index == i) {
				tv_menu[i].setSelected(true);
			}else {
				tv_menu[i].setSelected(false);
			}
		}
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// Underline width is one tab's share of the screen, e.g. 1080 px / 2 = 540 px.
		lp.width = screenWidth / linesize;
		mTabLineIv.setLayoutParams(lp);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();

			// position is the left page of the pair being shown. If it equals currentIndex, the
			// drag goes to the right neighbour: with currentIndex 0 and offset 0.5, leftMargin =
			// 0.5*540 + 0 = 270. Otherwise the drag goes to the left: with currentIndex 1,
			// position 0 and offset 0.25, leftMargin = -0.75*540 + 540 = 135.
			if (currentIndex == position) {
				lp.leftMargin = (int) (offset * (screenWidth * 1.0 / linesize) + currentIndex
						* (screenWidth / linesize));
			} else {
				lp.leftMargin = (int) (-(1 - offset)
						* (screenWidth * 1.0 / linesize) + currentIndex
						* (screenWidth / linesize));
			}

			mTabLineIv.setLayoutParams(lp);
		}

		@Override
		public void onPageSelected(int position) {
			// All labels are cleared first, so only the newly selected page's label stays
			// highlighted.
			resetTextView();
			tv_menu[position].setSelected(true);
			currentIndex = position;
		}
	}
	
	private void resetTextView() {
		for (TextView textView : tv_menu) {
			textView.setSelected(false);
		}
	}
}
