/*
 * Scroll view that reports its vertical offset to an OnScrollListener during touches and keeps
 * reporting after the finger lifts, by polling through a Handler until the offset stops changing.
 * It also intercepts touch events only for gestures that are at least as vertical as horizontal,
 * so horizontally scrolled children keep those gestures. A horizontal-dominant move locks
 * interception off until the next ACTION_UP resets the flag.
 */
package ahu.husee.games.myview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MySuspensionScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	private int lastScrollY;
	private boolean canScroll;

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

	// Keeps polling the scroll position after the finger is lifted until it stops changing
	private Handler handler = new Handler() {
		// Reposts itself every 5 ms while the offset differs from the last poll; once two polls
		// match, it reports one final time and stops.
		public void handleMessage(Message msg) {
			int scrollY = MySuspensionScrollView.this.getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}

		}

	};

	public MySuspensionScrollView(Context context) {
		super(context, null);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		canScroll = true;
	}

	public MySuspensionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		canScroll = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Clears the horizontal lock at the end of each gesture so the next one is judged afresh.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// Intercepts only when both agree; the detector is consulted only when the ScrollView
		// itself would intercept.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);

	}

	public MySuspensionScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		canScroll = true;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			// Recording the offset here gives the polling handler its starting value, so it can
			// tell whether the view is still moving.
			lastScrollY = getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// The first poll comes 20 ms after lift-off; if the view has not moved since the last
			// touch event, it reports once and stops.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Once false, the flag stays false for the rest of the gesture; for example, distanceX
			// 8 and distanceY 3 turns it off until ACTION_UP.
			if (canScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}

			return canScroll;
		}
	}
}
