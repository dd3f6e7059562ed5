/*
 * Builds the home page of recommended games: a banner pager added as a list header, then titled
 * sections of games, then further pages appended as the user scrolls. onCreateView resets the
 * paging state and calls loadFirst, whose HeadPage reply feeds initHead; initHead creates the
 * banner and the three titled sections before the adapter is set on the list. Scrolling near the
 * end calls loadData, which fetches the next range and appends it without a title. While isLoop is
 * true, a background thread posts to handler every 3.5 seconds to advance the banner, and
 * onPageSelected moves the focused dot.
 */
package ahu.husee.games.fragment;

import ahu.husee.games.R;
import ahu.husee.games.activity.BaseSLFragmentActivity;
import ahu.husee.games.adapter.BannerFragment;
import ahu.husee.games.adapter.BannerPagerAdapter;
import ahu.husee.games.adapter.GameAdapter;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BannerInfo;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.model.HeadPage;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 今日推荐
 */
public class FragmentRecommendNew extends BaseFragment {
	private ListView mListView;
	/**
	 * Set in onAttach. initBanner uses its support fragment manager and skips the banner entirely
	 * while it is null.
	 */
	private BaseSLFragmentActivity mActivity;
	/** 游戏列表适配器 */
	private GameAdapter mGameAdapter;
	/** ViewPager */
	private ViewPager mViewPager;
	/** ViewPage管理的Fragment */
	private BaseFragment[] fragments;
	/** 加载布局 */
	private View loadingView, footer;
	/** banner数量 */
	private int bannerCount;
	/**
	 * First position of the next range that loadData asks for; it grows by the number of games
	 * each page returns.
	 */
	private int start = 1;
	private int pagesize = 9;
	// 是否自动轮播banner
	private boolean isLoop = true;
	// 是否有一页正在加载
	private boolean isLoading = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (BaseSLFragmentActivity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// mGameAdapter is made in initLayout, which runs in onCreateView, so it exists when
		// onStart calls this.
		mGameAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = inflater.inflate(R.layout.fragment_recomment_new, null);
		// The footer must exist before initLayout runs, because initLayout adds it to the list.
		initfoot();
		initLayout(layout);
		isLoop = true;
		// 新的列表从第一页开始
		start = 1;
		loadFirst();
		return layout;
	}

	@Override
	public void onDestroyView() {
		// 停止轮播线程
		isLoop = false;
		// The banner thread sees the flag only after its current sleep, so one more message can
		// reach the handler after this.
		super.onDestroyView();
	}

	private void initLayout(View layout) {
		mGameAdapter = new GameAdapter(getActivity());
		loadingView = layout.findViewById(R.id.main_loading);
		mListView = (ListView) layout.findViewById(R.id.game_list);
		mListView.addFooterView(footer, null, false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// A request is sent each time scrolling stops with the last visible row within
					// 4 of the count, unless a page is still on its way. The count includes header
					// and footer rows.
					if (!isLoading && mListView.getLastVisiblePosition() >= mListView.getCount() - 4) {
						loadData();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void loadData() {
		// isLoading blocks further requests from scroll events until this page's callback runs,
		// whether it succeeds or fails.
		isLoading = true;
		footer.setVisibility(View.VISIBLE);
		ActionUtil mActionUtil = new ActionUtil();
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				isLoading = false;
				footer.setVisibility(View.GONE);
				ArrayModel gameArray = (ArrayModel) model;
				if (gameArray != null && gameArray.arraylist != null) {
					@SuppressWarnings("unchecked")
					ArrayList<GameInfo> gameList = (ArrayList<GameInfo>) gameArray.arraylist;
					start += gameList.size();
					// A null title appends the games with no heading row.
					initGame(null,  gameList);
				} else if (isAdded()) {
					Toast.makeText(getActivity(), getResources().getString(R.string.rank_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Requests positions start to start + pagesize as strings. With start 1 and pagesize 9
		// that is ("1", "10"); if 9 games come back, start becomes 10 and the next call sends
		// ("10", "19").
		mActionUtil.GetAllGame(start + "", (start + pagesize) + "");
	}

	private void loadFirst() {
		ActionUtil mActionUtil = new ActionUtil();
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				// 已离开此页时不再显示
				if (!isAdded()) {
					return;
				}
				loadingView.setVisibility(View.GONE);
				HeadPage mHeadPage = (HeadPage) model;
				if (mHeadPage == null) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.rank_fail),
							Toast.LENGTH_SHORT).show();
				} else {
					initHead(mHeadPage);
					// Setting the adapter only after initHead has added the banner header keeps
					// the order that older ListView versions need, where headers must be added
					// before setAdapter.
					mListView.setAdapter(mGameAdapter);
				}
			}
		});
		mActionUtil.getHeadPage();
	}

	private void initHead(HeadPage mHeadPage) {
		ArrayList<BannerInfo> bannerInfos = mHeadPage.getBannerInfos();
		ArrayList<GameInfo> todayInfos = mHeadPage.getToday();
		ArrayList<GameInfo> hotInfos = mHeadPage.getHot();
		ArrayList<GameInfo> moreInfos = mHeadPage.getMore();
		initBanner(bannerInfos);
		initGame("今日推荐", todayInfos);
		initGame("热门游戏下载", hotInfos);
		initGame("更多", moreInfos);
	}

	private void initGame(String title, ArrayList<GameInfo> gameInfos) {
		if(title != null){
			// A title row is a GameInfo with only note set, added ahead of its section's games.
			GameInfo nGameInfo = new GameInfo();
			nGameInfo.note = title;
			mGameAdapter.add(nGameInfo);
		}
		for (GameInfo gameInfo : gameInfos) {
			mGameAdapter.add(gameInfo);
		}
	}

	private void initBanner(ArrayList<BannerInfo> bannerInfos) {
		if (mActivity != null) {
			BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(
					mActivity.getSupportFragmentManager());
			View bannerView = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_headpage, null);
			mViewPager = (ViewPager) bannerView.findViewById(R.id.vp_fragment);
			final LinearLayout llPoints = (LinearLayout) bannerView.findViewById(R.id.points);

			// After the loop, bannerCount equals the number of banners. onPageSelected uses it to map
			// a page position to a dot.
			fragments = new BaseFragment[bannerInfos.size()];
			bannerCount = 0;
			for (BannerInfo mBannerInfo : bannerInfos) {
				fragments[bannerCount] = new BannerFragment(mBannerInfo);
				pagerAdapter.add(fragments[bannerCount]);
				View v = new View(getActivity());
				// Each dot is 15 by 15 pixels with a 5 pixel left margin. The first dot starts
				// focused, matching prePosition 0.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
				params.leftMargin = 5;
				v.setLayoutParams(params);
				if (bannerCount == 0) {
					v.setBackgroundResource(R.drawable.dot_focus);
				} else {
					v.setBackgroundResource(R.drawable.dot_blur);
				}
				llPoints.addView(v);
				bannerCount++;
			}

			mViewPager.setAdapter(pagerAdapter);
			
			
			// Loops while isLoop holds, sleeping 3500 ms and then posting message 0, so the pager
			// itself is moved only on the handler's thread.
			new Thread(){
				
				public void run() {
					
					while(isLoop){
						
						SystemClock.sleep(3500);
						
						handler.sendEmptyMessage(0);
					}
					
				};
				
			}.start();
			
			mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {

							// prePosition is the dot currently focused. position % bannerCount maps any
							// page position onto the dots, e.g. page 7 with 3 banners focuses dot 1.
							llPoints.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
							llPoints.getChildAt(position % bannerCount).setBackgroundResource(R.drawable.dot_focus);
							
							prePosition = position % bannerCount;
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
			mListView.addHeaderView(bannerView);
		}
	}
	
	/**
	 * Index of the dot that is now focused; it starts at 0 because the first dot is drawn focused.
	 */
	private int prePosition = 0;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:

				// Advances the banner by one page from wherever it is, including a page the user
				// moved to by hand.
				int item = mViewPager.getCurrentItem();

				mViewPager.setCurrentItem(item + 1);

				break;

			default:
				break;
			}

		};
	};


	private void initfoot() {
		// Inflated without a parent; initLayout later attaches it to the list as a footer.
		footer = ((LayoutInflater) getActivity().getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_list_footer, null);
	}
}
