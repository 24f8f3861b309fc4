/*
 * Wraps installing, uninstalling, disabling and force-stopping apps. The silent methods send shell
 * commands through util.runRoot and turn exit code 0 into 1 (2 for forceStopAPP), with 0 for any
 * failure. The other methods open the system installer or uninstaller.
 */
package com.tallania.uninstaller.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 安装、卸载、冻结、停止应用。Silent的方法要用root(su)执行，成功返回1
 */
public class PackageUtils {

	/**
	 * 打开系统安装界面
	 */
	public static void installNormal(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		// NEW_TASK lets this start from any Context, including services.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * root静默安装，replace为"true"时覆盖已安装的
	 */
	public static int installSilent(Context context, String filePath, String replace) {
		if (filePath == null || !new File(filePath).exists())
			return 0;
		// -r makes pm replace an installed app. A missing file returns 0 without running su.
		return util.runRoot("pm install " + ("true".equals(replace) ? "-r " : "") + filePath) == 0 ? 1 : 0;
	}

	/**
	 * root静默卸载：系统应用删除其安装包(path)，其他应用按包名卸载
	 */
	public static int uninstallSilent(Context context, String pathOrPackage, boolean isSystem) {
		if (pathOrPackage == null)
			return 0;
		// A system app's package file is removed after remounting /system writable; the two
		// commands go to su as separate lines, and its exit code is that of the last command run.
		String command = isSystem ? "mount -o remount,rw /system\nrm -r " + pathOrPackage
				: "pm uninstall " + pathOrPackage;
		return util.runRoot(command) == 0 ? 1 : 0;
	}

	/**
	 * root删除系统应用的安装包
	 */
	public static int uninstallSilent(Context context, String apkPath) {
		return uninstallSilent(context, apkPath, true);
	}

	/**
	 * 卸载状态不确定时交给系统卸载界面
	 */
	public static void delete(Context context, String packageName) {
		// ACTION_DELETE with a package: URI opens the system uninstall prompt for that package.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * root冻结应用
	 */
	public static int disableAPP(Context context, String packageName) {
		return util.runRoot("pm disable " + packageName) == 0 ? 1 : 0;
	}

	public static boolean isSystemApplication(PackageManager packageManager, String packageName) {
		try {
			// A package that is not installed, or any lookup error, counts as not a system app.
			ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
			return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * root强行停止选中的应用(select为"true"的行)。成功返回2，调用者便不再自己结束进程
	 */
	public static int forceStopAPP(Context context, List<Map<String, Object>> list) {
		StringBuilder command = new StringBuilder();
		for (Map<String, Object> map : list) {
			// String.valueOf accepts both Boolean true and the string "true"; a missing key
			// becomes "null" and is skipped.
			if (String.valueOf(map.get("select")).contains("true")) {
				// One command line per selected app. Two selected apps a and b give "am force-stop
				// a\nam force-stop b".
				command.append("am force-stop ").append(map.get("packageName")).append("\n");
			}
		}
		// Nothing selected returns 0 without running su.
		if (command.length() == 0)
			return 0;
		// trim removes the trailing newline after the last command.
		return util.runRoot(command.toString().trim()) == 0 ? 2 : 0;
	}
}
