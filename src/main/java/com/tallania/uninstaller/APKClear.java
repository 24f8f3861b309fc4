/*
 * Shows groups of apps and lets the user pick some to uninstall, or install a group's missing app.
 * On every onStart a worker thread matches the comma-separated package lists in apkClear_child
 * against apps with a launcher entry and posts the new lists to the handler, which swaps them in
 * and refreshes the adapter. Tapping an empty group installs a saved APK or downloads it from the
 * matching apkClear_download line. Tapping a child toggles it in TempString, and the uninstall
 * button opens the system uninstall screen for each picked package.
 */
package com.tallania.uninstaller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.tallania.uninstaller.adapter.Adapter_APKClear;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class APKClear extends BaseActivity {

	private ExpandableListView listview;
	private List<List<String>> listchild = new ArrayList<List<String>>();
	private List<String> listparent = new ArrayList<String>();
	private Adapter_APKClear adapter;
	/**
	 * Posted Runnables also pass through dispatchMessage, so the Runnable from initData runs
	 * inside super.dispatchMessage and the adapter then gets the lists it just swapped in.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			adapter.setList(listparent, listchild);
			adapter.notifyDataSetChanged();
		};
	};
	private Button apkclear_button;// 卸载button
	private PackageManager pmanager;
	/**
	 * Packages picked for uninstall, in tap order; it keeps its contents across reloads in
	 * onStart.
	 */
	private List<String> TempString;
	/**
	 * One comma-separated line per group, indexed by group position; fields 0, 1, 2 and 4 are read
	 * on a group tap.
	 */
	public String[] dowdUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_apkclear);

		dowdUri = this.getResources().getStringArray(R.array.apkClear_download);

		findid();
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		context = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// getParent is null when this activity is not embedded, so context can be null after a
		// pause.
		context = this.getParent();
		super.onPause();
	}

	private void findid() {
		pmanager = this.getPackageManager();

		TempString = new ArrayList<String>();

		apkclear_button = (Button) findViewById(R.id.apkclear_button);

		listview = (ExpandableListView) findViewById(R.id.apkclear_expandlistview);
		adapter = new Adapter_APKClear(this);
		listview.setAdapter(adapter);
		listview.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				List<String> list = listchild.get(groupPosition);
				String[] str = dowdUri[groupPosition].split(",");
				// Only a group with no matching app acts on tap: field 2 names the APK under
				// downAPP, which is installed if the file exists and downloaded otherwise.
				// Returning false keeps normal expand and collapse.
				switch (list.size()) {
				case 0:
					File file = new File(Contact.get_SAVE_URL(APKClear.this)
							+ "downAPP", str[2] + ".apk");
					if (file.exists()) {
						PackageUtils.installNormal(APKClear.this,
								file.getPath());
					} else {
						// The download is skipped while context is null.
						if (context != null && str != null && str.length > 0)
							util.downLoadAPK(context, str[1], str[2], str[0],
									str[1], str[4]);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		listview.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				String str = listchild.get(groupPosition).get(childPosition);
				// A second tap on a child unselects it; the button shows the count and is
				// clickable only while at least one app is picked.
				if (TempString.contains(str)) {
					TempString.remove(str);
				} else {
					TempString.add(str);
				}
				adapter.setList(TempString);
				adapter.notifyDataSetChanged();

				if (TempString.size() > 0) {
					apkclear_button.setText(APKClear.this.getResources()
							.getString(R.string.uninstall_text)
							+ "(已选"
							+ TempString.size() + "个)");
					apkclear_button.setClickable(true);
				} else {
					apkclear_button.setText(APKClear.this.getResources()
							.getString(R.string.uninstall_text));
					apkclear_button.setClickable(false);
				}
				return false;
			}
		});

		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Puts the group indicator in a 30-pixel band ending 10 pixels from the right edge of the
		// screen.
		listview.setIndicatorBounds(width - 40, width - 10);
	}

	// 每次进入都要初始化数据
	private void initData() {
		new Thread() {
			public void run() {
				// 在线程中生成新列表，在主线程交给适配器：不改动正在显示的列表
				final List<String> listparent = new ArrayList<String>();
				final List<List<String>> listchild = new ArrayList<List<String>>();

				// Runs on the worker thread and only reads PackageManager and resources.
				List<String> listString = getAllApp();

				String[] parent = APKClear.this.getResources().getStringArray(
						R.array.apkClear_parent);
				for (String d : parent) {
					listparent.add(d);
				}

				String[] child = APKClear.this.getResources().getStringArray(
						R.array.apkClear_child);

				// Group i keeps, in resource order, the names from line i of apkClear_child that
				// belong to an app with a launcher entry; a group with none comes out empty.
				for (int i = 0; i < child.length; i++) {
					List<String> child_item = new ArrayList<String>();
					String[] items = child[i].split(",");
					for (String str : items) {
						if (listString.contains(str)) {
							child_item.add(str);
						}
					}
					listchild.add(child_item);
				}
				handler.post(new Runnable() {
					public void run() {
						APKClear.this.listparent = listparent;
						APKClear.this.listchild = listchild;
					}
				});
			};
		}.start();
	}

	// 获取所有带启动入口的应用包名
	private List<String> getAllApp() {
		List<String> result = new ArrayList<String>();
		Intent mainIntent = new Intent("android.intent.action.MAIN", null);
		mainIntent.addCategory("android.intent.category.LAUNCHER");
		// A package with several launcher activities is added once per activity; callers only use
		// contains, so duplicates change nothing.
		List<ResolveInfo> list = pmanager.queryIntentActivities(mainIntent, 0);

		for (ResolveInfo reInfo : list) {

			result.add(reInfo.activityInfo.applicationInfo.packageName);
			Log.e(reInfo.activityInfo.loadLabel(pmanager) + "===输出包名", "--"
					+ reInfo.activityInfo.applicationInfo.packageName);
		}

		return result;
	}

	// 卸载程序
	public void apkclear_uninstall(View v) {
		MobclickAgent.onEvent(APKClear.this, "apkclear_uninstall");
		// 卸载已选程序
		for (String packageName : TempString) {
			ApplicationInfo appliInfo = null;
			try {
				appliInfo = pmanager.getApplicationInfo(packageName, 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			// A package that is no longer installed shows a toast; each other one opens its own
			// uninstall screen.
			if (appliInfo != null) {
				uninstallPack(appliInfo.publicSourceDir, packageName);
			} else {
				util.showToast(APKClear.this, "应用不存在");
			}
		}
	}

	private void uninstallPack(String sourcePath, String packName) {
		SharedPreferences sharedPreferences = getSharedPreferences("info", 0);
		Editor edit = sharedPreferences.edit();
		// commit writes the flag synchronously, so it is stored before the uninstall screen
		// starts.
		edit.putBoolean("uninstall_flag", true);
		edit.commit();
		util.saveAPK(this, sourcePath, 0);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DELETE);
		// The package: URI names the app for the system uninstall dialog, which asks the user to
		// confirm.
		intent.setData(Uri.parse("package:" + packName));
		startActivity(intent);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here rebuilds the groups each time the screen returns, for example after an
		// uninstall finishes.
		initData();
	}

	public void back(View v) {
		finish();
	}
}
