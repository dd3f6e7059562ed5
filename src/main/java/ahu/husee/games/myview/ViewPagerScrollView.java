/*
 * Scroll view meant to sit around horizontal pagers: it intercepts a drag only while the gesture
 * stays at least as vertical as horizontal. The flag latches off on the first horizontal-dominant
 * scroll step and is reset only on ACTION_UP.
 */
package ahu.husee.games.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ViewPagerScrollView extends ScrollView {

	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	private boolean canScroll;

	public ViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		canScroll = true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_UP){
			canScroll = true;
		}
		// Intercepts only when the ScrollView would and the detector still reports a vertical
		// gesture; the detector is consulted only after the first check passes.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}
	
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	if(canScroll){
        		if(Math.abs(distanceY) >= Math.abs(distanceX)){
        			canScroll = true;
        			}else{
        				canScroll = false;
        			}
        	}
        	
            return canScroll;
        }
    }
}
