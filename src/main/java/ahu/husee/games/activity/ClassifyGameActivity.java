/*
 * Lists the games of one category, read from the classify_type intent extra, as pages appended to
 * a GameAdapter. loadData shows the footer, sets loading, and asks ActionUtil for the next range.
 * Its callback hides the footer, clears loading, appends the games and advances start by how many
 * arrived. The scroll listener calls loadData again when scrolling stops near the end, and the
 * loading flag keeps requests one at a time.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.adapter.GameAdapter;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ClassifyGameActivity extends BaseSLActivity{
 	private String type;
	/**
	 * 1-based index of the next game to request; it grows by each page's actual size, not by
	 * pagesize.
	 */
	private int start=1;
	private int pagesize=9;
	/** True from sending a page request until its answer, so no second request goes out with the same start. */
	private boolean loading;
	private View footer;
	private GameAdapter mGameAdapter;
	
	private float density;//像素密度
	private int[] Pos=new int[]{-1,-1};
	private Timer timer;
	private ImageView iv_trans;
	// Cancels the timer once the delayed task has fired
	private Handler handler = new Handler() {
		@Override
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
	 * Schedules a one-off task after 300 ms whose message makes the handler cancel this timer.
	 */
	private void shine() {
		timer=new Timer();
		TimerTask star =new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer.schedule(star, 300);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_calssify);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);   
        DisplayMetrics metric = new DisplayMetrics();      
        wm.getDefaultDisplay().getMetrics(metric); 
        density = metric.density; 
        type=getIntent().getStringExtra("classify_type");
        // Must run before initLayout and loadData, which both use footer.
        initfoot();
	    initLayout();
	    loadData(type);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws the list rows each time the activity becomes visible again.
		mGameAdapter.notifyDataSetChanged();
	}

	private void initLayout() {
		setTitles(R.string.title_game);
		iv_trans=(ImageView) findViewById(R.id.iv_trans);
		
		mGameAdapter=new GameAdapter(ClassifyGameActivity.this);
	    final ListView mListView = (ListView) findViewById(R.id.game_list);
	    mListView.setAdapter(mGameAdapter);
	    // Added as not selectable, so tapping the loading footer triggers nothing.
	    mListView.addFooterView(footer, null, false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads the next page when scrolling stops with the last visible row within 4
					// of the count, unless one is still loading. The count includes the footer.
					if (!loading && mListView.getLastVisiblePosition() >= mListView.getCount() - 4) {
						loadData(type);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				
			}
		});
	}
	//load data 
	private void loadData(String type) {
		footer.setVisibility(View.VISIBLE);
		loading = true;
		ActionUtil mActionUtil = new ActionUtil();
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				footer.setVisibility(View.GONE);
				// Cleared on failure too, so a later idle scroll retries with the same start.
				loading = false;
				ArrayModel gameArray = (ArrayModel) model;
				if (gameArray!=null && gameArray.arraylist!=null) {
					ArrayList<GameInfo> gameList = (ArrayList<GameInfo>) gameArray.arraylist;
					// For example, the first call sends start "1" and end "10"; if 9 games return,
					// start becomes 10 and the next call sends "10" and "19".
					start+=gameList.size();
					for (final GameInfo gameInfo : gameList) {
						mGameAdapter.add(gameInfo);
					}
					mGameAdapter.notifyDataSetChanged();
				} else {
					// A null model or list leaves start unchanged and only shows a toast.
					Toast.makeText(ClassifyGameActivity.this, getResources().getString(R.string.rank_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
		mActionUtil.GetGameByType(type, start+"", (start+pagesize)+"");
		
	}
	
	private void initfoot() {
		footer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_footer, null);
	}
	
}
