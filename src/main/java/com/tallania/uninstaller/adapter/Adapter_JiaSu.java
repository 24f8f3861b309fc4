/*
 * Shows installed packages with their cache size and a check mark, taking each row from a map
 * keyed "packageName", "CashSize" and "select". The caller sets the list with setList and reads it
 * back with getList. Both work on the same list object, so changes to the maps' selection values
 * are seen by whoever holds it. getView looks up each package's label and icon through the
 * PackageManager obtained in the constructor.
 */
package com.tallania.uninstaller.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.R;
import com.tallania.uninstaller.util.util;

import java.util.List;
import java.util.Map;

public class Adapter_JiaSu extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private PackageManager packageManager;

	public Adapter_JiaSu(Context context) {
		this.context = context;
		packageManager = context.getPackageManager();
	}

	/**
	 * Stores the list without notifying, so callers must call notifyDataSetChanged afterwards for
	 * the rows to update.
	 */
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public List<Map<String, Object>> getList() {
		return this.list;
	}

	@Override
	public int getCount() {
		// A list that has not been set yet counts as empty, so the adapter can be attached before
		// setList is called.
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the map, so callers must index getList() to
		// reach the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ada,
					null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.application_icon);
			holder.title = (TextView) convertView.findViewById(R.id.go);
			holder.size = (TextView) convertView.findViewById(R.id.app_text);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.back);
			holder.time = (TextView) convertView.findViewById(R.id.app_time);
			holder.app_url = (TextView) convertView.findViewById(R.id.app_url);
			holder.app_type = (TextView) convertView.findViewById(R.id.app_type);
			
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

			try {
				String packageName = (String) list.get(position).get("packageName");
				// "CashSize" must hold an Integer because the cast unboxes it; util.FormetFileSize
				// turns that byte count into the size text.
				int CashSize = (Integer) list.get(position).get("CashSize");
				// A package that is not installed makes getApplicationInfo throw
				// NameNotFoundException, caught below, so the title, icon and size are not set for
				// that row.
				if (packageManager.getApplicationInfo(packageName, 0) != null) {
					try {
						holder.title.setText(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName,
								0)));
						holder.icon.setImageDrawable(packageManager
								.getApplicationIcon(packageName));
						holder.size.setText(util.FormetFileSize(CashSize));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} 
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Any "select" value containing "true" shows check_on, and every other value shows
			// check_off, so a recycled row's mark is always reset.
			if (((String) list.get(position).get("select")).contains("true")) {
				holder.checkbox.setImageResource(R.drawable.check_on);
			} else {
				holder.checkbox.setImageResource(R.drawable.check_off);
			}

		return convertView;
	}

	class viewHolder {
		ImageView icon;
		TextView title;
		TextView size;
		ImageView checkbox;
		TextView app_url;
		TextView app_type;
		TextView time;
		Button disable;
	}
}
