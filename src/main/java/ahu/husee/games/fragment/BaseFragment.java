/*
 * Common base for the app's fragments: sets the protected isDestory flag in onDestroy for
 * subclasses to read, gives an empty tab-selection hook to override, and wraps short toasts and
 * console printing.
 */
package ahu.husee.games.fragment;

import ahu.husee.games.activity.BaseSLFragmentActivity;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.widget.Toast;

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment implements BaseSLFragmentActivity.OnTabChangedListener {

	protected boolean isDestory = false;

	@Override
	public void onDestroy() {
		isDestory = true;
		super.onDestroy();
	}

	@Override
	public void OnSelected() {
	}

	protected void Toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void Toast(int msg) {
		// Here msg is a string resource id, resolved through getResources().
		Toast.makeText(getActivity(), getResources().getString(msg),Toast.LENGTH_SHORT).show();
	}

	protected void println(String msg) {
		System.out.println(msg);
	}
	
}
