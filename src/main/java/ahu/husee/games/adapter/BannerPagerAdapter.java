/*
 * Feeds banner fragments into a ViewPager through one FragmentTransaction per update cycle,
 * committed in finishUpdate.
 */
package ahu.husee.games.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页 banner 的适配器，循环显示 BannerFragment。
 * 两页以上时页数取 Integer.MAX_VALUE，第 position 页显示第 position % count 个 banner，
 * 所以一直向后翻也会循环回到第一个。
 * 同一个 Fragment 可能同时对应两个页码（例如只有 3 个 banner 向回翻时），
 * 所以按 Fragment 记录正在使用它的页数，只有没有页面再用它时才 detach。
 */
public class BannerPagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;
	private Fragment mCurrentPrimaryItem = null;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	// 每个 Fragment 当前被几个页面使用
	private Map<Fragment, Integer> uses = new HashMap<Fragment, Integer>();

	public BannerPagerAdapter(FragmentManager fm) {
		this.mFragmentManager = fm;
	}

	/**
	 * 添加一个 banner 页
	 */
	public void add(Fragment fragment) {
		fragments.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 只有一个 banner 时不循环
		if (fragments.size() <= 1) {
			return fragments.size();
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The transaction is started lazily and shared by every instantiate and destroy call until
		// finishUpdate commits it.
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// Positions wrap around the list. For example, with 3 banners, position 7 shows banner
		// index 1.
		int index = position % fragments.size();
		Fragment fragment = fragments.get(index);
		Integer count = uses.get(fragment);
		// On first use a fragment is either reattached, if its tag already exists, or added. The
		// tag is built from the container id and the index, so it stays stable for that banner.
		if (count == null || count == 0) {
			String name = makeFragmentName(container.getId(), index);
			if (mFragmentManager.findFragmentByTag(name) != null) {
				mCurTransaction.attach(fragment);
			} else {
				mCurTransaction.add(container.getId(), fragment, name);
			}
			count = 0;
		}
		uses.put(fragment, count + 1);
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// Several pages can share one fragment. For example, with 3 banners, pages 4 and 7 both
		// use index 1, so the count is 2, and destroying one page leaves 1 and no detach.
		int count = uses.get(fragment) - 1;
		uses.put(fragment, count);
		if (count == 0) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			mCurTransaction.detach(fragment);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Pending transactions are executed at once so the fragments' views exist before
			// isViewFromObject compares them.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches when the fragment's current view is this view, so a detached fragment
		// matches nothing.
		return ((Fragment) object).getView() == view;
	}

	private static String makeFragmentName(int viewId, int index) {
		return "banner:" + viewId + ":" + index;
	}
}
