/*
 * Runs a one-tap cleanup screen opened from a home-screen shortcut: an animated ball is placed
 * over the rectangle of the icon that was tapped, background apps are killed, and the screen
 * closes. onCreate hands everything to rectView, which lays out the views, starts the animation,
 * queues a delayed message to mHandler and starts clearAPP's worker thread. The handler shows a
 * toast and finishes the activity 3.5 seconds later, whether or not the worker is done. Without
 * source bounds the activity finishes at once and nothing is killed.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class JiasuShortcut extends Activity {

	/**
	 * Receives message 1, queued by rectView, on the main thread so that finish runs there; any
	 * other message code is ignored.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				util.showToast(JiasuShortcut.this, "加速完成");
				finish();
				break;
			}
		};
	};

	private LinearLayout linear1, linearLayout;
	private TextView textview;

	private Rect rect;
	private ImageView clear_ball;
	private FrameLayout Frame_main;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiasu_short);
		rectView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(JiasuShortcut.this);
		super.onPause();
	}
	
	/***
	 * 清除后台应用
	 */
	private void clearAPP(){
		final PackageManager packageManager = this.getPackageManager();
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// The loop runs on its own thread so that looking up and killing each package does not
		// block the main thread.
		new Thread() {
			public void run() {
				// At most 100 running services are visited. A package with several services
				// is seen, and killed, once per service.
				List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(100);
				for (int i = 0; i < list.size(); i++) {
					ActivityManager.RunningServiceInfo info = list.get(i);
					String packageName = list.get(i).service.getPackageName();
					try {
						// getApplicationInfo throws for a package that is not installed. The empty
						// catch below takes that and any other failure, so a bad entry skips only
						// that one service.
						ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
						if (packageName != null && applicationInfo != null) {
							Log.e("加速界面输出包名", "package:" + packageName);
							// This app's own package is never killed, and neither is any package
							// that PackageUtils reports as a system application.
							if (!packageName.equals(getPackageName())) {
								if (PackageUtils.isSystemApplication(packageManager, packageName)) {
									continue;
								} else {
									activityManager.killBackgroundProcesses(packageName);
								}
							}
						}
					} catch (Exception e) {

					}
				}
			}
		}.start();
	
	}
	
	private void rectView(){
		rect = getIntent().getSourceBounds();
		if (rect != null) {
			Log.e("输出rect的所有有关值", "rect.left:" + rect.left + "rect.right:"
					+ rect.right + "rect.top:" + rect.top + "rect.bottom:"
					+ rect.bottom + "rect.width:" + rect.width()
					+ "rect.height:" + rect.height());

			linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
			textview = new TextView(this);
			Frame_main = (FrameLayout) findViewById(R.id.shortcut);

			clear_ball = (ImageView) findViewById(R.id.clean_scroll);

			// Integer division runs first. A 140-pixel icon gives 140 / 7 * 5 = 100 for the ball's
			// side and 140 / 20 = 7 as a downward nudge. A 139-pixel width gives 19 * 5 = 95.
			int w = (rect.width() / 7 * 5);
			int h = (rect.height() / 20);
			// On this one brand the ball fills the icon's full width and gets no vertical nudge.
			if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
				w = rect.width();
				h = 0;
			}

			FrameLayout.LayoutParams lp0 = (FrameLayout.LayoutParams) linearLayout
					.getLayoutParams();
			lp0.leftMargin = 0;
			lp0.topMargin = 0;
			linearLayout.setLayoutParams(lp0);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clear_ball
					.getLayoutParams();
			lp.width = w;
			lp.height = w;
			clear_ball.setLayoutParams(lp);

			LinearLayout.LayoutParams lplayout = (LinearLayout.LayoutParams) Frame_main
					.getLayoutParams();
			lplayout.width = rect.width();
			lplayout.height = rect.height();
			lplayout.leftMargin = rect.left;
			// Source bounds are in screen coordinates, so the status-bar height is subtracted
			// before the nudge is added. A top of 500, a status bar of 72 and h of 7 give a margin
			// of 435.
			lplayout.topMargin = (rect.top - getZhangTai(this)) + h;

			linearLayout.updateViewLayout(Frame_main, lplayout);
			Animation tipAnimation = AnimationUtils.loadAnimation(this,
					R.anim.tip);
			clear_ball.startAnimation(tipAnimation);

			// 布局之后
			mHandler.sendEmptyMessageDelayed(1, 3500);
			// Killing starts alongside the animation. The 3500 ms message queued above ends the
			// screen independently of this thread.
			clearAPP();
		} else {
			finish();
		}

	}

	/**
	 * Looks up the platform's internal status_bar_height dimension id through reflection and
	 * converts it to pixels for the given context. If reflection or the lookup fails, the error is
	 * printed and 0 is returned, and rectView's top margin is then left uncorrected.
	 */
	public static int getZhangTai(Context context) {
		int statusBarHeight = 0;

		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			final int height = Integer.parseInt(c.getField("status_bar_height")
					.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(
					height);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.e("", "brand==" + Build.BRAND);

		return statusBarHeight;

	}
}
