/*
 * Reports external storage size through StatFs and RAM use through ActivityManager or
 * /proc/meminfo. getMemoryPercent combines the total and available figures into the percentage
 * that CoreService shows.
 */
package com.tallania.uninstaller.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * sd卡与内存(RAM)的容量
 */
public class SDAndMemoryUril {

	/**
	 * sd卡剩余空间
	 */
	public static String getSDAvailableSize(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long before multiplying avoids int overflow: 10,000,000 blocks of 4096 bytes
		// is 40,960,000,000, beyond the int range.
		return Formatter.formatFileSize(context, (long) stat.getAvailableBlocks() * stat.getBlockSize());
	}

	/**
	 * sd卡总空间
	 */
	public static String getSDTotalSize(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return Formatter.formatFileSize(context, (long) stat.getBlockCount() * stat.getBlockSize());
	}

	/**
	 * 可用内存，单位字节
	 */
	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.availMem;
	}

	/**
	 * 总内存，单位字节(API 16以上)
	 */
	public static long getTotalMemory17(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.totalMem;
	}

	/**
	 * 总内存，读/proc/meminfo(API 16及以下)
	 */
	public static String getTotalMemorys(Context context) {
		// Formatted as text for display, for example "3.69 GB".
		return Formatter.formatFileSize(context, getMeminfoTotal());
	}

	private static long getMeminfoTotal() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 1024);
			// Reads only the first line, which holds MemTotal in /proc/meminfo.
			String line = reader.readLine();
			reader.close();
			// MemTotal:        3867136 kB
			return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
		} catch (Exception e) {
			// A read or parse failure gives 0, which getMemoryPercent treats as unknown.
			return 0;
		}
	}

	/**
	 * 已用内存的百分比，保留一位小数
	 */
	public static double getMemoryPercent(Context context) {
		// Above SDK 16 the total comes from ActivityManager; otherwise it comes from
		// /proc/meminfo.
		long total = Build.VERSION.SDK_INT > 16 ? getTotalMemory17(context) : getMeminfoTotal();
		// Avoids dividing by zero when the total is unknown.
		if (total <= 0)
			return 0;
		// Rounds to tenths: total 3000 and available 1000 give 2000*1000/3000 = 666.67, rounded to
		// 667, then 66.7.
		return Math.round((total - getAvailMemory(context)) * 1000.0 / total) / 10.0;
	}

	/**
	 * 已用内存的百分比(整数)
	 */
	public static int getpercentage(Context context) {
		// 66.7 becomes 67.
		return (int) Math.round(getMemoryPercent(context));
	}
}
