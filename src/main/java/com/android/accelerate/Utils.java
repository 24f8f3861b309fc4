/*
 * Collects user-installed launcher apps that are granted the boot-completed permission, and
 * force-stops packages through a root shell. getApps resolves every launcher activity, skips
 * system apps and builds a map for each remaining app. A map is marked "true" when its package is
 * in the list SaveXmlUtil returns, and the fresh list is saved when nothing is saved yet.
 * disableApp pipes an am force-stop command into su and waits for the shell to exit.
 */
package com.android.accelerate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

	static String BOOT_START_PERMISSION = "android.permission.RECEIVE_BOOT_COMPLETED";

	/**
	 * * 获取全部有开机自启权限的App*
	 * 
	 */
	public static List<Map<String, Object>> getApps(Context context,
			PackageManager pm) {
		List<String> list = SaveXmlUtil.getDate(context);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// An app with several launcher activities resolves several times, and each passing entry
		// adds its own map.
		List<ResolveInfo> resolveinfo = pm.queryIntentActivities(mainIntent, 0);
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>(
				resolveinfo.size());
		for (ResolveInfo reInfo : resolveinfo) {
			ApplicationInfo app = reInfo.activityInfo.applicationInfo;
			// Any app with the FLAG_SYSTEM bit set is skipped, whatever its permissions.
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
				continue; // 系统app，直接过滤掉
			if (pm.checkPermission(BOOT_START_PERMISSION, app.packageName) == PackageManager.PERMISSION_GRANTED) {
				String title = pm.getApplicationLabel(app).toString();

				Drawable image = pm.getApplicationIcon(app);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", title);
				map.put("desc", app.packageName);
				map.put("img", image);
				map.put("if", "false");
				// Every saved name is compared, and any exact package-name match marks the app as
				// stopped.
				if (list != null) {
					for (String str : list) {
						if (app.packageName.equals(str)) {
							map.put("if", "true");

						}
					}
				}

				lists.add(map);
			}
		}

		// The list is saved only when none was saved before (null or empty), so existing saved
		// data is not replaced here.
		if (list == null || list.size() == 0) {
			SaveXmlUtil.saveDate(context, lists);
		}
		return lists;
	}

	/** 通过root执行am force-stop强制停止应用，传递包名 */
	public static boolean disableApp(String packageName) {
		Process process = null;
		DataOutputStream os = null;
		boolean isDisable = false;
		try {
			String cmd = "am force-stop "+ packageName;// 拼接命令
			process = Runtime.getRuntime().exec("su");// 获取root权限
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			// The exit line ends the shell, which lets waitFor return.
			os.writeBytes("exit" + ";\n");
			// Flushed before waiting: the stream is buffered, so su would otherwise never get the commands.
			os.flush();
			process.waitFor();
			// Set once waitFor returns without an exception; the shell's exit status is not read.
			isDisable = true;
		} catch (Exception e) {
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// If exec threw, process is still null here, and the resulting exception lands in
				// the catch below.
				process.destroy();
			} catch (Exception e) {
				// A failure while closing or destroying reports false, even when the command
				// already ran.
				isDisable = false;
			}

		}
		return isDisable;

	}
}
