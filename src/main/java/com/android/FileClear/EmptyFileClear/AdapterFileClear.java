/*
 * Shows each path string as a group row with no children. The row's button deletes the file at
 * that path, removes the entry from the shared list and redraws. Because the list is held by
 * reference, removals also change the caller's list.
 */
package com.android.FileClear.EmptyFileClear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tallania.uninstaller.R;

import java.io.File;
import java.util.List;

/**
 * 空文件夹列表：每个文件夹一组，没有子项；删除按钮删掉该文件夹
 */
public class AdapterFileClear extends BaseExpandableListAdapter {
	Context context;
	List<String> list;

	public AdapterFileClear(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With zero children, expanding a row shows nothing, so getChildView and getChild are
		// never asked for a view.
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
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
					R.layout.clear_listview_item, null);
		}
		((TextView) convertView.findViewById(R.id.clear_text)).setText(list
				.get(groupPosition));
		((Button) convertView.findViewById(R.id.clear_button))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new File(list.get(groupPosition)).delete();
						// groupPosition was captured when the row was bound. The redraw below
						// rebinds the remaining rows with their new positions: deleting row 0 of
						// three moves rows 1 and 2 to 0 and 1.
						list.remove(groupPosition);
						notifyDataSetChanged();
					}
				});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
