/*
 * Finds empty folders under external storage and deletes them all on request. scan runs a
 * recursive walk on a worker thread. getData posts what 1 for each entry it checks and what 0 for
 * each directory with no listable children, and scan follows with what 2 when the walk ends. The
 * main-thread handler appends the found paths to the shared list, refreshes the adapter and
 * switches between the list and the empty warning. Clearing deletes each listed path, empties the
 * list and scans again, so a parent whose only children were just removed is found on the next
 * pass.
 */
package com.android.FileClear.EmptyFileClear;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tallania.uninstaller.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileClear extends Activity {
	ExpandableListView listview;
	Button button_clearAll;
	TextView warn_file_empty;
	AdapterFileClear adapter;
	TextView textview;
	/**
	 * what 0 appends one empty folder path and refreshes; the empty warning shows only while the
	 * list has no entries. what 1 shows the path being checked; what 2 ends a scan, showing the
	 * warning when it found nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				list.add(msg.obj + "");
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				Log.e("handler输出list的长度", list.size() + "__");
				if (list.size() <= 0) {
					warn_file_empty.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					warn_file_empty.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 1) {
				textview.setText("正在排查：" + msg.obj);
			} else if (msg.what == 2 && list.size() <= 0) {
				warn_file_empty.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
		};
	};
	/**
	 * Changed only on the main thread: the handler appends to it and clearing removes from it.
	 */
	List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileclear);

		listview = (ExpandableListView) findViewById(R.id.fileClear_listview);
		textview = (TextView) findViewById(R.id.fileClear_text);

		warn_file_empty = (TextView) findViewById(R.id.warn_empty);
		button_clearAll = (Button) findViewById(R.id.fileClear_clearAll);
		button_clearAll.setText("全选删除");
		scan();
		Log.e("输出所有空文件夹", "" + list.size());
		// 这里设置自定义的adapter
		adapter = new AdapterFileClear(this, list);
		listview.setAdapter(adapter);
	}

	/**
	 * 读取出所有空文件夹并输出
	 * 
	 * @param filePath
	 */
	public void getData(String filePath) {
		File file = new File(filePath);

		File[] files = file.listFiles();
		// 目录不可读时没有内容可查
		if (files == null) {
			return;
		}

		for (File child : files) {
			Message message = new Message();
			message.what = 1;
			message.obj = child.getPath();
			handler.sendMessage(message);

			// A directory is reported when listFiles returns null or no entries; null also covers
			// unreadable directories, so those are listed as empty too.
			if (child.isDirectory()) {
				if (child.listFiles() == null
						|| child.listFiles().length <= 0) {
					Message mess = new Message();
					mess.what = 0;
					mess.obj = child.getPath();
					handler.sendMessage(mess);
				} else {
					// Depth-first walk into non-empty directories; plain files are only reported
					// as being checked.
					getData(child.getPath());// 递归，找子目录
				}

			}
		}
	}

	// 删除全部空文件夹
	public void fileClear_clearAll(View v) {
		// Walks from the end, so each removal leaves the lower indexes still to visit unchanged;
		// with [a, b], b at 1 goes first, then a at 0.
		for (int i = list.size() - 1; i >= 0; i--) {
			File file = new File(list.get(i));
			// File.delete removes a directory only when it has no entries, and its result is not
			// checked.
			file.delete();
			list.remove(list.get(i));
		}
		adapter.notifyDataSetChanged();
		// The rescan appends to the list that was just emptied.
		scan();
	}

	// 在线程中排查空文件夹，结束时发出 what 2
	private void scan() {
		new Thread() {
			public void run() {
				getData(Environment.getExternalStorageDirectory().getPath());
				// Sent after the whole walk returns, so the warning appears only once a scan has
				// finished with nothing found.
				handler.sendEmptyMessage(2);
			}
		}.start();
	}

}
