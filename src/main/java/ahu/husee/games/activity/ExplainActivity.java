package ahu.husee.games.activity;

import ahu.husee.games.R;

import android.os.Bundle;

/**
 * Shows the explanation layout under its own title as a static page with no further logic.
 */
public class ExplainActivity extends BaseSLActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		setTitles(R.string.set_explain);
	}
}
