/*
 * Backs an expandable list where each group is one map from list, read through the keys "filePath"
 * and "ifSelect", and each group has exactly one child row. The group row shows the path and hands
 * icon, name and size to util.showUninstallAPKIcon. Its check toggle writes back into that same
 * map, so whoever holds the list sees the selection through getList. The child row's install click
 * casts context to Activity, so the adapter must be built with an Activity context.
 */
package com.android.FileClear.APKFileClear;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.R;
import com.tallania.uninstaller.util.util;

import java.util.List;
import java.util.Map;

/**
 * 安装包列表：每个安装包一组，点击勾选框在"ifSelect"的"true"/"false"间切换；展开后的子项可安装它
 */
public class AdapterAPKClear extends BaseExpandableListAdapter {
	Context context;
	/**
	 * Held by reference: toggles write straight into the caller's maps.
	 */
	List<Map<String, Object>> list;
	ContentResolver resolver;

	public AdapterAPKClear(Context context, List<Map<String, Object>> list,
			ContentResolver resolver) {
		this.context = context;
		this.list = list;
		this.resolver = resolver;
	}

	/**
	 * Does not redraw; the caller must call notifyDataSetChanged after replacing the list.
	 */
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the install row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child needs only the group's path, so it returns the group's own map.
		return list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apkclear_listview_item, null);
		}
		final Map<String, Object> map = list.get(groupPosition);
		// Each map must hold non-null "filePath" and "ifSelect" values, or toString throws
		// NullPointerException.
		String path = map.get("filePath").toString();
		((TextView) convertView.findViewById(R.id.apkclear_text)).setText(path);
		util.showUninstallAPKIcon(context, path,
				(ImageView) convertView.findViewById(R.id.apkclear_icon),
				(TextView) convertView.findViewById(R.id.apkclear_name),
				(TextView) convertView.findViewById(R.id.apkclear_size));
		// Hidden here because installing is offered from the child row instead.
		convertView.findViewById(R.id.apkinstall_button).setVisibility(View.GONE);
		TextView select = (TextView) convertView.findViewById(R.id.apkclear_button);
		select.setText("");
		// contains("true") accepts both a Boolean and a String flag: Boolean.TRUE and "true" give
		// check_on, and anything else gives check_off.
		select.setBackgroundResource(map.get("ifSelect").toString()
				.contains("true") ? R.drawable.check_on : R.drawable.check_off);
		// The listener is set again on every bind because convertView is recycled, so the click
		// must capture this row's map.
		select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Always stores a String back, even when the flag started as a Boolean.
				map.put("ifSelect", map.get("ifSelect").toString()
						.contains("true") ? "false" : "true");
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apkclear_childitem, null);
		}
		final String path = list.get(groupPosition).get("filePath").toString();
		convertView.findViewById(R.id.apkclear_childview_install)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						util.intalll((Activity) context, path);
					}
				});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The child is not selectable; taps reach only the install view's own listener.
		return false;
	}
}
