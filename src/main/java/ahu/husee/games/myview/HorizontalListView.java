/*
 * Lays out every adapter item at once in one horizontal row that scrolls, with no view recycling.
 */
package ahu.husee.games.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：adapter 的子项从左到右排成一行，整行左右滑动浏览（详情页的截图）。
 */
public class HorizontalListView extends HorizontalScrollView {
	private LinearLayout mRow;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter) {
		// Calling setAdapter again replaces the whole row.
		mRow.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is always null here, so each item is built fresh.
			mRow.addView(adapter.getView(i, null, mRow));
		}
	}
}
