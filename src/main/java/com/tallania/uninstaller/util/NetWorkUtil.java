/*
 * Two network checks, each passed straight to DeviceInfo.
 */
package com.tallania.uninstaller.util;

import android.content.Context;

/**
 * 网络状态
 */
public class NetWorkUtil {

	public static boolean isWifi(Context context) {
		// True only when DeviceInfo.getAPNType returns 3.
		return DeviceInfo.getAPNType(context) == 3;
	}

	public static boolean isNetworkConnected(Context context) {
		return DeviceInfo.getNetConnect(context);
	}
}
