/*
 * Shows the first evaluations of the game whose id arrives in the activity intent under "GAMEID",
 * and lets a logged-in user rate and comment on it. onCreateView reuses one root view, binds the
 * views, links the "all" text to EvaluateActivity, then starts the evaluation request and wires
 * the submit button. The button handler needs the user id that onClickBtn read from the local
 * GAMES_USER table, and with no id it only shows a toast. A confirmed dialog leads to submitEval,
 * which validates the input, sends the evaluation and, on a "success" reply, reloads the list
 * through initData.
 */
package ahu.husee.games.fragment;

import ahu.husee.games.R;
import ahu.husee.games.activity.EvaluateActivity;
import ahu.husee.games.adapter.EvaluateAdapter;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.AddGameEval;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameEvalInfo;
import ahu.husee.games.myview.RatingBarAlertDialog;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 游戏评论
 */
@SuppressLint("ValidFragment")
public class FragmentEvaluate extends BaseFragment {

private static final String tag="FragmentEvaluate";
/**
 * 根布局
 */
	private View rootView;
	/**
	 * 自定义alertDialog
	 */
	private RatingBarAlertDialog alertDialog;
	/**
	 * 用户id
	 */
	private String guid;
	/**
	 * 加载布局 点击事件加载布局
	 */
	private RelativeLayout rlayout;
	/**
	 * 布局
	 */
	private LinearLayout llayout;
	/**
	 * 玩家评论
	 */
	private TextView evalute_text;
	/**
	 * listview
	 */
	private ListView mListView;
	/**
	 * adapter
	 */
	private EvaluateAdapter mEvaluateAdapter;
	
	/**
	 * 提交评论按钮
	 */
	private Button evalBtn;
	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	// The root is inflated only once and kept in a field, so later calls rebind the same views;
	// this is why onDestroyView detaches it from its old parent.
	if (rootView==null) {
		rootView=inflater.inflate(R.layout.fragment_evaluate, null);
	}
	//获得游戏id
	final String gameid=getActivity().getIntent().getStringExtra("GAMEID");
	llayout=(LinearLayout) rootView.findViewById(R.id.lLayout);
	rlayout=(RelativeLayout) rootView.findViewById(R.id.details_loading);
	evalute_text=(TextView) rootView.findViewById(R.id.evalute_text);
	mListView=(ListView) rootView.findViewById(R.id.evalute_listview);
	mEvaluateAdapter=new EvaluateAdapter(getActivity());
	evalBtn=(Button) rootView.findViewById(R.id.evaluate_download);
	mListView.setAdapter(mEvaluateAdapter);
	
	rootView.findViewById(R.id.evalute_text_all).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(FragmentEvaluate.this.getActivity(), //获取上下文对象
					EvaluateActivity.class);
			// EvaluateActivity receives the game id under the key "FragmentEvaluate", not
			// "GAMEID".
			intent.putExtra("FragmentEvaluate", gameid);
			FragmentEvaluate.this.startActivity(intent);
		}
	});
	// initData must come after the view binding because its callback touches rlayout, llayout and
	// the adapter, and onClickBtn needs evalBtn to be bound.
	initData(gameid);
	onClickBtn(gameid);
	return rootView;
}
/**
 * 加载数据
 */
private void initData(String gameid) {
	ActionUtil mActionUtil=new ActionUtil();
	mActionUtil.GetGameEval(gameid, "1", "6");
	
	mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
		
		@Override
		public void passBack(BaseModel model) {
			// The loading layout is hidden and the content shown on every reply, even when the
			// model or its list is null; in that case the old rows stay.
			rlayout.setVisibility(View.GONE);
			llayout.setVisibility(View.VISIBLE);
			ArrayModel gameArray=(ArrayModel) model;
			if (gameArray!=null&&gameArray.arraylist!=null) {
				@SuppressWarnings("unchecked")
				ArrayList<GameEvalInfo> gameEvalList=(ArrayList<GameEvalInfo>) gameArray.arraylist;
				// Each load, including the one after a successful submit, replaces the list.
				mEvaluateAdapter.clear();
				for (int i = 0; i < gameEvalList.size(); i++) {
					
					mEvaluateAdapter.add(gameEvalList.get(i));
				}
				
				mEvaluateAdapter.notifyDataSetChanged();
			}
		}
	});	
}
/**
 * 处理事件
 * @param gameid 
 */
private void onClickBtn(final String gameid) {
	DBHelper database_helper=new DBHelper(getActivity());
	
	SQLiteDatabase db=database_helper.getWritableDatabase();
	SQLiteDatabase dbRead=database_helper.getReadableDatabase();
	String sql="select * from GAMES_USER";
		Cursor userCursor=dbRead.rawQuery(sql,null);
		// The second query runs only when GAMES_USER has rows. It reads the rows whose IsLogin
		// column equals "0", and if several match, the Guid of the last one read is kept.
		if (userCursor.getCount()!=0) {//查询数据库是否存在用户 
			//存在则读取已登录用户的id
			Cursor cursor=db.query("GAMES_USER", new String[]{"_id","IsLogin","Guid","UserNum","Nickname","Sex","Pic","Talk","Birthday","Address"}, 
					"IsLogin=?", new String[]{"0"}, null, null, null, null);
			while (cursor!=null&&cursor.moveToNext()) {
				guid=cursor.getString(cursor.getColumnIndex("Guid"));
				Log.i(tag, "用户id为--->"+guid);
			}
			cursor.close();
		}
		userCursor.close();
		// guid is set only here, when the view is created. If no row matched, it stays null or
		// keeps an earlier value, and a null guid makes the button show a toast instead of the
		// dialog.
		database_helper.close();
		/**
		 * 提交评论按钮点击事件
		 */
		evalBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (guid!=null) {
					// A new dialog is made on each tap and kept in alertDialog, so submitEval's
					// callback can dismiss it after a successful submit.
					alertDialog=new RatingBarAlertDialog(getActivity(),
							new String[] { "确定", "取消" },R.style.FullDialog);
					alertDialog.show();
					alertDialog.setAlterListener(new RatingBarAlertDialog.OnAlterListener() {
						
						@Override
						public void positive(int rating,String content) {
							submitEval(gameid ,rating,content);
						}
						
						@Override
						public void nagative() {
							
						}
					});
				}else {
					Toast("登陆以后更精彩。");
				}
			}
		});
	
	
	
}
/**
 * 提交评论
 * @param gameid 游戏id
 * @param rating 评分
 * @param content 评论内容
 */
private void submitEval(final String gameid,int rating,String content) {
	ActionUtil mActionUtil=new ActionUtil(getActivity());
	AddGameEval addGameEval=new AddGameEval();
	// The checks run in order: a rating of 0 is refused first, then empty or null content, and
	// only when both pass is anything sent.
	if (rating==0) {
		Toast("给个评分吧。");
	}else if(TextUtils.isEmpty(content)){
		Toast("您还没有评论。");
	}else{
		addGameEval.setF_GameId(gameid);
	
		addGameEval.setF_EvalLevel(rating);
		addGameEval.setF_EvalInfo(content);
		addGameEval.setF_UserId(guid);
		mActionUtil.AddGameEvalByid(addGameEval);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			
			@Override
			public void passBack(BaseModel model) {
				ArrayModel gameArray=(ArrayModel) model;
				if (gameArray!=null&&gameArray.arraylist!=null) {
					@SuppressWarnings("unchecked")
					ArrayList<GameEvalInfo> gameEvalList=(ArrayList<GameEvalInfo>) gameArray.arraylist;
					for (int j = 0; j < gameEvalList.size(); j++) {
						String info=gameEvalList.get(j).Info;
						Log.i(tag, "返回值为--->"+info);
						// Each returned entry is checked on its own, so a reply with two entries
						// can show two toasts and reload twice.
						if (info.equals("success")) {
							Toast("评论成功");
							alertDialog.dismiss();
							initData(gameid);
						}else {
							Toast("重新提交");
						}
					}
				}
			}
		});
	}
}

	@Override
	public void onDestroyView() { //rootView 会被复用，先从父布局中移除

	    super.onDestroyView();
	    ((ViewGroup)rootView.getParent()).removeView(rootView);
	}
	
	
	
	
	
}
