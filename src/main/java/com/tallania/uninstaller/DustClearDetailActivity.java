/*
 * Picks from the shared big-file list the maps whose "apkPath" util.getbigfileId maps to the extra
 * "bigfileType", which defaults to 0. list keeps the same map objects as the shared list. Ticking
 * a row therefore changes the "flag" that the clean step reads after this screen closes. The inner
 * adapter shows each file's name, size and check state.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大文件详情：列出垃圾清理中某一类大文件(extra bigfileType)，可逐个勾选要清理的文件
 */
public class DustClearDetailActivity extends Activity {
	/**
	 * Filled once in onCreate and never reloaded while the screen is open.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_dustclear_detail);
		int type = getIntent().getIntExtra("bigfileType", 0);
		// 大文件列表由Adapter_dustClear放在Contact中，只取这一类的文件
		for (Map<String, Object> map : Contact.getBigFileList()) {
			// Each map must hold a String under "apkPath", or the cast throws.
			if (util.getbigfileId((String) map.get("apkPath")) == type) {
				list.add(map);
			}
		}
		// With no file of this type, a warning is shown above the empty list.
		if (list.size() == 0) {
			findViewById(R.id.dustclear_warn).setVisibility(View.VISIBLE);
		}
		ListView listview = (ListView) findViewById(R.id.dustclear_detail_listview);
		listview.setAdapter(new DetailAdapter());
	}

	public void back(View v) {
		finish();
	}

	private class DetailAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_apkclear_child, null);
			}
			final Map<String, Object> map = list.get(position);
			// Name and size are read from disk at bind time; a file that no longer exists shows a
			// size of 0.
			File file = new File((String) map.get("apkPath"));
			((TextView) convertView.findViewById(R.id.child_apkclear_name)).setText(file.getName());
			((TextView) convertView.findViewById(R.id.child_apkclear_time)).setText(util
					.FormetFileSize(file.length()));
			((ImageView) convertView.findViewById(R.id.child_apkclear_icon)).setImageResource(R.drawable.bigfile);
			ImageView check = (ImageView) convertView.findViewById(R.id.child_apkclear_back);
			// "flag" must be a non-null Boolean, or unboxing throws.
			check.setImageResource((Boolean) map.get("flag") ? R.drawable.check_on : R.drawable.check_off);
			// 勾选的文件在垃圾清理时删除
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writes into the shared map, so the choice stays after this screen finishes.
					map.put("flag", !(Boolean) map.get("flag"));
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
