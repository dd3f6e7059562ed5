/*
 * Shows paged user evaluations for the game id passed in the intent. It loads more when scrolling
 * stops near the end, and it lets a logged-in user post an evaluation. The user's Guid is read
 * once from the local GAMES_USER table. Without a Guid, the post button only shows a login hint. A
 * rating dialog feeds submitEval, which checks the input, sends it, and on success reloads the
 * list from the first page.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.adapter.EvaluateAdapter;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.AddGameEval;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameEvalInfo;
import ahu.husee.games.myview.RatingBarAlertDialog;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/** 用户评论 **/
public class EvaluateActivity extends BaseSLActivity {
	/**
	 * Also serves as the intent extra key that carries the game id.
	 */
	private static final String tag = "FragmentEvaluate";
	private EvaluateAdapter mEvaluateAdapter;
	private ListView mListView;
	private String guid;
	private RatingBarAlertDialog alertDialog;
	private RelativeLayout loadingLayout;
	private View footer;
	/**
	 * 1-based position of the next evaluation to request, advanced by the number of items
	 * received.
	 */
	private int start = 1;
	/**
	 * The request's second value is start+pagesize: start 1 sends "1" and "10". If ten items come
	 * back, the next request sends "11" and "20".
	 */
	private int pagesize = 9;
	/** True from sending a page request until its answer, so scrolling sends no second one with the same start. */
	private boolean loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		setTitles(R.string.tv_evaluate);
		
		final String gameid = getIntent().getStringExtra(tag);
		initfoot();
		loadingLayout = (RelativeLayout) findViewById(R.id.details_loading);
		mEvaluateAdapter = new EvaluateAdapter(this);
		mListView = (ListView) findViewById(R.id.evaluate_listview);
		mListView.setAdapter(mEvaluateAdapter);
		// The footer is not selectable, so tapping the loading row does nothing.
		mListView.addFooterView(footer, null, false);
		myOnScrollListener(gameid);
		initData(gameid);
		
		onClickBtn(gameid);
	}
	
	private void myOnScrollListener(final String gameid) {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				case SCROLL_STATE_IDLE://闲置状态
					// Fetches the next page when scrolling stops within six rows of the end,
					// unless one is still loading. getCount includes the footer.
					if(!loading && mListView.getLastVisiblePosition()>=mListView.getCount()-6){
						initData(gameid);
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
	
	/**
	 * Shows the footer and sets loading before the request, so the scroll listener waits for this
	 * page.
	 */
	private void initData(String gameid) {
		footer.setVisibility(View.VISIBLE);
		loading = true;
		ActionUtil mActionUtil = new ActionUtil();
		mActionUtil.GetGameEval(gameid, start+"",(start+pagesize)+"");
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void passBack(BaseModel model) {
				// Any answer, even an empty one, clears the loading state and reveals the list in
				// place of the loading overlay.
				footer.setVisibility(View.GONE);
				loading = false;
				mListView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				ArrayModel gameArray = (ArrayModel) model;
				// On a missing result nothing is appended and start is unchanged, so the next idle
				// scroll near the end asks for the same page.
				if (gameArray ==null||gameArray.arraylist==null) {
					return;
				}
				ArrayList<GameEvalInfo> gameEvalList = (ArrayList<GameEvalInfo>) gameArray.arraylist;
				start +=gameEvalList.size();
				for (int i=0;i<gameEvalList.size();i++) {
					mEvaluateAdapter.add(gameEvalList.get(i));
				}
				mEvaluateAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void initfoot() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = inflater.inflate(R.layout.view_list_footer, null);
	}
	
	private void onClickBtn(final String gameid) {
		DBHelper database_helper = new DBHelper(this);
		SQLiteDatabase dbwrite = database_helper.getWritableDatabase();
		SQLiteDatabase dbRead = database_helper.getReadableDatabase();
		
		// GAMES_USER rows with IsLogin "0" are read only when the table has rows at all. The loop
		// keeps the Guid of the last matching row, and guid stays null if none match.
		String  sql = "select * from GAMES_USER";
		Cursor userCursor = dbRead.rawQuery(sql, null);
		if (userCursor.getCount() != 0) {
			Cursor queryCursor = dbwrite.query("GAMES_USER", new String[] {
				"_id", "IsLogin", "Guid", "UserNum", "Nickname","Sex","Pic","Talk", "Birthday", "Address" },
				"IsLogin=?", new String[] { "0" }, null,
				 null, null, null);
			while (queryCursor != null
					&& queryCursor.moveToNext()) {
				guid = queryCursor.getString(queryCursor.getColumnIndex("Guid"));
				Log.i(tag, "用户id为--->"+guid);
			}
			queryCursor.close();
		}
		userCursor.close();
		// Both database handles come from this helper and are closed with it once the Guid is
		// read.
		database_helper.close();
		
		findViewById(R.id.evaluate_download).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (guid==null) {
							Toast("登陆以后更精彩。");
						}else {
							// The dialog's two buttons are labelled confirm and cancel. Its
							// positive callback passes the chosen star level and text.
							alertDialog = new RatingBarAlertDialog(EvaluateActivity.this, new String[]{"确定","取消"},R.style.FullDialog);
							alertDialog.show();
							alertDialog.setAlterListener(new RatingBarAlertDialog.OnAlterListener() {
								@Override
								public void positive(int level, String evalinfo) {
									submitEval(gameid, level, evalinfo);
								}
								@Override
								public void nagative() {
								}
							});
						}
					}
				});
	}

	private void submitEval(final String gameid,int level,String evalinfo) {
		ActionUtil mActionUtil = new ActionUtil(
				EvaluateActivity.this);
		AddGameEval addGameEval = new AddGameEval();
		// A level of 0 means no stars were chosen. Empty text is refused as well, and in both
		// cases nothing is sent and the dialog stays open.
		if (level==0) {
			Toast("给个评分吧。");
		}else if (TextUtils.isEmpty(evalinfo)) {
			Toast("您还没有评论。");
		}else {
			addGameEval.setF_GameId(gameid);
			addGameEval.setF_EvalLevel(level);
			addGameEval.setF_EvalInfo(evalinfo);
			addGameEval.setF_UserId(guid);
			mActionUtil.AddGameEvalByid(addGameEval);
			mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void passBack(BaseModel model) {
					ArrayModel gameArray = (ArrayModel) model;
					if (gameArray ==null||gameArray.arraylist==null) {
						return;
					}
					ArrayList<GameEvalInfo> gameEvalList = (ArrayList<GameEvalInfo>) gameArray.arraylist;
					for (int i=0;i<gameEvalList.size();i++) {
						// Each returned item is checked for the text "success". Any other answer
						// only asks the user to resubmit and leaves the dialog open.
						String info = gameEvalList.get(i).Info;
						Log.i(tag,"返回值为--->"+info);
						// On success the dialog closes and the list is loaded again from the
						// first page, so the new evaluation (newest first) shows.
						if (info.equals("success")) {
							Toast("评论成功");
							alertDialog.dismiss();
							start = 1;
							mEvaluateAdapter.clear();
							initData(gameid);
						}else {
							Toast("重新提交");
						}
					}
				}
			});
		}
	}
}
