/*
 * Builds a dropdown list of ActionItems under an anchor view. addAction inflates one row per item
 * and fixes its index when it is added. show measures the content and offsets it so the popup's
 * right edge lines up with the anchor's right edge.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 导航栏“更多”按钮下弹出的菜单，每一项是一个 ActionItem。
 * 点击某一项时菜单先关闭，再把该项和它的序号交给 OnItemOnClickListener。
 */
public class TitlePopup extends PopupWindow {
	private Context mContext;
	private LayoutInflater mInflater;
	// 菜单项的容器
	private LinearLayout mList;
	// 菜单项，顺序即序号
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		setWidth(width);
		setHeight(height);
		// 可获得焦点，点击外部或返回键时关闭
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View content = mInflater.inflate(R.layout.view_title_popup, null);
		setContentView(content);
		mList = (LinearLayout) content.findViewById(R.id.title_popup_list);
	}

	/**
	 * 添加一个菜单项
	 */
	public void addAction(ActionItem action) {
		// The size before the add is this item's position, and that position is what the listener
		// later receives.
		final int index = mActionItems.size();
		mActionItems.add(action);
		TextView item = (TextView) mInflater.inflate(R.layout.item_title_popup, mList, false);
		item.setText(action.mTitle);
		item.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before the callback runs, so the listener can open another
				// screen or dialog.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(index), index);
				}
			}
		});
		mList.addView(item);
	}

	/**
	 * 在 anchor 下方显示，右边与 anchor 的右边对齐
	 */
	public void show(View anchor) {
		View content = getContentView();
		// The content is measured with no limits to get its natural width before it is attached to
		// a window.
		content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// A negative offset shifts the popup left. For example, an anchor 100 px wide and content
		// 300 px wide give xoff -200, which lines up the two right edges.
		int xoff = anchor.getWidth() - content.getMeasuredWidth();
		System.out.println("TitlePopup show, xoff:" + xoff);
		showAsDropDown(anchor, xoff, 0);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 菜单项的点击回调，index 为该项加入的顺序
	 */
	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int index);
	}
}
