/*
 * Shows two rank lists, one per entry in RANK_TYPES, stacked in the rank_content container, with
 * tab headers that toggle between them. onActivityCreated creates the lists once and adds any that
 * are not yet added. showRank shows the chosen list and hides the other, and it also restyles the
 * tabs and underline bars. Switching tabs only changes visibility, so each list keeps its loaded
 * data.
 */
package ahu.husee.games.fragment;

import ahu.husee.games.R;
import ahu.husee.games.other.DownLoader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

/**
 * 排行：上方是榜单选项卡（下载榜、好评榜），下方是对应的 FragmentRankList。
 * 两个榜单都加在同一个容器中，切换时只显示/隐藏，不会重新请求。
 */
@SuppressLint("ValidFragment")
public class FragmentRank extends BaseFragment {
	// 榜单类型，对应 GetRank 的 RankTypeid
	private static final String[] RANK_TYPES = { "1", "2" };
	// 与 MainActivity、DownLoadManger 共用的下载任务集合
	private Map<String, DownLoader> downLoaders;
	/**
	 * The arrays are indexed alike: entry i of rankLists, tv_tabs and v_lines all belong to
	 * RANK_TYPES[i].
	 */
	private FragmentRankList[] rankLists;
	private TextView[] tv_tabs;
	private View[] v_lines;
	private int curIndex = 0;

	/**
	 * The shared download map is only kept here and is not handed to the rank lists.
	 */
	public FragmentRank(Map<String, DownLoader> downLoaders) {
		this.downLoaders = downLoaders;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_rank, null);
		initLayout(layout);
		return layout;
	}

	private void initLayout(View layout) {
		tv_tabs = new TextView[2];
		tv_tabs[0] = (TextView) layout.findViewById(R.id.rank_tab_download);
		tv_tabs[1] = (TextView) layout.findViewById(R.id.rank_tab_praise);
		v_lines = new View[2];
		v_lines[0] = layout.findViewById(R.id.rank_line_download);
		v_lines[1] = layout.findViewById(R.id.rank_line_praise);
		for (int i = 0; i < tv_tabs.length; i++) {
			final int cur = i;
			tv_tabs[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectRank(cur);
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 此时本页面的布局已加入 Activity，榜单才能放进 rank_content 容器
		if (rankLists == null) {
			rankLists = new FragmentRankList[RANK_TYPES.length];
			for (int i = 0; i < RANK_TYPES.length; i++) {
				rankLists[i] = new FragmentRankList(getActivity(), RANK_TYPES[i]);
			}
		}
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < rankLists.length; i++) {
			// The isAdded check keeps a list from being added twice when onActivityCreated runs
			// again.
			if (!rankLists[i].isAdded()) {
				ft.add(R.id.rank_content, rankLists[i]);
			}
		}
		// Applying curIndex inside the same transaction brings back the last chosen tab after the
		// view is recreated.
		showRank(ft, curIndex);
		ft.commit();
	}

	/**
	 * 切换到第 index 个榜单
	 */
	private void selectRank(int index) {
		// The activity's fragment manager is used, the same one that added the lists.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		showRank(ft, index);
		ft.commit();
	}

	private void showRank(FragmentTransaction ft, int index) {
		// curIndex is stored first so a later onActivityCreated restores this tab.
		curIndex = index;
		for (int i = 0; i < rankLists.length; i++) {
			if (i == index) {
				ft.show(rankLists[i]);
				tv_tabs[i].setSelected(true);
				tv_tabs[i].setTextColor(getResources().getColor(R.color.bg_blue));
				v_lines[i].setVisibility(View.VISIBLE);
			} else {
				ft.hide(rankLists[i]);
				tv_tabs[i].setSelected(false);
				tv_tabs[i].setTextColor(getResources().getColor(R.color.note_text));
				v_lines[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
