/*
 * Reads the current time as a number, formatted with a digits-only date pattern.
 */
package com.zalrirex.advert.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ADDevicesUtil {

	// 当前时间按 pattern 格式化后的数字，如 yyyyMMdd -> 20150612
	public static long getFormatCurrentTime(String pattern) {
		// Non-digit output, as from yyyy-MM-dd, makes parseLong throw.
		return Long.parseLong(new SimpleDateFormat(pattern).format(new Date()));
	}
}
