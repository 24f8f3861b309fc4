/*
 * Scans shared storage on three background threads for four groups of removable data, lists them
 * in a grouped list and deletes what the user ticks. onCreate builds the four parent groups,
 * copies two bundled databases and starts the scans: top-level /sdcard folders matched against
 * app_folder.db, per-app paths from app_cache.db for each launcher app, and a walk of /sdcard
 * through util.getApkList for installer packages and big files. Each thread posts progress as
 * message 0 and its own completion message (3, 4 or 2) to handler. Once all three completion flags
 * are set, message 8 shows the total and expands the groups. Clearing copies the ticked items,
 * deletes them on worker threads, animates the rows and then opens AdvertActivity through message
 * 5.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallania.uninstall.bean.Bean_bigfile_group;
import com.tallania.uninstaller.adapter.Adapter_dustClear;
import com.tallania.uninstaller.db.uninstall_DB;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import speedmaster.waveview.WaveView;

public class DustbinClearActivity extends Activity {
	private TextView message;
	/**
	 * Byte total of the found big files. It is recomputed only in message 2 and is added to
	 * sizeTotal for display in message 8; passing it to getApkList hands over a copy of the
	 * double, so that call cannot change it.
	 */
	public static double bigfileSize;
	/**
	 * Byte total of the three scans, added to by the leftover and cache threads and by message 2,
	 * and shown by the wave view and message 8.
	 */
	private double sizeTotal;
	private ExpandableListView listview;
	/**
	 * Four group maps whose indexes 0 to 3 match the index used by getSelect, setSelect,
	 * deleteFile and adapter.setScanFlag; "flag" is the group's tick.
	 */
	private List<Map<String, Object>> parent;
	private Adapter_dustClear adapter;
	private Set<Integer> tempBigfileId;// 缓存大文件id的标记
	private List<Bean_bigfile_group> bigFile_type;
	private TextView dusclear_danwei;
	private TextView size_Boll;
	private WaveView waveview;
	private PackageManager pm;
	/**
	 * Item maps share the keys "flag", "cacheSize", "List", "packageName", "FilePath" and
	 * "apkPath"; "cacheSize" is formatted text in canliu but a Long in huancun, and message 2
	 * casts it to Long for apk and bigFile.
	 */
	private List<Map<String, Object>> apk, canliu, huancun, bigFile;
	private boolean parentSelected = false;
	private ProgressBar bar;
	/**
	 * Cleared by each completion message and set only at the end of message 8, so clearing waits
	 * until the results are on screen.
	 */
	private boolean displayFlag;
	private boolean baiduchapingFlag = false;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		// Must run before findid, which hands parent to the adapter.
		initParent();
		setContentView(R.layout.activity_dustbinclear);
		findid();
		// 扫描前把随应用发布的两个数据库放到下面打开的位置
		util.copyDB(this, R.raw.app_folder, "app_folder.db");
		util.copyDB(this, R.raw.app_cache, "app_cache.db");
		// 拿到残留文件
		getCanliu("/data/data/" + getPackageName() + "/databases/app_folder.db");
		// 拿到要清理的缓存文件
		initData(0, "/data/data/" + getPackageName() + "/databases/"
				+ "app_cache.db");
		// 获取安装包列表
		getAPK();
		// The same extra also decides where message 5 and finishThis send the user.
		if (getIntent().getBooleanExtra("notification", false)) {
			MobclickAgent.onEvent(this, "notification_qingli");
		}
	}

	private void initParent() {
		parent = new ArrayList<Map<String, Object>>();
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "残留文件");
		map4.put("flag", true);
		parent.add(map4);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "应用缓存");
		map1.put("flag", true);
		parent.add(map1);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "安装包清理");
		map3.put("flag", true);
		parent.add(map3);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "大文件清理");
		// The big-file group starts unticked, so getSelect(3, false) is false until the user ticks
		// it.
		map2.put("flag", false);
		parent.add(map2);

	}

	private void findid() {
		bar = (ProgressBar) findViewById(R.id.dusClear_progress);
		message = (TextView) findViewById(R.id.dusClear_message);
		listview = (ExpandableListView) findViewById(R.id.dusClear_listview);
		dusclear_danwei = (TextView) findViewById(R.id.dusclear_danwei);
		size_Boll = (TextView) findViewById(R.id.dusClear_size);
		waveview = (WaveView) findViewById(R.id.wave_view);
		pm = getPackageManager();
		sizeTotal = new Double(0);
		bigfileSize = new Double(0);
		// The scan threads add to these while the adapter reads them, so each is synchronized.
		huancun = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
		canliu = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
		apk = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
		bigFile = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
		tempBigfileId = new TreeSet<Integer>();
		bigFile_type = Collections.synchronizedList(new ArrayList<Bean_bigfile_group>());
		// The adapter gets these same list objects, so items the threads add appear once message 1
		// calls notifyDataSetChanged.
		adapter = new Adapter_dustClear(this, parent, apk, canliu, huancun,
				bigFile_type, bigFile);
		listview.setAdapter(adapter);
	}

	/**
	 * 拿到残留文件目录
	 * 
	 * @param str
	 */
	public void getCanliu(final String str) {
		// Each top-level entry of /sdcard gets its own database open, query and close; the thread
		// ends with message 3 even when /sdcard cannot be listed, so this group is always marked
		// finished.
		new Thread() {
			@Override
			public void run() {
				String sdString = "/sdcard";
				File sdFile = new File(sdString);
				// 得到sd中的所有文件名,匹配数据库中的文件名
				File[] files = sdFile.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						String string = files[i].toString();
						// 连接数据库，查询残留文件目录。
						uninstall_DB db = new uninstall_DB(
								DustbinClearActivity.this, str);
						//去除xxx文件名前面的/sdcard
						String filePath = db.queryfolder(
								DustbinClearActivity.this,
								string.substring(string.lastIndexOf("/")));
						db.close();
						// 如果残留文件存在则存入列表。
						if (filePath != null) {
							File file = new File("/sdcard" + filePath);
							if (file.exists()) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("List", null);
								// The size is measured on the top-level entry itself, while
								// existence was checked on "/sdcard" plus the returned path.
								long temp = util.getAutoFileOrFilesSize(files[i]
										.getAbsolutePath().toString());
								item.put("cacheSize",
										util.FormetFileSize(temp));
								item.put("flag", true);
								item.put("packageName", null);
								item.put("FilePath", filePath);
								sizeTotal += temp;
								canliu.add(item);
							}
							// 发送扫描进度消息。
							sendHandler(filePath);
						}
					}
				}
				handler.sendEmptyMessage(3);
			}
		}.start();
	}

	/**
	 * 扫描安装包文件
	 */
	private void getAPK() {
		new Thread() {

			@Override
			public void run() {
				// 拿到SD目录
				File f = new File("/sdcard");
				try {
					// 数据单位为字节
					long Minbigfilesize = Contact
							.getBigfileSize(DustbinClearActivity.this) * 1024 * 1024;
					// 开始遍历所有文件。
					util.getApkList(bigFile_type, tempBigfileId,
							Minbigfilesize, handler, apk, bigFile, bigfileSize,
							f);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("扫描完apk 输出size大小", "==" + sizeTotal);
				handler.sendEmptyMessage(2);
			}

		}.start();

	}

	// 使用线程查询手机内所有应用的缓存
	private void initData(int type, String str) {
		// The database is opened on the calling thread and closed by the worker after its loop.
		final uninstall_DB db = new uninstall_DB(DustbinClearActivity.this,
				str);
		new Thread() {
			@Override
			public void run() {
				Intent mainintent = new Intent(Intent.ACTION_MAIN, null);
				mainintent.setAction(Intent.ACTION_MAIN);
				mainintent.addCategory(Intent.CATEGORY_LAUNCHER);
				final List<ResolveInfo> listAppcations = pm
						.queryIntentActivities(mainintent, 0);
				for (int j = 0; j < listAppcations.size(); j++) {
					long sizeTemp = 0;
					ResolveInfo info = listAppcations.get(j);
					ApplicationInfo ai = info.activityInfo.applicationInfo;
					Map<String, Object> map = new HashMap<String, Object>();
					String packageName = ai.packageName; // 包名
					if (packageName != null) {
						// Each returned path is relative to /sdcard; the app's size is the sum
						// over all of them.
						List<String> query = db.getpath(packageName);
						if (query != null && query.size() > 0) {
							for (int k = 0; k < query.size(); k++) {
								sizeTemp += util
										.getAutoFileOrFilesSize("/sdcard"
												+ query.get(k));
							}
							map.put("List", query);
							map.put("cacheSize", sizeTemp);
							map.put("flag", true);
							sizeTotal += sizeTemp;
							map.put("packageName", packageName);
							// sizeTotal has already taken the sum, but only apps with a nonzero
							// sum get a row.
							if (sizeTemp > 0) {
								huancun.add(map);
							}
						}
					}
					// Progress is posted for every launcher app, including those with no database
					// entry.
					sendHandler((String) ai.loadLabel(pm));
				}
				db.close();
				handler.sendEmptyMessage(4);
			}

		}.start();

	}

	/**
	 * 发送扫描进度消息。
	 * 
	 * @param loadLabel
	 */
	private void sendHandler(String loadLabel) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = loadLabel;
		handler.sendMessage(msg);
	}

	// 处理扫描和清理消息
	public Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Progress from a thread still running after the scans were cancelled is ignored.
				if (apkFlag && canliuFlag && huancunFlag) break;
				message.setText("正在扫描 " + (String) msg.obj);
				// The text must parse as a number; during scanning it only counts progress
				// messages, one per message, until message 8 replaces it with the size.
				double dt = Double.parseDouble(size_Boll.getText().toString());
				Log.e("saomiao：", "输出zhong：" + dt);
				size_Boll.setText("" + (dt + 1));
				dusclear_danwei.setText("k");
				waveview.setProgress(util.getSize(DustbinClearActivity.this,
						sizeTotal));
				bar.setProgress(bar.getProgress() + 1);
				break;
			case 1:
				adapter.setList(apk, canliu, huancun, bigFile_type, bigFile);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// 安装包清理
				if (!apkFlag) {
					apkFlag = true;
					// The sizes of the found installer packages and big files join the total.
					for (Map<String, Object> map : apk) {
						sizeTotal += (Long) map.get("cacheSize");
					}
					// Reset before summing so the total is not doubled.
					bigfileSize = 0;
					for (Map<String, Object> map : bigFile) {
						bigfileSize += (Long) map.get("cacheSize");
					}
					displayFlag = false;
					adapter.setScanFlag(2, false);
					sendEmptyMessage(1);
					// Each of the three completions adds 30 on top of one per progress message.
					bar.setProgress(bar.getProgress() + 30);
					// Whichever scan finishes last triggers message 8.
					if (apkFlag && canliuFlag && huancunFlag) {
						sendEmptyMessage(8);
					}
				}
				break;
			case 3:
				// 残留文件
				if (!canliuFlag) {
					canliuFlag = true;
					displayFlag = false;
					adapter.setScanFlag(0, false);
					sendEmptyMessage(1);
					bar.setProgress(bar.getProgress() + 30);
					if (apkFlag && canliuFlag && huancunFlag) {
						sendEmptyMessage(8);
					}
				}
				break;
			case 4:
				// 应用缓存
				if (!huancunFlag) {
					huancunFlag = true;
					displayFlag = false;
					adapter.setScanFlag(1, false);
					sendEmptyMessage(1);
					bar.setProgress(bar.getProgress() + 30);
					if (apkFlag && canliuFlag && huancunFlag) {
						sendEmptyMessage(8);
					}
				}
				break;
			case 5:
				// 跳转广告页
				Intent intent = new Intent(DustbinClearActivity.this,
						AdvertActivity.class);
				// 标志跳到广告页面
				intent.putExtra("flag", true);
				// 判断进入广告界面是否是从快速清理进行跳转
				intent.putExtra(
						"startFlag",
						getIntent().getBooleanExtra("startFlag", false)
								|| getIntent().getBooleanExtra("notification",
										false));
				startActivity(intent);
				finish();
				break;
			case 6:
				util.showToast(DustbinClearActivity.this, "请至少选择一项");
				break;
			case 7:
				// 清理完的时候，所有文件执行一个动画
				View view = listview.getChildAt(msg.arg1);
				if (view != null) {
					Animation animation = util.getDeleteAnim();
					view.startAnimation(animation);
				}
				break;
			case 8:
				waveview.setProgress(util.getSize(DustbinClearActivity.this,
						sizeTotal));
				adapter.setList(apk, canliu, huancun, bigFile_type, bigFile);
				// Setting the adapter again rebuilds the list from the refreshed data.
				listview.setAdapter(adapter);
				// The text is split on the assumption that its last two characters are the unit,
				// e.g. "12.50MB" gives 12.5 and "MB".
				String temptext = util.FormetFileSize(sizeTotal + bigfileSize);
				double handler2Size = Double.parseDouble(temptext.substring(0,
						temptext.length() - 2));
				String MK = temptext.substring(temptext.length() - 2);
				size_Boll.setText(handler2Size + "");
				dusclear_danwei.setText(MK);
				message.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
				for (int i = 0; i < parent.size(); i++) {
					listview.expandGroup(i);
				}
				// With nothing found in any group, the screen moves straight on to message 5
				// unless it is already finishing.
				if (apk.size() == 0 && huancun.size() == 0 && canliu.size() == 0
						&& bigFile.size() == 0) {
					if (!isFinishing()) {
						handler.sendEmptyMessage(5);
					}
				}

				displayFlag = true;
				break;

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从大文件详情返回：有文件勾选的类型随之勾选，父项在有类型勾选时勾选
		Set<Integer> ticked = new TreeSet<Integer>();
		for (Map<String, Object> map : bigFile) {
			if ((Boolean) map.get("flag")) {
				ticked.add(util.getbigfileId((String) map.get("apkPath")));
			}
		}
		for (Bean_bigfile_group type : bigFile_type) {
			type.setFlag(ticked.contains(type.getType_int()));
		}
		parent.get(3).put("flag", !ticked.isEmpty());
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 返回按钮，关闭当前界面。
	 * 
	 * @param v
	 */
	public void dustbing_set(View v) {
		// Closes without the scan-in-progress dialog that back and the back key show.
		finish();
	}

	private boolean huancunFlag, apkFlag, canliuFlag;

	/**
	 * 清理按钮，删除选中的文件
	 * 
	 * @param v
	 */
	public void apkclear_clear(View v) {
		MobclickAgent.onEvent(this, "dustbinclear_clear");
		Log.e("清除目录文件", "清除目录");
		// All three scans must be finished and message 8 must have shown the results.
		if (apkFlag && huancunFlag && canliuFlag && displayFlag) {
			if (getSelect(3, false) || getSelect(2, false)
					|| getSelect(1, false) || getSelect(0, false)) {
				// Each call copies its group's ticked items before setSelect below changes any
				// flag.
				deleteFile(3, bigFile);
				deleteFile(2, apk);
				deleteFile(1, huancun);
				deleteFile(0, canliu);

				// Groups are collapsed so the animated rows of message 7 are the group rows.
				for (int i = 0; i < parent.size(); i++) {
					listview.collapseGroup(i);
				}
				setSelect(3);
				setSelect(2);
				setSelect(1);
				setSelect(0);
				// Posts message 7 for each group 100 ms apart, about 400 ms for four, then leaves
				// through message 5.
				new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < parent.size(); i++) {
							Message msg = new Message();
							msg.what = 7;
							msg.arg1 = i;
							handler.sendMessage(msg);
							try {
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						handler.sendEmptyMessage(5);
					};
				}.start();
			} else {
				handler.sendEmptyMessage(6);
			}
		} else {
			util.showToast(this, "正在扫描，请稍后");
		}
	}

	/**
	 * 根据父列表的索引删除文件
	 * 
	 * @param index
	 */
	private void deleteFile(final int index,
			final List<Map<String, Object>> list) {
		parentSelected = getSelect(index, false);
		final List<Map<String, Object>> deleteFileList = new ArrayList<Map<String, Object>>();
		// Only the items whose "flag" reads as true are copied, here on the UI thread, so setSelect
		// changing a flag afterwards cannot keep a checked item from being deleted.
		for (Map<String, Object> map : list) {
			// Reading the flag as text accepts the Boolean stored in the map.
			if (map.get("flag").toString().contains("true"))
				deleteFileList.add(map);
		}
		new Thread() {
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();

			@Override
			public void run() {
				for (Map<String, Object> map : deleteFileList) {
					Log.e("清除目录文件", "清除目录:" + map.get("packageName"));
						// Only cache items carry a path list; it is read only in case 1.
						List<String> temp = (List<String>) map.get("List");
						switch (index) {
						case 0:
							// Leftover paths are relative to /sdcard and start with a slash, while
							// cache paths get a slash added; installer and big-file paths are
							// absolute.
							util.DeleteFile(new File("/sdcard"
									+ (String) map.get("FilePath")));
							break;
						case 1:
							// 删除小文件
							for (String path : temp) {
								util.DeleteFile(new File("/sdcard/" + path));
							}
							break;
						case 2:
							// 删除安装包
							String packPath = (String) map.get("apkPath");
							util.DeleteFile(new File(packPath));
							break;
						case 3:
							// 删除大文件
							util.DeleteFile(new File((String) map.get("apkPath")));
							break;
						}
				}
			}
		}.start();
	}

	/**
	 * 检测当前父级列表是否有选中项
	 * 
	 * @return true为选中
	 */
	@SuppressWarnings("unchecked")
	public boolean getSelect(int index, boolean falg) {
		// With falg false the result is just the group tick; with falg true the group must be
		// ticked and at least one item, or for index 3 a big-file type, ticked. An index outside 0
		// to 3 gives false.
		boolean CanFlag = false;
		switch (index) {
		case 0:
			Map<String, Object> parent1 = adapter
					.getparent().get(index);
			if ((Boolean) parent1.get("flag")) {
				if (!falg) {
					CanFlag = true;
				}
				for (int i = 0; i < canliu.size(); i++) {
					if ((Boolean) canliu.get(i).get("flag")) {
						CanFlag = true;
						break;
					}
				}
			}
			return CanFlag;
		case 1:
			Map<String, Object> parent2 = adapter
					.getparent().get(index);
			if ((Boolean) parent2.get("flag")) {
				if (!falg)
					CanFlag = true;
				for (int i = 0; i < huancun.size(); i++) {
					if ((Boolean) huancun.get(i).get("flag")) {
						CanFlag = true;
						break;
					}
				}
			}
			return CanFlag;
		case 2:
			Map<String, Object> parent3 = adapter
					.getparent().get(index);
			if ((Boolean) parent3.get("flag")) {
				if (!falg)
					CanFlag = true;
				for (int i = 0; i < apk.size(); i++) {

					if ((Boolean) apk.get(i).get("flag")) {
						CanFlag = true;
						break;
					}
				}
			}
			return CanFlag;
		case 3:
			Map<String, Object> parent4 = adapter
					.getparent().get(index);
			if ((Boolean) parent4.get("flag")) {
				if (!falg)
					CanFlag = true;
				for (int i = 0; i < bigFile_type.size(); i++) {

					if (bigFile_type.get(i).isFlag()) {
						CanFlag = true;
						break;
					}
				}
			}
			return CanFlag;
		}
		return false;
	}

	// 只取消每个列表第一项的选中
	private void setSelect(int index) {
		// Also unticks the group itself, which is what later getSelect calls see.
		switch (index) {
		case 0:
			if (canliu.size() > 0) {
				canliu.get(0).put("flag", false);
			}
			break;
		case 1:
			if (huancun.size() > 0) {
				huancun.get(0).put("flag", false);
			}
			break;
		case 2:
			if (apk.size() > 0) {
				apk.get(0).put("flag", false);
			}
			break;
		case 3:
			if (bigFile_type.size() > 0) {
				bigFile_type.get(0).setFlag(false);
			}
			break;
		}
		if (parent.size() > index) {
			parent.get(index).put("flag", false);
		}
	}

	public void back(View v) {
		finishThis();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Acts only on key release, but the press is consumed too, so the default back handling
		// never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			Log.e("dispatchKeyEvent", "KEYCODE_BACK");
			finishThis();
		}
		// Only the back key is consumed here; other keys go on as usual.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	private boolean finishThis() {
		if (!baiduchapingFlag) {
			// While any scan is unfinished, a confirm dialog is shown instead of leaving; its
			// buttons lead to temp_ok and temp_cancel.
			if (!huancunFlag || !apkFlag || !canliuFlag) {
				AlertDialog.Builder build = new AlertDialog.Builder(this);
				View view = LayoutInflater.from(this).inflate(
						R.layout.activity_temp, null);
				build.setView(view);
				Button ok = (Button) view.findViewById(R.id.temp_ok);
				Button cancel = (Button) view.findViewById(R.id.temp_cancel);
				TextView content = (TextView) view.findViewById(R.id.temp_text);
				content.setText("正在扫描，是否现在停止扫描?");
				ok.setText("继续扫描");
				cancel.setText("取消扫描");
				// Avoids stacking a second dialog on repeated back presses.
				if (dialog == null || !dialog.isShowing()) {
					dialog = build.create();
					dialog.show();
				}
				
			} else {
				if (!baiduchapingFlag) {
					// 判断进入广告界面是否是从快速清理进行跳转
					if (getIntent().getBooleanExtra("startFlag", false)
							|| getIntent().getBooleanExtra("notification",
									false)) {
						Intent intent = new Intent(this,
								Introductory_page.class);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				} else {
					// 重置插屏广告标志
					baiduchapingFlag = false;
				}
			}
		}
		return true;
	}

	public void temp_cancel(View v) {
		// Marking every scan finished makes handler ignore later progress and completion messages
		// from threads still running. Because message 2 then finds apkFlag set, installer and
		// big-file sizes are not added, and message 8 shows whatever has been found so far.
		huancunFlag = true;
		apkFlag = true;
		canliuFlag = true;
		adapter.setScanFlag(0, false);
		adapter.setScanFlag(1, false);
		adapter.setScanFlag(2, false);
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(8);
		dialog.dismiss();
	}

	public void temp_ok(View v) {
		// Only closes the dialog; the scans keep running.
		dialog.dismiss();
	}

}
