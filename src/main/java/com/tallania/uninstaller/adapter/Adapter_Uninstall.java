/*
 * Pages a ViewPager over views that the caller builds beforehand. Each page object is the View
 * itself, so instantiateItem adds that view to the container and returns it as the page key, and
 * destroyItem removes it again.
 */
package com.tallania.uninstaller.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 卸载界面ViewPager的适配器：每页一个ListView，第0页个人应用，第1页系统应用
 */
public class Adapter_Uninstall extends PagerAdapter {
	/**
	 * Starts empty, so the pager shows zero pages until setList is called.
	 */
	private List<View> list = new ArrayList<View>();

	public Adapter_Uninstall(Context context) {
	}

	/**
	 * Stores the caller's list itself; the pager sees a new count only after notifyDataSetChanged
	 * is called.
	 */
	public void setList(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check holds because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each view is added only while its page is instantiated; adding a view that still has a
		// parent throws, so destroyItem must have removed it first.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
