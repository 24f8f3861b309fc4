package com.zalrirex.advert.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;
import java.util.TreeSet;

public class ADContact {

	public static String DOWNLOADPATH = "/sdcard/";
	
	// 轮播 时间 间隔
	public static long advertTimeInterval = 500L;
	// 启动 后 等待时间
	public static long advertTimeStart = 300L;
	// 广告 数量
	public static int advertNumber = 10;

	// 获取(long)广告轮播的时间记录
	public static long getTime(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return sp.getLong("Advertising_time_interval", 0);
	}

	// 保存(long)广告轮播的时间记录
	public static void setTime(Context mContext, long time) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		sp.edit().putLong("Advertising_time_interval", time).commit();
	}

	// 获取(long)开始时间
	public static long getStartTime(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return sp.getLong("Advertising_time_start", 0);
	}

	// 保存(long)开始时间
	public static void setStartTime(Context mContext, long time) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		sp.edit().putLong("Advertising_time_start", time).commit();
	}

	// 获取广告数量
	public static int getNumber(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return sp.getInt("Advertising_Number", 0);
	}

	// 保存广告数量
	public static void setNumber(Context mContext, int number) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		sp.edit().putInt("Advertising_Number", number).commit();
	}
	
	// 获取(boolean)是否首次
	public static boolean getFirstTime(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return sp.getBoolean("Advertising_FirstTime", false);
	}

	// 保存(boolean)是否首次
	public static void setFirstTime(Context mContext, boolean firstTime) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		sp.edit().putBoolean("Advertising_FirstTime", firstTime).commit();
	}
	
	// 获取(boolean) 屏幕的状态
	public static boolean getScreenState(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return sp.getBoolean("Advertising_ScreenState", true);
	}

	// 保存(boolean) 屏幕的状态
	public static void setScreenState(Context mContext, boolean screenState) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		sp.edit().putBoolean("Advertising_ScreenState", screenState).commit();
	}
	
	// 获取(Set-String-)类型列表，出错时返回null
	public static Set<String> getTypeList(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		Set<String> result = null;
		try {
			result = sp.getStringSet("Advertising_TypeList", new TreeSet<String>());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 保存(Set-String-)类型列表
	public static void setTypeList(Context mContext, Set<String> typeList) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			sp.edit().putStringSet("Advertising_TypeList", typeList).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
