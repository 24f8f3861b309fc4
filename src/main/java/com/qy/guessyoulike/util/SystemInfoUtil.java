/*
 * Collects the package names of the installed apps that are not flagged as system apps. It queries
 * PackageManager with GET_UNINSTALLED_PACKAGES, which also returns packages removed with their
 * data kept. It then keeps only entries whose ApplicationInfo flags lack FLAG_SYSTEM.
 */
package com.qy.guessyoulike.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class SystemInfoUtil {
	/**********************获取用包名就安装应用列表**********************************/
	
			// 获得所有非系统应用的包名
			public List<String> getAllPackageNames(Context mContext) {

				// 所有APP的包名
				List<String> packagelist = new ArrayList<String>();

				final PackageManager pm = mContext.getPackageManager();
				// get a list of installed apps.
				List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

				// An entry is kept only when the FLAG_SYSTEM bit is clear; updated system apps
				// still carry that bit and are left out. If none qualify, the result is an empty
				// list, not null.
				for (PackageInfo pkgInfo : packageInfos) {
					// 如果不是系统应用
					if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						String pakName = pkgInfo.packageName;// 获取包名
						packagelist.add(pakName);
					}
				}
				return packagelist;
			}
}
