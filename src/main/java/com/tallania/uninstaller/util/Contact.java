/*
 * Holds app-wide constants and shared static state: storage paths under external storage,
 * preference key names, a list of package names kept from uninstall, a shared big-file list, and
 * getter/setter pairs over the "Setting" preferences file. The lists are static fields shared
 * across the process and are filled lazily on first read. Each preference setter writes
 * synchronously with commit(), and each getter supplies its own default when the key was never
 * written.
 */
package com.tallania.uninstaller.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact {


	public static final String url = "http://app.vendor.example/index.php/apps/root?";
	/**
	 * Hidden folder on external storage. The image cache and its .nomedia marker sit beneath it,
	 * and the marker keeps the media scanner from indexing the cached images.
	 */
	public static final String FILEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/" + ".qingli/";
	public static final String IMAGECACHE_PATH = FILEPATH + "image/";
	public static final String nomedia = FILEPATH + "image/.nomedia";

	public static String ANDROID_SECURE = "/mnt/sdcard/.android_secure";
	/**
	 * Produces 14 digits, year through seconds, with no separators.
	 */
	public static DateFormat formatters = new SimpleDateFormat("yyyyMMddHHmmss",
			Locale.getDefault());

	/**
	 * 下载大文件存储地址
	 * @param context
	 * @return
	 */
	public static String get_SAVE_URL(Context context) {
		return "/sdcard/quyu/";
	}

	public static String get_cache_url(Context context) {

		return  context.getCacheDir().getPath();
	}

	public static String setString = "setting_uninstall";
	public static String setting_canliu = "setting_canliu";
	public static String setting_wifi_update = "setting_wifi_update";
	public static String setting_2g_update = "setting_2g_update";
	/**
	 * 不可卸载的应用列表
	 */
	public static List<String> apps = new ArrayList<String>();

	/**
	 * Lazily adds this app's own package name on the first call, so the result always holds at
	 * least that entry.
	 */
	public static List<String> getAppNotUninstall(Context context) {
		if (apps.size() <= 0) {
			setAppNotUninstall(context);
		}
		return apps;
	}

	public static void setAppNotUninstall(Context context) {
		// Appends on every call, so calling it directly after the list is filled adds a duplicate.
		apps.add(context.getPackageName());
	}

	/**
	 * 大文件列表
	 */
	private static List<Map<String, Object>> bigfile = null;

	public static List<Map<String, Object>> getBigFileList() {
		if (bigfile == null) {
			bigfile = new ArrayList<Map<String, Object>>();
		}
		return bigfile;
	}

	/**
	 * Replaces the shared list. Passing null makes the next getBigFileList create a fresh empty
	 * one.
	 */
	public static void setBigFileList(List<Map<String, Object>> list) {
		bigfile = list;
	}

	/**
	 * 清除大文件列表数据
	 */
	public static void clearBigfile() {
		// Clears the list in place before dropping it, so anyone holding the old reference sees it
		// empty. It calls clear() directly, so the list must exist when this runs.
		bigfile.clear();
		bigfile = null;
	}

	/**
	 * 常用软件列表
	 * @param context
	 * @return
	 */
	public static String getMainpkgList(Context context, String id) {
		String path = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences("Setting",
				 0);
		String saved = sharedPreferences.getString("MainpkgList", "{}");// none saved yet: no label
		JSONObject jo;
		try {
			jo = new JSONObject(saved);
			// JSONObject.getString throws for a missing key, so an unknown id, or the default
			// "{}", goes to the catch and the method returns null. The null check does not decide
			// that case.
			if (jo.getString(id) != null) {
				
				path = jo.getString(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return path;
	}

	public static void setMainpkgList(Context context, String set) {

		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting",  0);
			aPreferences.edit().putString("MainpkgList", set).commit();
		
	}
	
	public static boolean getMainRedBoll(Context context) {
		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting",  0);
		// True until setMainRedBoll stores false; that setter only ever writes false.
		return aPreferences.getBoolean("MainRedBoll",true);
	}
	
	public static void setMainRedBoll(Context context) {
		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting",  0);
		aPreferences.edit().putBoolean("MainRedBoll",false).commit();
	}
	
	/**
	 * Milliseconds: 8 × 60 × 60 × 1000 = 28,800,000, which is eight hours.
	 */
	public static long MEMORY_TIME = 8 * 60 * 60 * 1000;
	
	/**
	 * 读取设置，通知开关
	 * @param context
	 * @return
	 */
	public static boolean getNotificationSwitch(Context context) {
		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting", 0);
		return aPreferences.getBoolean(
				"NotificationSwitch", true);
	}

	public static void setNotificationSwitch(Context context, boolean NotificationSwitch) {
		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting",  0);
		aPreferences.edit().putBoolean("NotificationSwitch", NotificationSwitch)
				.commit();
	}
	
	/**
	 * 读取配置，卸载提醒开关
	 * @param context
	 * @return
	 */
	public static boolean getUninstallWarnSwitch(Context context) {
		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting", 0);
		return aPreferences.getBoolean(
				"UninstallWarnSwitch",true);
	}

	public static void setUninstallWarnSwitch(Context context, boolean UninstallWarnSwitch) {
		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting", 0);
		aPreferences.edit().putBoolean("UninstallWarnSwitch", UninstallWarnSwitch).commit();
	}
	
	/**
	 * 读取配置，设置一键加速，是否提示
	 * @param context
	 * @return
	 */
	public static boolean getJiasuWarnSwitch(Context context) {
		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting", 0);
		return aPreferences.getBoolean(
				"JiasuWarnSwitch",true);
	}

	public static void setJiasuWarnSwitch(Context context, boolean JiasuWarnSwitch) {
		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting", 0);
		aPreferences.edit().putBoolean("JiasuWarnSwitch", JiasuWarnSwitch).commit();
	}

	
	/**
	 * 文件过大提醒数值
	 * @param context
	 * @return
	 */
	public static int getBigfileSize(Context context) {

		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting", 0);
		// 20 when never set; the unit is whatever setBigfileSize callers store.
		return aPreferences.getInt("BigfileSize",20);
	}

	public static void setBigfileSize(Context context, int size) {
		SharedPreferences aPreferences = context.getSharedPreferences(
				"Setting", 0);
		aPreferences.edit().putInt("BigfileSize", size).commit();
	}

}
