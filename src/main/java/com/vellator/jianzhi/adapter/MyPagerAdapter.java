/*
 * Hands a ViewPager a fixed list of ready-made Views: each page is added to the container when the
 * pager asks for it and removed when dropped, and the page View itself serves as the key object.
 */
package com.vellator.jianzhi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的页面适配器，每页是一个现成的 View
 */
public class MyPagerAdapter extends PagerAdapter {
	/**
	 * The list size is the page count, and a position indexes straight into this list.
	 */
	private List<View> pages;

	public MyPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check works only because instantiateItem returns the page View itself as
		// its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
