/*
 * Keeps page reporting in step when a page is set without animation, and hands horizontal drags to
 * any nested ViewPager under the finger. setCurrentItem feeds onPageScrolled itself, and canScroll
 * tells the base class that a child can scroll.
 */
package ahu.husee.games.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 主界面和详情页的 ViewPager，选项卡用 setCurrentItem(i, false) 切换页面。
 * 页面里还有横向滑动的控件（首页的 banner ViewPager），手指在它上面横向拖动时
 * 交给它自己翻页，而不是切换外层的选项卡。
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
		// 不带动画的跳转不会调用 onPageScrolled，这里报出新位置，选项卡下的横线才跟着移动
		if (!smoothScroll) {
			// An offset of 0 and a pixel offset of 0 place the page exactly at getCurrentItem(),
			// so scroll listeners see the new page and not the old one.
			onPageScrolled(getCurrentItem(), 0, 0);
		}
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// 触点下的内层 ViewPager 可以横向滑动
		if (v != this && v instanceof ViewPager) {
			// Returns true for any ViewPager other than this one, whatever dx or the inner pager's
			// page, so the outer pager does not start its own drag over it.
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
