/*
 * Pages a fixed list of existing Views. The View itself serves as the page key: it is added to the
 * container when the page is created and removed when it is dropped.
 */
package com.ixralin.std.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 欢迎页的ViewPager适配器，每页一个View
 */
public class WelcomePagerAdapter extends PagerAdapter {

	/**
	 * The caller's list is used directly. Changing it requires notifyDataSetChanged before the
	 * pager reads getCount again.
	 */
	private ArrayList<View> views;

	public WelcomePagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the View itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A View that already has a parent makes addView throw, so each page must be detached
		// before it is shown again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
