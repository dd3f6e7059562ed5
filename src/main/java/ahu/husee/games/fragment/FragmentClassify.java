/*
 * Shows six fixed category tiles and turns a tap on any of them into a launch of
 * ClassifyGameActivity. onCreateView inflates the layout once, then initLayout binds each tile
 * view classify_1 to classify_6 to the string at the same position of a local list. That string is
 * passed as the "classify_type" extra, so the launched activity learns which category was picked
 * only through that extra.
 */
package ahu.husee.games.fragment;

import ahu.husee.games.R;
import ahu.husee.games.activity.ClassifyGameActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentClassify extends BaseFragment {
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout=inflater.inflate(R.layout.fragment_classify, null);
		initLayout(layout);
		return layout;
	}

	private void initLayout(View layout) {
		// Position matters: tile n sends the entry at index n-1, so reordering or inserting
		// entries changes which category each tile opens. The list is final because the anonymous
		// listeners capture it.
		final ArrayList<String> list=new ArrayList<String>();
		list.add("6BC5C883-181E-40DA-ADF8-871B387F1A1F");
		list.add("8384B3D3-0B23-4309-9403-1C8B21079FA7");
		list.add("CC8FC49F-7296-4E97-9FC8-5A8D36B3F8F6");
		list.add("D13A3070-751B-402D-9EDA-DB2EE2D5242C");
		list.add("D2940E51-1DA4-4FB5-8993-5D297299B2C3");
		list.add("E9D213F1-B43D-4A2D-A1DD-B384F3743570");
		layout.findViewById(R.id.classify_1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each handler builds its Intent from getActivity() at click time, not at bind
				// time, so it uses the activity hosting the fragment when the tile is tapped.
				Intent intent=new Intent(getActivity(),ClassifyGameActivity.class);
				intent.putExtra("classify_type",list.get(0));
				startActivity(intent);
			}
		});
		layout.findViewById(R.id.classify_2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),ClassifyGameActivity.class);
				intent.putExtra("classify_type",list.get(1));
				startActivity(intent);
			}
		});
		layout.findViewById(R.id.classify_3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),ClassifyGameActivity.class);
				intent.putExtra("classify_type",list.get(2));
				startActivity(intent);
			}
		});
		layout.findViewById(R.id.classify_4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),ClassifyGameActivity.class);
				intent.putExtra("classify_type",list.get(3));
				startActivity(intent);
			}
		});
		layout.findViewById(R.id.classify_5).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),ClassifyGameActivity.class);
				intent.putExtra("classify_type",list.get(4));
				startActivity(intent);
			}
		});
		// The last tile reads index 5, the final of the six entries. Adding a seventh tile needs a
		// seventh entry, or get throws IndexOutOfBoundsException.
		layout.findViewById(R.id.classify_6).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),ClassifyGameActivity.class);
				intent.putExtra("classify_type",list.get(5));
				startActivity(intent);
			}
		});
	}
	
}
