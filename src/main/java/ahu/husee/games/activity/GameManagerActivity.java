/*
 * Lists the games held by the application-wide GameManager, or shows a no-game layout when it has
 * none. onCreate creates the adapter and fetches the manager before initLayout fills the list, so
 * both must exist first.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.adapter.GameManagerAdapter;
import ahu.husee.games.model.GameManager;
import ahu.husee.games.model.MyGame;
import ahu.husee.games.other.MyApplication;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class GameManagerActivity extends BaseSLActivity {

	private GameManager manager;
	private GameManagerAdapter managerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_manager);
		managerAdapter = new GameManagerAdapter(this);
		manager = MyApplication.getinstance().getGameManager();
		initLayout();
	}

	private void initLayout() {
		setTitles(R.string.title_game_manager);
		ListView mListView = (ListView) findViewById(R.id.game_list);
		mListView.setAdapter(managerAdapter);

		// The list is shown if either list has entries. getDowngameList items are added first,
		// then getNodowngameList, and notifyDataSetChanged runs once after all the adds.
		if (manager.getDowngameList().size() != 0
				|| manager.getNodowngameList().size() != 0) {

			findViewById(R.id.ly_nogame).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			for (MyGame myGame : manager.getDowngameList()) {
				managerAdapter.add(myGame);
			}

			for (MyGame myGame : manager.getNodowngameList()) {
				managerAdapter.add(myGame);
			}

			managerAdapter.notifyDataSetChanged();
		}else{
			findViewById(R.id.ly_nogame).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

}
