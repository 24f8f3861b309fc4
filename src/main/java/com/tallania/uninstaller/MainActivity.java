/*
 * Runs the app's home screen. It shows memory use in a round progress bar and the app count and
 * storage sizes in a text line, and its click handlers log an analytics event before opening a
 * feature screen or the popup menu. onCreate checks for updates, syncs feedback, saves a
 * package-to-label map on a worker thread, starts CoreService, shows the resident notification
 * when it is switched on, and opens the ad activity. onStart rebinds the views and refreshes the
 * figures each time the screen becomes visible.
 */
package com.tallania.uninstaller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qy.guessyoulike.CaiNiXiHuanMainActivity;
import com.tallania.root.RootAdvert;
import com.tallania.uninstaller.service.CoreService;
import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.MainView;
import com.tallania.uninstaller.util.RoundProgressBar;
import com.tallania.uninstaller.util.SDAndMemoryUril;
import com.tallania.uninstaller.util.util;
import com.tallania.uninstaller.util.windowOfWarn;
import com.zalrirex.advert.ADMainActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.util.Log;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

import java.util.List;

public class MainActivity extends BaseActivity {

	private MainView main_more;
	private windowOfWarn pop;
	private TextView textview;

	/**
	 * Holds the time of the last back press that showed the exit toast. Starting at 0 makes the
	 * first press show it.
	 */
	private long exitTime = 0;// 设置退出时间初始值
	private long waitTime = 2000;// 设置再次退出时间间隔判断值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);// 状态栏透明
		setContentView(R.layout.main_activity);
		findId();
		savePkgAndLable();
		
		// CoreService is started here and again in onDestroy, so a start request goes out both
		// when the home screen is created and when it is destroyed.
		startService(new Intent(this, CoreService.class));
		if (Contact.getNotificationSwitch(this)) {
			util.changzhu_showNotification(this);
		}
		// The ad activity opens above the home screen every time onCreate runs.
		Intent i = new Intent(this, ADMainActivity.class);
		startActivity(i);
	}
	/**
	 * Builds JSON object text that maps each launcher activity's package name to its label, then
	 * stores it through Contact. The query and label loading run on a worker thread. Labels go
	 * through JSONObject.quote so that quotes and backslashes are escaped. There is one entry per
	 * launcher activity, so a package with two launcher activities yields two entries with the
	 * same key.
	 */
	private void savePkgAndLable(){
		new Thread(){
			public void run() {
				super.run();
				StringBuilder json = new StringBuilder();
				json.append("{");
				PackageManager pm = getPackageManager();
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);

				for (int i = 0; i < resolveInfos.size(); i++) {
					json.append("\"" + resolveInfos.get(i).activityInfo.packageName + "\":");
					json.append(JSONObject.quote(resolveInfos.get(i).loadLabel(pm).toString()));
					// A comma follows every entry except the last. With no launcher activities the
					// text is just {}.
					if(i!=resolveInfos.size()-1){
						json.append(",");
					}
				}
				json.append("}");
				Log.e("输出所有baoming","___"+json);
				Contact.setMainpkgList(MainActivity.this, json.toString());
			};
		}.start();
		
		
	}

	/**
	 * 初始化进度条、文本与“更多”红点
	 */
	private void getInstallPackage() {

		// This runs from onStart, so views are looked up and the figures recomputed every time the
		// screen returns. progressBar must be set before progressThread uses it.
		progressBar = (RoundProgressBar) findViewById(R.id.main_progressbar);
		progressBar.setMax(100);
		main_more = (MainView) findViewById(R.id.main_more);
		textview = (TextView) findViewById(R.id.main_text);
		progressThread();

		// The dot is shown or hidden from the flag stored in Contact, read again on every onStart.
		if (Contact.getMainRedBoll(this)) {
			main_more.setflag(true);
		} else {
			main_more.setflag(false);
		}
		
	}

	/***
	 * 更新内存百分比线程
	 */
	private void progressThread() {
		// The memory percentage is read on the main thread and set at once against a max of 100.
		// Only the storage sizes and the app count are computed on the worker thread.
		int sing = SDAndMemoryUril.getpercentage(this);
		Log.e("输出内存占用百分比", "==" + sing);
		progressBar.setProgress(sing);
		new Thread() {
			public void run() {
				super.run();
				String tempSpare = SDAndMemoryUril.getSDAvailableSize(MainActivity.this);
				String tempTotal = SDAndMemoryUril.getSDTotalSize(MainActivity.this);
				String data = getResources().getString(R.string.main_momory);
				// main_momory takes, in order, the installed-app count, the available storage text
				// and the total storage text. The result is posted back through runOnUiThread
				// because views may only be changed on the main thread.
				final String tempString = String.format(data, AppUtil.getTotalApp(MainActivity.this),tempSpare, tempTotal);
				runOnUiThread(new Runnable() {
					public void run() {
						textview.setText(tempString);
					}
				});
			};
		}.start();

	}

	/**
	 * This is assigned in getInstallPackage, and progressThread depends on that happening first.
	 */
	private RoundProgressBar progressBar;

	/**
	 * 自动更新与反馈同步
	 */
	private void findId() {
		// 自动更新
		UmengUpdateAgent.update(this);
		// 反馈接口
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(MainActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getInstallPackage();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Points the inherited context field back at this activity when it restarts after being
		// stopped.
		context = MainActivity.this;
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(MainActivity.this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		startService(new Intent(this, CoreService.class));
	}

	/**
	 * Back must be pressed twice within waitTime. A first press at 10000 ms is 10000 ms past the
	 * initial 0, so it shows the toast and records 10000. A second press at 11500 is only 1500 ms
	 * later, under 2000, so the activity finishes and asks ActivityManager to restart this
	 * package. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - exitTime) >= waitTime) {
				util.showToast(MainActivity.this, "再按一次退出本程序");
				exitTime = currentTime;
			} else {
				finish();

				ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				activityMgr.restartPackage(getPackageName());
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * 跟多
	 * 
	 * @param v
	 */
	public void main_more(View v) {
		// Calls Contact.setMainRedBoll and clears the dot on screen straight away. The stored flag
		// decides the dot again on the next onStart.
		Contact.setMainRedBoll(MainActivity.this);// 设置红点
		main_more.setflag(false);
		MobclickAgent.onEvent(MainActivity.this, "main_more");
		Intent intent = new Intent(this,CaiNiXiHuanMainActivity.class);
		startActivity(intent);
	}

	/**
	 * root
	 * 
	 * @param v
	 */
	public void main_root(View v) {
		MobclickAgent.onEvent(MainActivity.this, "main_root");
		Intent intent = new Intent(this,RootAdvert.class);
		startActivity(intent);
	}

	/**
	 * 专清
	 * 
	 * @param v
	 */
	public void main_apkclear(View v) {
		MobclickAgent.onEvent(MainActivity.this, "main_apkclear");
		Intent intent = new Intent(this,APKClear.class);
		startActivity(intent);
	}

	/**
	 * 卸载
	 * 
	 * @param v
	 */
	public void main_uninstall(View v) {

		MobclickAgent.onEvent(MainActivity.this, "uninstall");
		Intent intent = new Intent(this,UninstallActivity.class);
		startActivity(intent);

	}

	/**
	 * 清理
	 * 
	 * @param v
	 */
	public void main_dustbinclear(View v) {
		MobclickAgent.onEvent(MainActivity.this, "main_dustbinclear");
		Intent intent = new Intent(this,DustbinClearActivity.class);
		startActivity(intent);
	}

	/**
	 * 加速
	 * 
	 * @param v
	 */
	public void main_jiasu(View v) {
		MobclickAgent.onEvent(MainActivity.this, "main_jiasu");
		Intent intent = new Intent(this,Jiasu.class);
		startActivity(intent);
	}

	/**
	 * 弹出菜单
	 * 
	 * @param v
	 */
	public void main_menu_onclick(View v) {
		// 获得控件的绝对位置坐标,获取一个数组，包含x,y
		int location[] = new int[2];
		// The popup is anchored at the menu button's left edge, directly below it: y plus the
		// button's height.
		v.getLocationOnScreen(location);
		int x = location[0];// 获得x轴坐标
		int y = location[1];// 获得y轴坐标
		// 调用弹框类，显示窗口
		pop = new windowOfWarn(MainActivity.this, R.layout.pop_feedback);
		pop.show(v, x, v.getHeight() + y );
	}

	/**
	 * 设置
	 * 
	 * @param v
	 */
	public void pop_set(View v) {
		MobclickAgent.onEvent(MainActivity.this, "main_set");
		Intent set = new Intent(this,DustbinClearSetActivity.class);
		startActivity(set);
		// pop is created only by main_menu_onclick, so this handler and the other pop_ handlers
		// assume the menu has been opened.
		pop.dismissThis();
	}

	// 直接进入其他应用的方法
	public static void openApp(Context mContext, String PackageName) {
		// Starts the given package's launcher activity. When the package has no launch intent, for
		// example because it is not installed, nothing happens.
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent();
		intent = packageManager.getLaunchIntentForPackage(PackageName);
		if (intent != null) {
			mContext.startActivity(intent);
		}
	}

	/**
	 * 问题反馈
	 * 
	 * @param v
	 */
	public void pop_wenti(View v) {
		MobclickAgent.onEvent(MainActivity.this, "pop_wenti");
		Intent i = new Intent(this,Pop_wenti.class);
		startActivity(i);
		pop.dismissThis();
	}

	/**
	 * 意见反馈
	 * 
	 * @param v
	 */
	public void pop_fankui(View v) {
		MobclickAgent.onEvent(MainActivity.this, "pop_fankui");
		FeedbackAgent agent = new FeedbackAgent(MainActivity.this);
		agent.startFeedbackActivity();
		pop.dismissThis();
	}

	/**
	 * 关于
	 * 
	 * @param v
	 */
	public void pop_our(View v) {
		MobclickAgent.onEvent(MainActivity.this, "pop_our");
		Intent i = new Intent(this,OurActivity.class);
		startActivity(i);
		pop.dismissThis();
	}
	
	public void main_menu_yanji(View v){
		// Unlike the pop_ handlers, this one is not tied to the popup and dismisses nothing.
		MobclickAgent.onEvent(MainActivity.this, "main_menu_yanji");
		Intent i = new Intent(this,YanjiActivity.class);
		startActivity(i);
	}
}
