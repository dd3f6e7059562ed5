/*
 * Adds no behavior of its own. It passes both constructor arguments to ViewPagerScrollView so
 * layouts can inflate it under this name.
 */
package ahu.husee.games.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 游戏详情页的 ScrollView。页面里有横向的截图列表，所以沿用 ViewPagerScrollView：
 * 只拦截以竖向为主的拖动，横向拖动留给截图列表。
 */
public class MyScrollView extends ViewPagerScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
