/*
 * Reacts to package-installed broadcasts and opens an app by its package name. onReceive reads the
 * package name from the intent data's scheme-specific part. openApp starts the app's launch intent
 * in a new task, which Android requires when the context is not an Activity, such as a receiver's
 * context.
 */
package com.qy.guessyoulike.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class NewOpenAppReceiver extends BroadcastReceiver {

	/** 定义常量：增加APK的action名称 **/
	String ADDIntent ="android.intent.action.PACKAGE_ADDED";	
	@Override
	public void onReceive(Context context, Intent intent) {
		String Action = intent.getAction();
		if (Action.equals(ADDIntent)) {
			// For data "package:com.example.app", getSchemeSpecificPart returns "com.example.app"
			// without the scheme.
			String packagename = intent.getData().getSchemeSpecificPart();//获取package name
		}
		
	}
	
	/** 打开应用 **/
	public void openApp(Context context,String PackageName) {
		// 通过包管理器获得指定包名应用程序的启动页面
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent();
		// 通过包名获取要跳到的应用程序
		intent = packageManager.getLaunchIntentForPackage(PackageName);
		// A null launch intent, from a missing package or one without a launcher activity, means
		// nothing is started.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}

}
