/*
 * Draws one page of a three-step guidance sequence. The page index read from the arguments chooses
 * the background, and only the last page shows the centre area, whose login button closes the
 * hosting activity.
 */
package ahu.husee.games.fragment;

import ahu.husee.games.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * The page index is passed in the constructor and decides which guidance page is drawn. It is
 * kept in the arguments, so a page that the framework makes again draws the same page.
 */
@SuppressLint("ValidFragment")
public class FragmentGuidance extends Fragment {

	/**
	 * Stays 0 until onCreateView copies the argument into it.
	 */
	private int index = 0;

	public FragmentGuidance() {
	}

	public FragmentGuidance(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		index = getArguments().getInt("index");
		View layout = inflater.inflate(R.layout.fragment_guidance, null);
		initLayout(layout);
		return layout;

	}

	private void initLayout(View layout) {
		Button btn_login = (Button) layout.findViewById(R.id.btn_login);
		View bg_guidance = layout.findViewById(R.id.bg_guidance);
		View center = layout.findViewById(R.id.center);
		// The centre area starts hidden on every page and is made visible only in the last branch.
		center.setVisibility(View.GONE);
		// Any index other than 0 or 1 gets the third page; for example, index 2 and index 5 both
		// show guidance_page3 with the button.
		if (index == 0) {
			bg_guidance.setBackgroundResource(R.drawable.guidance_page1);
		} else if (index == 1) {
			bg_guidance.setBackgroundResource(R.drawable.guidance_page2);
		} else {
			bg_guidance.setBackgroundResource(R.drawable.guidance_page3);
			center.setVisibility(View.VISIBLE);
			btn_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
					// The animations are applied right after finish, so the closing activity
					// leaves with left_exit and the next one enters with right_enter.
					getActivity().overridePendingTransition(R.anim.right_enter,
							R.anim.left_exit);
				}
			});
		}
	}
}
