/*
 * Binds each app map from Utils.getApps to a row with icon, label, package name and a toggle
 * button. The map keys are "name", "desc" (the package name), "img" and "if". The "if" string
 * decides the state: "true" shows the restore label, anything else the stop label. A tap in the
 * stop state force-stops the package through root, kills its background processes, calls
 * restartPackage, marks the row "true" and saves the list. A tap in the restore state only marks
 * the row "false" and saves. notifyDataSetChanged then redraws the label.
 */
package com.android.accelerate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.R;

import java.util.List;
import java.util.Map;

 //加速只是禁用掉所有开机自启的程序
public class AdapterAcceleration extends BaseAdapter {
	Context context;
	List<Map<String, Object>> list;
	SharedPreferences shared;

	public AdapterAcceleration(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		// 第一个参数是xml名字，第二个参数是存取方式
		shared = context.getSharedPreferences("acceleration_app_list",
				Context.MODE_PRIVATE);

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; each text, the icon and the listener are set again
		// below, so no value from an earlier row remains.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.cache_list_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.cache_icon);
		TextView cache_title = (TextView) convertView
				.findViewById(R.id.cache_title);

		TextView cache_text = (TextView) convertView
				.findViewById(R.id.cache_text);
		final Button cache_clear = (Button) convertView
				.findViewById(R.id.cache_clear);
		final TextView view = (TextView) convertView
				.findViewById(R.id.cache_url);

		cache_title.setText(list.get(position).get("name") + "");
		cache_text.setText(list.get(position).get("desc") + "");
		Log.e("true".equals(list.get(position).get("if")
				.toString()+"")+"_在adapter里面输出是否禁止自启_"+list.get(position).get("if")
		.toString().equals("true"), list.get(position).get("if")
		.toString());
		// Only the exact string "true" selects the restore label.
		if ("true".equals(list.get(position).get("if").toString())) {
			// 已禁止自启，显示恢复按钮
			cache_clear.setText("恢复自启");

		}else{
			cache_clear.setText("禁止自启");
		}

		image.setBackgroundDrawable((Drawable) list.get(position).get("img"));
		// A new listener per bind captures this row's position, so a recycled view acts on the app
		// it now shows.
		cache_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This tests whether "true" contains the value: "true" matches and "false" does
				// not.
				if ("true".contains(list.get(position).get("if").toString())) {
					// 当真时，是点击恢复自启
					list.get(position).put("if", "false");
					// The whole list is passed, not just this row.
					SaveXmlUtil.saveDate(context, list);
				} else {
					// 当假时，是点击禁止自启
					Utils.disableApp(list.get(position).get(
							"desc").toString());// 禁止应用
					ActivityManager activityMgr = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					activityMgr.killBackgroundProcesses(list.get(position).get(
							"desc")
							+ "");
					activityMgr.restartPackage(list.get(position).get("desc") + "");
					// The flag is set only after the stop calls, and its saved state drives the
					// service's stop pass on later starts.
					list.get(position).put("if", "true");
					SaveXmlUtil.saveDate(context, list);

				}
				// Redraws the rows so the button shows the label for the new flag.
				notifyDataSetChanged();
			}
		});

		return convertView;

	};

	public void uninstaller() {

	}

}
