/*
 * Lists APK files found in a fixed folder on external storage and lets the user tick entries, then
 * reinstall or delete the ticked ones. refresh scans the folder on a background thread through
 * getList and posts the result to the refresh Handler. The Handler swaps the result into the
 * adapter and shows the empty-state text when nothing is found. Selection lives in each bean as
 * the string "true" or "false", toggled by item clicks. Both action buttons walk the shared list,
 * post message 1 when nothing is ticked, and rescan afterwards.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstaller.adapter.Adapter_Dustbin;
import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Dustbin_Activity extends Activity {
	/**
	 * Folder scanned by getList. Installs and deletes instead rebuild paths from
	 * Contact.get_SAVE_URL plus the file name.
	 */
	private String dustbin_activity_path = "/sdcard/quyu";
	/**
	 * Backing list shared with the adapter and the click handlers. It is replaced wholesale when
	 * the refresh Handler receives message 0.
	 */
	private List<APP_bean> list = new ArrayList<APP_bean>();
	private ListView listview;
	private TextView warn;
	private Adapter_Dustbin adapter;

	/**
	 * Runs off the UI thread when called from refresh. It skips directories and files that
	 * AppUtil.getApkisFine rejects. Each kept file becomes an unselected bean holding its path. If
	 * the archive cannot be parsed, the package name is set to empty text. A missing or empty
	 * folder yields an empty list, not null.
	 */
	public List<APP_bean> getList() {
		List<APP_bean> list = new ArrayList<APP_bean>();
		PackageManager pn = getPackageManager();
		File file = new File(dustbin_activity_path);

		File[] f = null;
		f = file.listFiles();
		if (f != null && f.length > 0) {
			for (int i = 0; i < f.length; i++) {

				String name = f[i].getName().toString();
				if (!f[i].isDirectory() && AppUtil.getApkisFine(this, f[i].getPath())) {
					PackageManager pm = getPackageManager();
					PackageInfo info = pm.getPackageArchiveInfo(f[i].getPath(), PackageManager.GET_ACTIVITIES);

					APP_bean bean = new APP_bean();
					bean.setPackageName(info != null ? info.packageName : "");
					bean.setNamePAK(f[i].getPath());
					bean.setIfSelect("false");
					list.add(bean);
				}

			}
			return list;
		}

		return list;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(Dustbin_Activity.this);
		setContentView(R.layout.activity_dustbin);
		listview = (ListView) findViewById(R.id.dustbin_listview);
		warn = (TextView) findViewById(R.id.warn_empty);
		adapter = new Adapter_Dustbin(Dustbin_Activity.this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A null selection counts as unselected, so the first tap on an entry selects it.
				if (list.get(arg2).isIfSelect() == null || list.get(arg2).isIfSelect().trim().equals("false")) {
					list.get(arg2).setIfSelect("true");
				} else {
					list.get(arg2).setIfSelect("false");
				}
				adapter.notifyDataSetChanged();
			}
		});

		// Initial scan. The list stays empty until the Handler receives the result.
		refresh();
	}

	public void recovery_button_click(View v) {
		// Checkbox inside the dialog, ticked by default. When it is ticked, a successful silent
		// install also deletes the APK from the save folder.
		final CheckBox box = new CheckBox(Dustbin_Activity.this);
		box.setText("恢复后删除垃圾箱里的应用");
		box.setSelected(true);
		box.setChecked(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(Dustbin_Activity.this).setTitle("应用恢复")
				.setMessage("您确定要恢复该软件吗？还原之后该软件将会重新恢复到您的软件列表中。").setView(box)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Installing runs on a worker thread, so results reach the UI only through
						// the refresh Handler.
						new Thread() {
							@Override
							public void run() {
								boolean flag = false;
								for (APP_bean bean : list) {
									if (bean.getIfSelect() != null && bean.getIfSelect().equals("true")) {
										flag = true;
										// Paths containing "system" go through
										// PackageUtils.installSilent, where a return of 1 counts
										// as success. Any other result posts message 3 with the
										// install-failure text.
										if (bean.getNamePAK().contains("system")) {
											if (PackageUtils.installSilent(Dustbin_Activity.this, bean.getNamePAK(),
													"true") == 1) {
												if (box.isChecked()) {
													bean.setIfSelect("false");
													// Builds the path from the save folder plus the part
													// of the stored path from the last slash on. For
													// example, a stored path ending in /a.apk gives the
													// save folder followed by /a.apk.
													File file = new File(Contact.get_SAVE_URL(Dustbin_Activity.this)
															+ bean.getNamePAK().substring(
																	bean.getNamePAK().lastIndexOf("/")));
													util.DeleteFile(file);
												}
											} else {
												Message messageFail = new Message();
												messageFail.obj = getString(R.string.install_fail);
												messageFail.what = 3;
												refresh.sendMessage(messageFail);
											}
										} else {
											boolean is = box.isChecked();
											// Other APKs are handed to the system installer one at
											// a time through intalll.
											intalll(bean.getNamePAK().substring(bean.getNamePAK().lastIndexOf("/")));

										}
									}
								}
								// If nothing was ticked, message 1 shows a toast asking the user
								// to pick at least one entry.
								if (!flag) {
									refresh.sendEmptyMessage(1);
								}
								// Rescans whether or not anything was installed, so deleted files
								// drop out of the list.
								refresh();
								super.run();
							}
						}.start();
					}
				}).setNegativeButton("取消", null);
		builder.show();

	}

	/**
	 * Runs on the UI thread. It deletes each ticked APK from the save folder and clears every
	 * selection, ticked or not.
	 */
	public void completely_remove_button(View v) {
		boolean flag = false;
		for (APP_bean bean : list) {
			if (bean.getIfSelect() != null && bean.getIfSelect().equals("true")) {
				flag = true;
				bean.setIfSelect("false");
				Log.e("彻底删除apk的时候的路径",
						Contact.get_SAVE_URL(Dustbin_Activity.this)
								+ bean.getNamePAK().substring(bean.getNamePAK().lastIndexOf("/")));
				File file = new File(Contact.get_SAVE_URL(Dustbin_Activity.this)
						+ bean.getNamePAK().substring(bean.getNamePAK().lastIndexOf("/")));
				file.delete();
			}
			bean.setIfSelect("false");
		}
		if (!flag) {
			refresh.sendEmptyMessage(1);
		}
		refresh();
	}

	public void intalll(String apkName) {
		// Callers cut apkName from the last slash, so it begins with "/" and appends directly to
		// the save folder.
		String fileName = Contact.get_SAVE_URL(this) + apkName;
		Uri uri = Uri.fromFile(new File(fileName));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Launches the package installer for the file through a file URI with the APK MIME type.
		startActivityForResult(intent, 0);
	}

	/**
	 * Created on the UI thread, so its messages run there. What 0 carries a new list, 1 shows the
	 * select-one toast, and 3 shows a dialog with the text in obj.
	 */
	private Handler refresh = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				// Replaces the field, so later clicks and buttons work on the freshly scanned
				// beans.
				list = (List<APP_bean>) msg.obj;
				adapter.setList(list);
				if (list.size() <= 0) {
					warn.setVisibility(View.VISIBLE);
				} else {
					warn.setVisibility(View.GONE);
				}
			} else if (msg.what == 1) {
				util.showToast(Dustbin_Activity.this, "请至少选择一项");
			} else if (msg.what == 3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Dustbin_Activity.this);
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(msg.obj.toString());
				builder.setPositiveButton("确定", null);
				builder.show();
			}
			super.dispatchMessage(msg);
		}

	};

	public void back(View v) {
		finish();
	}

	/**
	 * Each call starts a new thread. getList always returns a list, so message 0 is always posted.
	 */
	public void refresh() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				List<APP_bean> list_temp = getList();
				if (list_temp != null) {
					Message msg = new Message();
					msg.obj = list_temp;
					msg.what = 0;
					refresh.sendMessage(msg);
				}
			}
		}.start();
	}

}
