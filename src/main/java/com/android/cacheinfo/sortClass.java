/*
 * Sorts APP_bean by getSize descending: the arguments to Float.compare are swapped.
 */
package com.android.cacheinfo;

import com.tallania.uninstaller.db.APP_bean;

import java.util.Comparator;

/**
 * 按缓存大小从大到小排序
 */
public class sortClass implements Comparator<APP_bean> {

	@Override
	public int compare(APP_bean lhs, APP_bean rhs) {
		return Float.compare(rhs.getSize(), lhs.getSize());
	}
}
