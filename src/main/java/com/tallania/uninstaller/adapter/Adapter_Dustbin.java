/*
 * Binds a list of APP_bean entries, each naming a package file path, to rows of the dustbin_item
 * layout in a list view. The constructor keeps the context, an inflater and a PackageManager.
 * setList swaps in a new list and refreshes at once. getView fills one row per entry and reuses a
 * ViewHolder cached in the row's tag.
 */
package com.tallania.uninstaller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstaller.R;
import com.tallania.uninstaller.util.util;

import java.io.File;
import java.util.List;

public class Adapter_Dustbin extends BaseAdapter {
	Context context;
	List<APP_bean> list;
	LayoutInflater inflater;
	PackageManager pManager;

	public Adapter_Dustbin(Context context, List<APP_bean> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.pManager = context.getPackageManager();
	}

	/**
	 * Replaces the backing list by reference and calls notifyDataSetChanged so attached views
	 * re-query the count and rows.
	 */
	public void setList(List<APP_bean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed; otherwise the holder stored by
		// setTag is reused, so the views are looked up once per row.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dustbin_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.dustbin_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.dustbin_title);
			holder.type = (TextView) convertView
					.findViewById(R.id.dustbin_type);
			holder.size = (TextView) convertView
					.findViewById(R.id.dustbin_size);
			holder.url = (TextView) convertView.findViewById(R.id.dustbin_time);
			holder.checkbox = (TextView) convertView
					.findViewById(R.id.dustbin_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = list.get(position).getNamePAK();
		util.showUninstallAPKIcon(context, path, holder.icon, holder.title, holder.size);
		try {
			// The size text is set again here from the file's length on disk, formatted by
			// util.FormetFileSize, after showUninstallAPKIcon has been given the same view;
			// File.length gives 0 for a path that does not exist.
			holder.size.setText(util.FormetFileSize(new File(path).length()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.url.setText(path);
		// The type label comes from a plain substring test on the path: any path containing
		// "system", e.g. /system/app/X.apk, is shown as a system app, and all others as
		// third-party.
		if (list.get(position).getNamePAK().contains("system")) {
			holder.type.setText("系统应用");
		} else {
			holder.type.setText("第三方应用");
		}
		// The selection flag is a string compared after trimming: "true" shows check_on and
		// "false" shows check_off, while null or any other value leaves the background as it was.
		if (this.list.get(position).isIfSelect() != null
				&& this.list.get(position).isIfSelect().trim().equals("true")) {
			holder.checkbox.setBackgroundResource(R.drawable.check_on);
		} else if (this.list.get(position).isIfSelect() != null
				&& this.list.get(position).isIfSelect().trim().equals("false")) {
			holder.checkbox.setBackgroundResource(R.drawable.check_off);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation and kept in the row's tag; url shows
	 * the file path in the dustbin_time view.
	 */
	class ViewHolder {
		TextView checkbox;
		ImageView icon;
		TextView title;
		TextView type;
		TextView size;
		TextView url;
	}

}
