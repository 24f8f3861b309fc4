/*
 * Runs the settings screen. Each click handler logs an analytics event and then opens a screen or
 * sends an intent: a home-screen shortcut, the whitelist, help, feedback, a store rating, sharing
 * or the about page. The shortcut it installs starts JiasuShortcut, which needs the launcher to
 * pass the icon's screen bounds.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class SetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);// 状态栏透明
		setContentView(R.layout.activity_set);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(SetActivity.this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(SetActivity.this);
		super.onPause();
	}
	
	/**
	 * 桌面快捷键
	 * 
	 * @param v
	 */
	public void pop_shorcut(View v) {
		MobclickAgent.onEvent(SetActivity.this, "SetActivity_shorcut");
		// Uses the launcher's install-shortcut broadcast. The launcher creates the icon, and the
		// toast below is shown without waiting for any reply.
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				"一键优化");//名字
		shortcutIntent.putExtra("duplicate", false); // 不允许重复创建
		// 设置关联程序
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("name", "setting");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// An explicit class name means JiasuShortcut opens no matter what action is set.
		intent.setClassName("com.tallania.uninstaller", "com.tallania.uninstaller.JiasuShortcut");
		intent.setAction(Intent.ACTION_VIEW);

		// Adds RESET_TASK_IF_NEEDED to the NEW_TASK and CLEAR_TASK flags already set, so
		// JiasuShortcut starts as the only activity in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,BitmapFactory.decodeResource(getResources(), R.drawable.ic_shortct));
		// 发送广播
		sendBroadcast(shortcutIntent);
		// Finishing first closes the settings screen while the confirmation toast appears.
		finish();
		util.showToast(SetActivity.this, "已添加快捷方式");
	}
	
	/**
	 * 一键加速白名单
	 * 
	 * @param v
	 */
	public void set_shoretcut_whitepkg(View v) {
		MobclickAgent.onEvent(SetActivity.this, "SetActivity_whitepkg");
		Intent i = new Intent(this, JIasu_whitepkg.class);
		startActivity(i);
	}

	/**
	 * 问题反馈
	 * 
	 * @param v
	 */
	public void pop_wenti(View v) {
		MobclickAgent.onEvent(SetActivity.this, "pop_wenti");
		Intent i = new Intent(this, Pop_wenti.class);
		startActivity(i);
	}

	/**
	 * 意见反馈
	 * 
	 * @param v
	 */
	public void pop_fankui(View v) {
		MobclickAgent.onEvent(SetActivity.this, "SetActivity_fankui");
		FeedbackAgent agent = new FeedbackAgent(SetActivity.this);
		agent.startFeedbackActivity();
	}

	/**
	 * 好评
	 * 
	 * @param v
	 */
	public void pop_haoping(View v) {
		MobclickAgent.onEvent(SetActivity.this, "ourActivity_haoping");
		// Opens the store details page for this package; with no app for the market scheme
		// nothing opens.
		String mAddress = "market://details?id=" + getPackageName();
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(mAddress));
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享
	 * 
	 * @param v
	 */
	public void pop_fenxiang(View v) {
		MobclickAgent.onEvent(SetActivity.this, "ourActivity_fenxiang");
		// Offers fixed promotional text to any app that handles plain-text sends, through a
		// chooser so the user picks the app each time.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "共享软件");
		intent.putExtra(Intent.EXTRA_TEXT,"hi，我刚刚使用“一键卸载大师”卸载掉手机中的顽固软件，现在手机已焕然一新，你也来试试吧！下载地址：http://android.myapp.com/myapp/detail.htm?apkName=com.tallania.uninstaller");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "选择分享类型"));
	}

	/**
	 * 关于
	 * 
	 * @param v
	 */
	public void pop_our(View v) {
		MobclickAgent.onEvent(SetActivity.this, "pop_our");
		Intent i = new Intent(this, OurActivity.class);
		startActivity(i);
	}

	/**
	 * Bound as a click handler, like the others. It closes the screen and goes back to the one
	 * before.
	 */
	public void back(View v){
		finish();
	}

}
