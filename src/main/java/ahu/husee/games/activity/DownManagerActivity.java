/*
 * Lists downloads in two groups. The first group holds the running downloaders from the
 * application's shared map. The second holds the finished downloads read from the database. Each
 * group is headed by a row that is a DownLoader wrapping a GameInfo that carries only a note with
 * the count. When both groups are empty, a "no downloads" view replaces the list. The list is
 * rebuilt in both onCreate and onStart, so it is refreshed each time the screen returns.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.adapter.DownLoadMangerAdapter;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.other.DownLoader;
import ahu.husee.games.other.MyApplication;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载管理
 *
 */
public class DownManagerActivity extends BaseSLActivity{
	private ListView mListView;
	private DownLoadMangerAdapter mangerAdapter;
	private Set<String> urlSet;
	private DBHelper mDbHelper;
	/**
	 * Replaced in onCreate by the application's map, so rows show the downloaders that are
	 * running.
	 */
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        mDbHelper = new DBHelper(this);
        downLoaders = MyApplication.getinstance().getdownLoaders();
        println(downLoaders.size()+"");
        initlayout();
        initdata();
	}
	
	private void initlayout() {
		setTitles(R.string.title_download_manager);
		mangerAdapter = new DownLoadMangerAdapter(this);
		mListView = (ListView) findViewById(R.id.download_list);
		mListView.setAdapter(mangerAdapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initdata();
	}

	private void initdata() {
		// Clearing first keeps the double run on launch, onCreate then onStart, from adding every
		// row twice.
		mangerAdapter.clear();
		
		urlSet = downLoaders.keySet();
		List<GameInfo> mList = mDbHelper.getDownLoadinfo(1);
		
		if (urlSet.size()<=0&&mList.size()<=0) {
			findViewById(R.id.ly_nodown).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else {
			findViewById(R.id.ly_nodown).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			
			if (urlSet.size()>0) {
				GameInfo mGameInfo = new GameInfo();
				// Header text with the count, e.g. three running downloads give "进行中(3)".
				mGameInfo.note = "进行中("+urlSet.size()+")";
				DownLoader downLoadernote = new DownLoader(mGameInfo, this);
				mangerAdapter.add(downLoadernote);
				for (String url:urlSet) {
					mangerAdapter.add(downLoaders.get(url));
				}
			}
			
			if (mList.size()>0) {
				GameInfo mGameInfonote = new GameInfo();
				mGameInfonote.note = "已完成("+mList.size()+")";
				DownLoader downLoadernote = new DownLoader(mGameInfonote, this);
				mangerAdapter.add(downLoadernote);
				for (GameInfo mGameInfo:mList) {
					DownLoader downLoader = new DownLoader(mGameInfo, this);
					mangerAdapter.add(downLoader);
				}
			}
		}
		mangerAdapter.notifyDataSetChanged();
	}
}
