/*
 * Lists every APK file that the media store indexes under external storage, and deletes the ones
 * the user selects. onCreate starts a worker thread whose query builds a fresh list of row maps
 * and posts it with what 0. The handler then hands that list to the adapter on the main thread,
 * and what 1 updates the status text. Clearing reads the adapter's current list, removes each
 * selected row's media record and file, then rescans the same way. Group clicks keep at most one
 * group expanded, tracked in sign.
 */
package com.android.FileClear.APKFileClear;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tallania.uninstaller.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APKClear extends Activity {
	ExpandableListView listview;
	Button clearAll;
	AdapterAPKClear adapter;
	TextView textview;
	/**
	 * The activity creates this handler during construction on the main thread, so it runs there;
	 * the worker threads touch views only through its messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// The field takes the posted list so it matches what the adapter shows from now
				// on.
				list = (List<Map<String, Object>>) msg.obj;
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				textview.setText("正在排查：" + msg.obj);
			}
		}
	};
	/**
	 * -1 means no group is open; any other value is the position of the single expanded group.
	 */
	private int sign = -1;// 这个是记录打开的应用项
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileclear);
		listview = (ExpandableListView) findViewById(R.id.fileClear_listview);
		clearAll = (Button) findViewById(R.id.fileClear_clearAll);
		listview.setGroupIndicator(null);
		textview = (TextView) findViewById(R.id.fileClear_text);
		new Thread() {
			public void run() {
				getData(Environment.getExternalStorageDirectory().getPath());
			}
		}.start();
		Log.e("输出所有空文件夹", "" + list.size());
		// 这里设置自定义的adapter
		adapter = new AdapterAPKClear(this, list, getContentResolver());
		listview.setAdapter(adapter);
		////////////////// 监听事件相关////////////
		// 设置分组点击监听，同时只展开一项，并关闭先前已经展开的项。
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// 判断是否单击了展开项，如果是，则展开
				if (sign == -1) {
					listview.expandGroup(groupPosition);
					sign = groupPosition;
				}

				else if (sign == groupPosition) {
					// 一个项被展开时再次点击则关闭它
					listview.collapseGroup(sign);
					sign = -1;

				} else {
					// 一个项被展开时点击另一项，则关闭已展开项，展开点击项。
					listview.collapseGroup(sign);
					listview.expandGroup(groupPosition);
					sign = groupPosition;

				}
				// Returning true consumes the click, so the view's own expand toggle does not run
				// on top of the manual expand and collapse above.
				return true;
			}
		});

	}

	/**
	 * 这个是从媒体库中取出全部apk文件
	 * 
	 * @param filePath
	 */
	public void getData(String filePath) {
		String[] projection = new String[] { MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.SIZE,
				MediaStore.Files.FileColumns.DATE_MODIFIED };
		// Rows whose DATA path ends in .apk, sorted by title descending.
		Cursor cursor = getContentResolver().query(
				Uri.parse("content://media/external/file"), projection,
				MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'", null,
				"title" + " desc");

		// Each row becomes a map with "filePath" and "ifSelect", which starts as the string
		// "false".
		// A new list: the one the adapter shows is not changed under it from this thread.
		list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("filePath", cursor.getString(cursor
					.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
			map.put("ifSelect", "false");

			list.add(map);
		}
		System.out.println(list.size() + "输出qpk文件综合" + cursor.getCount()
				+ "");
		cursor.close();

		// Posts what 0 with the new list; the handler swaps it into the adapter and refreshes on
		// the main thread.
		Message message = new Message();
		message.obj = list;
		message.what = 0;
		handler.sendMessage(message);

	}

	// 清除所选
	public void fileClear_clearAll(View v) {
		// This is the list getData posted last, so each selection flag the user changed is on
		// these maps.
		List<Map<String, Object>> tempList = adapter.getList();
		for (Map<String, Object> map : tempList) {

			// Rows start as "false", so only a value containing "true" counts as selected.
			if (map.get("ifSelect").toString().contains("true")) {

				// Removing the row by its exact DATA path keeps the next query from returning this
				// path again; the boolean from the file delete below is not checked.
				getContentResolver().delete(
						Uri.parse("content://media/external/file"),
						MediaStore.Files.FileColumns.DATA + "=?",
						new String[] { map.get("filePath").toString() });
				// 删除数据库中的该记录
				File file = new File(map.get("filePath").toString());
				file.delete();
				// 删除SD卡中的文件
			}

		}

		// The refreshed list reaches the adapter through message what 0, as on first load.
		new Thread() {
			public void run() {
				getData(Environment.getExternalStorageDirectory().getPath());
			}
		}.start();
	}
}
