/*
 * Pages a caller-supplied list of ImageViews, each page being the view itself.
 */
package ahu.husee.games.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 推荐页 banner 的适配器，每页一张 ImageView
 */
public class RecommendViewPager extends PagerAdapter {
	private List<ImageView> list;

	public RecommendViewPager(List<ImageView> list) {
		this.list = list;
	}

	/**
	 * 更换图片列表并刷新
	 */
	public void setList(List<ImageView> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView as the page object, so identity is the whole
		// check.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = list.get(position);
		// The view is added as it is. Each ImageView can only be a page of one pager at a time.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets the same ImageView be added again when its page comes back.
		container.removeView((View) object);
	}
}
