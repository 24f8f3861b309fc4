/*
 * Scans running services, lists non-system apps that use memory, and lets the user pick some of
 * them to stop. A background thread filters the services and adds an entry for each kept app to
 * listPackageName. It posts messages that the main-thread handler uses to update the progress
 * text, the list and the memory percentage. Message 6 ends the scan by setting saomiaoFlag to 1,
 * and Jiasu_clear and finishThis both check that flag. TempPackageName holds the selected package
 * names; the scan, the list clicks and the clear threads all read or change it.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.tallania.uninstaller.adapter.Adapter_JiaSu;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.SDAndMemoryUril;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import speedmaster.waveview.WaveView;

public class Jiasu extends Activity {
	private PackageManager packageManager;
	private ActivityManager activityManager;
	private TextView jiasu_size;
	private TextView jiasu_danwei;
	private ListView listview;
	private Adapter_JiaSu adapter;
	private ProgressBar bar;
	private TextView jiasu_message;
	/**
	 * 0 while scanning, 1 once message 6 has been handled. Messages 3 and 4 only act while it is
	 * 0, and Jiasu_clear refuses to run until it is 1.
	 */
	private int saomiaoFlag = 0;
	/**
	 * Package names currently selected for stopping. Every scanned entry starts selected, and list
	 * clicks add or remove names.
	 */
	private List<String> TempPackageName;
	private WaveView wave;
	private Button dusClear_button;
	AlertDialog dialog;
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 5:
				jiasu_message.setText("正在扫描 " + (String) msg.obj);
				break;
			case 3:
				if (saomiaoFlag == 0) {
					// The adapter gets a copy of the list, so later scan additions do not change
					// it until the next message 3. The maps themselves are shared, so a "select"
					// change made through the adapter also shows in listPackageName.
					List<Map<String, Object>> tempsList = new ArrayList<Map<String, Object>>();
					tempsList.addAll(listPackageName);
					adapter.setList(tempsList);
					adapter.notifyDataSetChanged();
				}
				break;
			case 0:
				// Extras carried in: if either startFlag or notification was set, the next screen
				// receives startFlag true.
				Intent i = new Intent(Jiasu.this, AdvertActivity.class);
				if (getIntent().getBooleanExtra("startFlag", false) | getIntent().getBooleanExtra("notification", false)) {
					i.putExtra("startFlag", true);
				} else {
					i.putExtra("startFlag", false);
				}
				i.putExtra("flag", false);
				startActivity(i);
				finish();
				break;
			case 6:
				jiasu_message.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
				saomiaoFlag = 1;
				break;
			case 4:
				if (saomiaoFlag == 0) {
					// When the scan has ended (arg1 1) with no process added to caseSize, message 4
					// also sends message 0, which leaves this screen.
					if (caseSize == 0 && msg.arg1 == 1) {
						handler.sendEmptyMessage(0);
					}
					
					double MemoryPercent = SDAndMemoryUril.getMemoryPercent(Jiasu.this);
					
					jiasu_size.setText(MemoryPercent + "");
				jiasu_danwei.setText("%");
			}
			break;
		case 1:
			// getChildAt counts only the rows now on screen, so arg1 5 returns null and skips the
			// animation when fewer than six rows are visible.
			View view = listview.getChildAt(msg.arg1);
			if (view != null) {
				Animation animation = util.getDeleteAnim();
				view.startAnimation(animation);
			}
			break;
		}

	}
};

/**
 * One map per kept app, with keys packageName, select, pid and CashSize. The scan thread appends
 * to it, and Jiasu_clear uses it to find each pid.
 */
private List < Map<String, Object>> listPackageName;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	util.setStatus(this);
	baiduCHAPING(); // 百度插屏广告
	setContentView(R.layout.activity_jiasu);
	saomiaoFlag = 0;
	findId();
	// The scan runs off the main thread, so all of its UI changes go through handler messages.
	new Thread() {
		public void run() {
			getRunningAPP();
		}
	}.start();
}



private InterstitialAd interAd;
private boolean baiduchapingFlag = false;
private String adPlaceId = "YOUR_AD_PLACE_ID";
private void baiduCHAPING() {
	interAd = new InterstitialAd(this, adPlaceId); // 百度广告初始化
	// onAdPresent and onAdReady set baiduchapingFlag and onAdDismissed clears it. finishThis uses
	// that flag to ignore back presses while the interstitial is up.
	interAd.setListener(new InterstitialAdListener() {
		public void onAdClick(InterstitialAd arg0) {
			Log.e("onAdClick", "onAdClick");
			MobclickAgent.onEvent(Jiasu.this, "chaping_baidu_Click");
		}

		public void onAdDismissed() {
			baiduchapingFlag = false;
			Log.e("onAdDismissed", "onAdDismissed");
			MobclickAgent.onEvent(Jiasu.this, "chaping_baidu_Dismissed");
		}

		public void onAdFailed(String arg0) {
			Log.e("onAdFailed", "onAdFailed");
			MobclickAgent.onEvent(Jiasu.this, "chaping_baidu_Failed");
		}

		public void onAdPresent() {
			baiduchapingFlag = true;
			Log.e("onAdPresent", "onAdPresent");
			MobclickAgent.onEvent(Jiasu.this, "chaping_baidu_Present");
		}

		@SuppressWarnings("static-access")
		public void onAdReady() {
			baiduchapingFlag = true;
			Log.e("onAdReady", "onAdReady");
			if (interAd.isAdReady()) {
				interAd.showAd(Jiasu.this);
			} else {
				interAd.loadAd();
			}
		}
	});

	interAd.loadAd(); // 百度广告加载
	// If no ad is ready right after the first load, a second load is requested; onAdReady shows
	// the ad later.
	if (interAd.isAdReady() == true) {
		interAd.showAd(Jiasu.this);
	} else {
		interAd.loadAd();
	}
}

private void findId() {
	dusClear_button=(Button) findViewById(R.id.dusClear_button);
	bar = (ProgressBar) findViewById(R.id.jiasu_progress);
	listPackageName = new ArrayList<>();
	jiasu_size = (TextView) findViewById(R.id.jiasu_size);
	jiasu_danwei = (TextView) findViewById(R.id.jiasu_danwei);
	jiasu_message = (TextView) findViewById(R.id.jiasu_message);
	activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	listview = (ListView) findViewById(R.id.Jiasu_listview);
	wave = (WaveView) findViewById(R.id.wave_view);
	// The wave level is set once to 30 and is not changed anywhere else in this class.
	wave.setProgress(30);
	adapter = new Adapter_JiaSu(this);
	listview.setAdapter(adapter);
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map<String, Object> map = adapter.getList().get(position);
			// Toggles the row. A deselected entry loses its name from TempPackageName; a selected
			// one regains it and recolours the clear button. Deselecting leaves the button colour
			// unchanged.
			if (map.get("select").toString().contains("true")) {
				TempPackageName.remove((String) map.get("packageName"));
				map.put("select", "false");
			} else {
				TempPackageName.add((String) map.get("packageName"));
				map.put("select", "true");

				dusClear_button.setBackgroundColor(getResources().getColor(R.color.main_bg));

			}
			adapter.notifyDataSetChanged();
		}

	});
}

private void getRunningAPP() {
	TempPackageName = new ArrayList<>();
	packageManager = getPackageManager();
	// The whitelist comes from the comma-separated asset app_canliu.txt; a package name listed
	// there is never offered.
	List<String> whitePkg = Arrays.asList(JIasu_whitepkg.getFromAsset(this, "app_canliu.txt").split(","));
	ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	// At most 30 services are read. The progress bar counts services, not kept apps.
	List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(30);
	bar.setMax(list.size());
	for (int i = 0, j = list.size(); i < j; i++) {
		bar.setProgress(i);
		ActivityManager.RunningServiceInfo runService = list.get(i);
		String packageName = list.get(i).service.getPackageName();
		int tempSize = util.getProcessMemUsage(activityManager, runService.pid);
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
			// Skip order: this app itself, system apps, a package already listed through another
			// service, whitelisted packages, and processes reporting zero memory.
			if (packageName != null && info != null) {
				if (packageName.equals(getPackageName())) {
					continue;
				} else if (PackageUtils.isSystemApplication(packageManager, packageName)) {
					continue;
				} else if (TempPackageName.contains(packageName)) {
					continue;
				} else if (whitePkg.contains(packageName)) {
					continue;
				} else if (tempSize == 0) {
					continue;
				} else {
					caseSize += tempSize;
					Map<String, Object> map = new HashMap<>();
					map.put("packageName", packageName);
					map.put("select", "true");
					map.put("pid", runService.pid);
					// CashSize is a second reading for the pid, not the tempSize that was added to
					// caseSize, so the two can differ.
					map.put("CashSize", util.getProcessMemUsage(activityManager, runService.pid));
					sendHandler((String) info.loadLabel(packageManager));
					listPackageName.add(map);
					TempPackageName.add(packageName);

				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// These are sent for listed packages and for names that throw NameNotFoundException.
		handler.sendEmptyMessage(4);
		handler.sendEmptyMessage(3);
	}
	// The final 4 carries arg1 1 and is queued before 6. It is therefore handled while saomiaoFlag
	// is still 0, which lets the empty-result check run.
	handler.sendMessage(handler.obtainMessage(4, 1, 0));
	handler.sendEmptyMessage(6);
}

public void sendHandler(String s) {
	Message msg = new Message();
	msg.obj = s;
	msg.what = 5;
	handler.sendMessage(msg);
}

/**
 * Running sum of memory readings for kept processes. Message 4 only checks whether it is zero.
 */
private long caseSize = 0l;

/**
 * 一键清理
 *
 * @param v
 */
public void Jiasu_clear(View v) {
	MobclickAgent.onEvent(this, "Jiasu_clear");
	// Clearing needs a finished scan and at least one selected package.
	if (saomiaoFlag == 0) {
		util.showToast(this, "正在扫描 请稍后");
	} else if (TempPackageName.size() == 0) {
		util.showToast(this, "请至少选择一项");
	} else {
		new Thread() {
			@Override
			public void run() {
				// Animates rows 0 to 5, 220 ms apart. Message 0 is sent at i 5, about 1.1 s in,
				// and it opens AdvertActivity and closes this screen while the kill thread may
				// still be running.
				for (int i = 0; i < 6; i++) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = i;
					handler.sendMessage(msg);
					if (i == 5) {
						handler.sendEmptyMessage(0);
					}
					try {

						sleep(220);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		new Thread() {
			public void run() {
				StringBuffer buffer = new StringBuffer();
				// forceStopAPP receives every scanned entry, selected or not. When it returns 2,
				// nothing else is killed.
				int flag=PackageUtils.forceStopAPP(Jiasu.this, listPackageName);
				for (int i = 0; i < TempPackageName.size(); i++) {
					buffer.append(TempPackageName.get(i));
					if(flag!=2){
						activityManager.killBackgroundProcesses(TempPackageName.get(i));
						
						// Searches from the end and kills the pid of the first matching entry
						// only.
						for (int j = listPackageName.size() - 1; j >= 0; j--) {
							if (listPackageName.get(j).get("packageName").equals(TempPackageName.get(i))) {
								android.os.Process.killProcess((Integer) listPackageName.get(j).get("pid"));
								break;
							}
						}
					}
				}
			}
		}.start();
	}
}

public void jiasu_whitepkg(View v) {
	MobclickAgent.onEvent(this, "jiasu_whitepkg");
	Intent i = new Intent(this, com.tallania.uninstaller.JIasu_whitepkg.class);
	startActivity(i);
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

public void back(View v) {
	finishThis();
}

@Override
public boolean dispatchKeyEvent(KeyEvent event) {

	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
		Log.e("dispatchKeyEvent", "KEYCODE_BACK");
		finishThis();
	}
	// Every back event is consumed, down and up, so the default finish never runs. Only the up
	// event reaches finishThis.
	return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
}

private boolean finishThis() {
	// While an interstitial is up, back does nothing.
	if (baiduchapingFlag) {

	} else {
		if (saomiaoFlag == 1) {
			if (baiduchapingFlag) { // 当插屏广告处于显示状态时为true
				baiduchapingFlag = false;
			} else {
				// A launch from startup or from a notification returns to Introductory_page
				// instead of just closing.
				if (getIntent().getBooleanExtra("startFlag", false) | getIntent().getBooleanExtra("notification", false)) {
					startActivity(new Intent(this, Introductory_page.class));
					finish();
				} else {
					finish();
				}

			}
		} else {
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(R.layout.activity_temp, null);
			build.setView(view);
			Button ok = (Button) view.findViewById(R.id.temp_ok);
			Button cancel = (Button) view.findViewById(R.id.temp_cancel);
			TextView text = (TextView) view.findViewById(R.id.temp_text);
			text.setText("正在扫描，是否现在停止扫描?");
			ok.setText("继续扫描");
			cancel.setText("取消扫描");
			// A new dialog is built only when none exists or the old one is hidden, so repeated
			// back presses do not stack dialogs.
			if (dialog == null) {
				dialog = build.create();
				dialog.show();
			} else if (!dialog.isShowing()) {
				dialog = build.create();
				dialog.show();
			}

		}
	}
	return true;
}

public void temp_cancel(View v) {
	// Cancelling the scan sends the same message 6 as a normal end. The list and percentage then
	// stop updating, and clearing becomes allowed.
	handler.sendEmptyMessage(6);
	dialog.dismiss();
}

public void temp_ok(View v) {
	dialog.dismiss();
}
}
