/*
 * Shows a ranking list of games for the type given to the constructor. onCreateView inflates the
 * layout, hooks the list to a shared GameAdapter and sends GetRank. The callback hides the loading
 * view and then either replaces the adapter's rows or shows a failure toast.
 */
package ahu.husee.games.fragment;

import ahu.husee.games.R;
import ahu.husee.games.adapter.GameAdapter;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentRankList extends BaseFragment {
	/**
	 * The constructor overwrites this with the activity passed in, and the failure toast uses that
	 * value.
	 */
	private Activity mActivity = getActivity();
	private GameAdapter mGameAdapter;
	private String type;
	private View loading;

	public FragmentRankList(Activity activity, String type) {
		this.type = type;
		this.mActivity = activity;
		// The adapter is created in the constructor, so it outlives view recreation. Each
		// onCreateView runs initData, which refills the same adapter.
		mGameAdapter = new GameAdapter(activity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Redraws the list from the adapter's current rows each time the fragment starts.
		mGameAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_rank_list, null);
		initLayout(layout);
		initData();
		return layout;
	}

	private void initLayout(View layout) {
		loading = layout.findViewById(R.id.loading);
		ListView mListView = (ListView) layout.findViewById(R.id.rank_list);
		mListView.setAdapter(mGameAdapter);
	}

	private void initData() {
		// The loading view is shown before each request and hidden in the callback, whether the
		// reply is usable or not.
		loading.setVisibility(View.VISIBLE);
		ActionUtil mActionUtil = new ActionUtil();
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				loading.setVisibility(View.GONE);
				ArrayModel gameArray = (ArrayModel) model;
				if (gameArray != null && gameArray.arraylist != null) {
					@SuppressWarnings("unchecked")
					ArrayList<GameInfo> gameList = (ArrayList<GameInfo>) gameArray.arraylist;
					// Clearing first keeps a reload from appending the same games a second time.
					mGameAdapter.clear();
					for (GameInfo gameInfo : gameList) {
						mGameAdapter.add(gameInfo);
					}
				} else if (isAdded()) {
					// A null model or a null list counts as failure, shown while the list is on screen.
					Toast.makeText(mActivity, getResources().getString( R.string.rank_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The listener is set before the request is sent, so it is in place when the request
		// starts.
		mActionUtil.GetRank(type);
	}
}
