/*
 * Answers package questions about installed apps and drives one install flow. downAPP opens an app
 * that is already installed, or installs a complete APK already saved under a fixed storage
 * folder, or hands the download to DownService through download. Install checks go through
 * PackageManager lookups. APK completeness is tested by parsing the file with the hidden platform
 * PackageParser class through reflection. All methods are static and keep no state.
 */
package com.tallania.uninstaller.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.tallania.uninstaller.service.DownService;

import java.io.File;
import java.util.List;

/**
 * 应用相关的工具方法
 */
public class AppUtil {

	/**
	 * 获取手机有图标的应用的数量
     * 
	 * @param context
	 *            Context
	 * @return 能启动的应用的数量
	 */
	public static int getTotalApp(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Counts launcher activities, not packages, so an app that exposes two launcher entries
		// adds two.
		List<?> apps = pm.queryIntentActivities(intent, 0);
		return apps.size();
	}
	

	/**
	 * 
	 * @return 版本号
	 */
	public static String getVersion(Context context) {
		// This default is returned unchanged if the package lookup throws.
		String versionName = "1.0";

		PackageInfo pinfo;

		try {
			pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			versionName = pinfo.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}
	
	/**
	 * 手机是否未安装指定应用
	 * @param context
	 * @param pkg
	 * @return true 未安装
	 */
	public static boolean getPackaeInfo(Context context,String pkg){
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// True means the lookup threw NameNotFoundException, so the package is not installed; an
		// installed package gives false.
		return packageInfo == null;
	}

	/**
	 * 判断安装包是否存在
	 * @param mContext
	 * @param apkPath
	 * @param size
	 * @return true 存在 ， false 不存在
	 */
	public static boolean appIsExist(Context mContext,String apkPath,String size) {
	    File file =new File(apkPath);
	    // The length is formatted and then parsed back by util.getLongSize, so both sides of the
	    // comparison go through the same conversion. A missing file has length 0, and it fails
	    // exists() anyway.
	    String fileSize=util.FormetFileSize(file.length());
		if(file.exists() && util.getLongSize(fileSize) >= util.getLongSize(size)){
	        return true;
	    }
			return false; 
	}
	
	/**
	 * 打开应用
	 */
	public static void openApp(Context mContext, String PackageName) {
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent();
		intent = packageManager.getLaunchIntentForPackage(PackageName);
		// getLaunchIntentForPackage gives null for a package with no launcher activity, and then
		// nothing is started.
		if (null != intent){
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 判断应用是否安装
	 * @param context
	 * @param pkgname
	 * @return 安装了：true ； 没有：false
	 */
	public static boolean appIsInstall(Context  context,String pkgname) {
		boolean is_install = false;
		if (pkgname != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo Info = pm.getPackageInfo(pkgname,PackageManager.GET_ACTIVITIES);
                if (Info != null) {
                	is_install = true;
                }
            } catch (NameNotFoundException e) {
            	 Log.i("判断应用是否安装", pkgname+"未安装");
            }
        }
		return is_install;
	}
	
	/**
	 * Starts DownService only on Wi-Fi. With no network it shows a toast, and on a connected
	 * network that is not Wi-Fi neither branch runs and nothing happens. packageName is not passed
	 * on.
	 */
	public static void download(Context contet,String appName,String fileUri,final String packageName){
		if (NetWorkUtil.isWifi(contet)) {
			 Intent service=new Intent(contet,DownService.class);  
			 service.putExtra("url", fileUri); 
			 service.putExtra("name",appName);  
			 service.putExtra("noticName", appName);
			 service.putExtra("ifShowView", "true");
			 contet.startService(service); 
		} else if (!NetWorkUtil.isNetworkConnected(contet)) {
			util.showToast(contet, "网络未连接，请链接网络");
		}
	}
	/**
	 * 已安装则打开，安装包完整则安装，否则开始下载APK
	 * @param context
	 * @param downUrl
	 */
	public static void downAPP(Context context,String downUrl,String packageName,String appName,String size) {
		Log.e("判断apk是否完整：", "__"+getApkisFine(context, "/sdcard/quyu/downAPP/"+appName+".apk"));
		if (appIsInstall(context, packageName)) {
			openApp(context, packageName);
		} else if(getApkisFine(context, "/sdcard/quyu/downAPP/"+appName+".apk")) {
			PackageUtils.installNormal(context, "/sdcard/quyu/downAPP/"+appName+".apk");
		} else {
			download(context,appName, downUrl,packageName);
		}   
	}
	
	/**
	 * 判断apk包信息是否完整
	 * @param context
	 * @param apkPath
	 * @return
	 */
	public static boolean getApkisFine(Context context, String apkPath) {
		boolean fine = false;
		if (apkPath != null) {
			String PATH_PackageParser = "android.content.pm.PackageParser";
			try {
				// Any failure here, including a missing class or a file that cannot be parsed,
				// lands in the empty catch and leaves fine false.
				Class pkgParserCls = Class.forName(PATH_PackageParser);
				Object pkgParser = util.getParserObject(pkgParserCls);
				Object pkgParserPkg = util.getPackage(context, pkgParserCls, pkgParser, apkPath);
				ApplicationInfo info = (ApplicationInfo)pkgParserPkg.getClass().getField("applicationInfo").get(pkgParserPkg);
				if (info != null) {
					fine = true;
				} else {
					fine = false;
				}
			} catch (Exception e) {}
		}
		return fine;
	}
	
}
