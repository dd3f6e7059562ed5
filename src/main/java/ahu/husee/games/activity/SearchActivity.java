/*
 * Searches games by name, shows the results in a paged list, and on opening loads a grid of
 * selected games. search asks ActionUtil for rows from start to start+pagesize, appends the answer
 * to GameAdapter, advances start by the number received and hides the footer. The list's scroll
 * listener calls search again near the end, and the search button clears the list and restarts at
 * 1. The start, searchkey and loading fields are shared by these paths. The footer is inflated
 * before initLayout because the list needs it there.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.adapter.GameAdapter;
import ahu.husee.games.adapter.GridViewAdapter;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class SearchActivity extends BaseSLActivity {
	private GridView gv;
	private View footer;
	private RelativeLayout game_list, game_select;
	private GameAdapter mGameAdapter;
	private String searchkey;
	/**
	 * start is the 1-based index of the next row to request; pagesize is the width of each
	 * requested range.
	 */
	private int start = 1, pagesize = 9;
	/** True from sending a page request until its answer, so scrolling sends no second one with the same start. */
	private boolean loading;
	private GridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initfoot();
		initLayout();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws the rows already held each time the screen becomes visible again.
		mGameAdapter.notifyDataSetChanged();
	}

	private void initLayout() {
		setTitles(R.string.title_search);
		gv = (GridView) findViewById(R.id.gridview);
		mGameAdapter = new GameAdapter(this);
		final ListView mListView = (ListView) findViewById(R.id.game_list);
		game_list = (RelativeLayout) findViewById(R.id.sreach_rl_game_list);
		game_select = (RelativeLayout) findViewById(R.id.sreach_rl_game_select);

		mListView.setAdapter(mGameAdapter);
		// The footer is added as a non-selectable row. search shows it while a page is loading.
		mListView.addFooterView(footer, null, false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads the next page for the last key once scrolling stops within 4 rows of
					// the end, unless one is still loading. The count includes the footer.
					if (!loading && mListView.getLastVisiblePosition() >= mListView.getCount() - 4) {
						search(searchkey);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EditText et_search = (EditText) findViewById(R.id.et_search);
				String key = et_search.getText().toString().trim();
				if (key == null || key.equals("")) {
					Toast("请输入搜索内容！");
				} else {
					// A new search drops the previous rows and resets start, so paging begins
					// again at row 1.
					mGameAdapter.clear();
					start = 1;
					search(key);
				}
			}
		});
		moreSearch();
	}

	/**
	 * 搜索游戏
	 */
	private void search(String name) {
		// Stores the key so that later scroll-triggered pages repeat the same search.
		searchkey = name;
		footer.setVisibility(View.VISIBLE);
		loading = true;
		ActionUtil mActionUtil = new ActionUtil();
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel mBase) {
				// Any answer, including a failed one, switches from the selection grid to the
				// result list and ends loading.
				game_list.setVisibility(View.VISIBLE);
				game_select.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
				loading = false;
				ArrayModel gameArray = (ArrayModel) mBase;
				if (gameArray == null || gameArray.arraylist == null) {
					Toast.makeText(SearchActivity.this, getResources().getString(R.string.rank_fail), Toast.LENGTH_SHORT)
							.show();
				} else {
					ArrayList<GameInfo> gameList = (ArrayList<GameInfo>) gameArray.arraylist;
					// start moves past the rows received, so an empty page leaves it unchanged and
					// the next load repeats the same range.
					start = start + gameList.size();
					for (GameInfo gameInfo : gameList) {
						mGameAdapter.add(gameInfo);
					}
					mGameAdapter.notifyDataSetChanged();
				}
			}
		});
		// Both bounds are sent as strings. With start 1 and pagesize 9 the range is "1" to "10";
		// after 9 results the next request is "10" to "19".
		mActionUtil.GetGameByName(name, start + "", (start + pagesize) + "");
	}

	/**
	 * Requested once, from initLayout. The grid container is shown whatever the answer. On success
	 * a new GridViewAdapter wraps the received list; on failure the rank_fail text is toasted.
	 */
	private void moreSearch() {
		ActionUtil mActionUtil = new ActionUtil();
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel mBase) {
				game_select.setVisibility(View.VISIBLE);
				ArrayModel gameArray = (ArrayModel) mBase;
				if (gameArray == null || gameArray.arraylist == null) {
					Toast.makeText(SearchActivity.this, getResources().getString(R.string.rank_fail), Toast.LENGTH_SHORT)
							.show();
				} else {
					ArrayList<GameInfo> gameList = (ArrayList<GameInfo>) gameArray.arraylist;
					adapter = new GridViewAdapter(SearchActivity.this, gameList);
					gv.setAdapter(adapter);
				}
			}
		});
		mActionUtil.GetGameBySelect();
	}

	private void initfoot() {
		// Inflated without a parent; it is attached only as the list footer.
		footer = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_footer, null);
	}
}
