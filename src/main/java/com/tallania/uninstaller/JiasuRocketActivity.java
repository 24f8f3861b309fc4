/*
 * Runs a quick background clean, shown as a rocket launch. If AppUtil.getPackaeInfo returns true
 * for the fixed package name, the screen instead hands a download request to AppUtil.downAPP and
 * closes at once. Otherwise jiasu() starts a worker thread that picks non-system service processes
 * with non-zero memory, reports their count and total to handler h, and then kills them in a
 * second thread. Delayed messages hide the rocket at 2 s, show the result toast, and close the
 * activity at 4 s.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiasuRocketActivity extends Activity {
	private PackageManager packageManager;
	private ActivityManager activityManager;
	private ImageView rocket;
	private ImageView somke;
	private ImageView jiasu_fire;
	private TextView toast_message;
	private LinearLayout jiasu_toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean packageFlag = AppUtil.getPackaeInfo(this, "com.speedmaster");
		if(packageFlag){
			AppUtil.downAPP(this,"http://downloads.example/test/app/3", "com.speedmaster", "安卓优化清理大师", "1.87MB");
			finish();
		}else{
			MobclickAgent.onEvent(this, "notification_jiasu");
			activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			packageManager = getPackageManager();
			// jiasu() starts before the views are looked up. This works because h handles messages
			// on the main thread only after onCreate returns, by which time toast_message and
			// jiasu_toast are assigned.
			jiasu();
			setContentView(R.layout.activity_jiasurocket);
			jiasu_toast=(LinearLayout)findViewById(R.id.jiasu_toast);
			rocket = (ImageView) findViewById(R.id.jiasu_rocket);
			somke = (ImageView) findViewById(R.id.jiasu_smoke);
			jiasu_fire=(ImageView) findViewById(R.id.jiasu_fire);
			toast_message = (TextView) findViewById(R.id.toast_message);
			rocketMove();
			// Timeline: rocket, smoke and fire hidden at 2000 ms, toast shown at 2000 ms if it has
			// text, activity closed at 4000 ms.
			h.sendEmptyMessageDelayed(0, 2000);
			h.sendEmptyMessageDelayed(3, 2000);
			h.sendEmptyMessageDelayed(1, 4000);
		}
		
	}
	private Handler h = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				rocket.setVisibility(View.GONE);
				somke.setVisibility(View.GONE);
				jiasu_fire.setVisibility(View.GONE);
				break;
			case 2:
				// arg1 is the number of packages cleaned and obj the memory total in bytes. A
				// count of 0 uses the separate jiasu_toast_0 text.
				if (msg.arg1 == 0) {
					String data = getResources().getString(R.string.jiasu_toast_0);
					toast_message.setText(data);
					
				} else {
					String data = getResources().getString(R.string.jiasu_toast);
					String tempString = String.format(data, msg.arg1, util.FormetFileSize((Long) msg.obj));
					toast_message.setText(tempString);
				}
				break;
				case 3:
					// Message 3 arrives twice, once right after the worker's message 2 and once at
					// 2000 ms. The toast appears only after message 2 has filled in its text.
					if(!toast_message.getText().toString().isEmpty()){
						jiasu_toast.setVisibility(View.VISIBLE);
					}
					
					break;
				case 1:
					finish();
				break;
			}
		}
	};
	public void jiasu_toast(View v){
		Intent i=new Intent(this,DustbinClearActivity.class);
		startActivity(i);
	}
	public void rocketMove() {
		// Rocket and fire share one translation of 1500 pixels upward over 2000 ms, which ends
		// when message 0 hides them.
		TranslateAnimation animation = new TranslateAnimation(0.1f, 0.1f, 0, -1500);
		animation.setDuration(2000);
		rocket.startAnimation(animation);
		jiasu_fire.startAnimation(animation);
		AlphaAnimation animationle = new AlphaAnimation(0f, 1f);
		animationle.setDuration(600);
		AlphaAnimation animationout = new AlphaAnimation(1f, 0f);
		animationout.setDuration(900);
		
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animationle);
		animationSet.addAnimation(animationout);
		// The set's 2000 ms duration replaces the 600 and 900 ms of the children. The fade-in and
		// fade-out start together and run over the same span.
		animationSet.setDuration(2000);
		somke.setAnimation(animationSet);
	}

	private void jiasu() {
		Log.e("handler", "开始清理");
		new Thread() {
			public void run() {
				// At most 50 services are examined. Unlike Jiasu, no whitelist is applied; a package
				// and pid with several services are counted once.
				List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(50);
				long cache = 0;
				final List<Map<String, Object>> TempPackageName = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					int tempSize = util.getProcessMemUsage(activityManager, list.get(i).pid);
					String packageNaame = list.get(i).service.getPackageName();
					if (packageNaame.equals(getPackageName())) {
						continue;
					} else if (PackageUtils.isSystemApplication(packageManager, packageNaame)) {
						continue;
					} else if (tempSize == 0) {
						continue;
					} else {
						Map<String, Object> map = new HashMap<>();
						map.put("packageName", list.get(i).service.getPackageName());
						map.put("pid", list.get(i).pid);
						// HashMap equality compares contents, so a second service with the same
						// package and pid is skipped before its memory is added to cache.
						if (TempPackageName.contains(map)) continue;
						TempPackageName.add(map);
						cache += tempSize;
					}

				}
				/**
				 * handler更新UI
				 */
				Message mesg = new Message();
				mesg.what = 2;
				// For example, two distinct package and pid pairs give arg1 2, and their memory
				// readings summed give obj.
				mesg.arg1 = TempPackageName.size();
				mesg.obj = cache;
				h.sendMessage(mesg);
				h.sendEmptyMessageDelayed(3, 0);

				// Killing starts only after the result message has been posted, so the toast
				// reports what was found, not what survived.
				new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < TempPackageName.size(); i++) {
							activityManager.killBackgroundProcesses(TempPackageName.get(i).get("packageName")
							        .toString());
							android.os.Process.killProcess((Integer) TempPackageName.get(i).get(("pid")));
						}

					}
				}.start();

			};
		}.start();
	}
}
