/*
 * Handles package add and remove broadcasts and launches installed apps by package name. For
 * PACKAGE_ADDED it takes the package name from the intent data, as in "package:com.qy.appstore"
 * becoming "com.qy.appstore". openApp asks PackageManager for the app's launch intent and starts
 * it if there is one.
 */
package com.qy.guessyoulike.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AddAppBroadcastReceiver extends BroadcastReceiver {

	/** 定义常量：增加APK的action名称 **/
	private final String ADD_APP = "android.intent.action.PACKAGE_ADDED";
	/** 定义常量：删除APK的action名称 **/
	private final String REMOVE_APP = "android.intent.action.PACKAGE_REMOVED";

	public AddAppBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context mContext, Intent intent) {
		// 获取action名
		String action = intent.getAction();
		// 获取当前action代表的意思
		if (ADD_APP.equals(action)) {
			// package:com.qy.appstore

			String Path = intent.getDataString();
			// Index 1 is the text between the first and second colon, which for
			// "package:com.qy.appstore" is "com.qy.appstore".
			String path = Path.split(":")[1];
		}
		if (REMOVE_APP.equals(action)) {
		}
	}

	/** 打开应用 **/
	public void openApp(Context mContext,String PackageName ) {
		// 通过包管理器获得指定包名应用程序的启动页面
		PackageManager packageManager = mContext.getPackageManager();
		// This empty intent is replaced on the next assignment; only the launch intent from
		// PackageManager is ever started.
		Intent intent = new Intent();
		// 通过包名获取要跳到的应用程序
		intent = packageManager.getLaunchIntentForPackage(PackageName);
		// getLaunchIntentForPackage returns null for a package that is not installed or has no
		// launcher activity, and then nothing is started.
		if (intent != null) {
			mContext.startActivity(intent);
		}

	}

}
