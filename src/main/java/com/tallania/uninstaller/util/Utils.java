/*
 * Thin wrappers: a wifi check through NetWorkUtil and a GET sent through ADHttpSendGet.sendGet.
 */
package com.tallania.uninstaller.util;

import android.content.Context;

import com.zalrirex.advert.Util.ADHttpSendGet;

public class Utils {

	/**
	 * 是否连着wifi
	 */
	public static boolean getWifi(Context context) {
		return NetWorkUtil.isWifi(context);
	}

	/**
	 * GET请求，返回内容，出错时为""
	 */
	public static String send(String url) {
		return ADHttpSendGet.sendGet(url, "");
	}
}
