/*
 * Stores one URL per slot in a private preferences file, under the keys "url0", "url1" and so on.
 * storeURL sets a slot and clearURL removes it.
 */
package com.qy.guessyoulike.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the URL each download slot is fetching, keyed by the slot's index.
 */
public class ConfigUtils {

	private static final String PREFERENCE_NAME = "com.qy.guessyoulike.download";
	private static final String KEY_URL = "url";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void storeURL(Context context, int index, String url) {
		// The key is "url" plus the index, so index 2 is "url2". commit writes synchronously
		// before returning.
		getPreferences(context).edit().putString(KEY_URL + index, url).commit();
	}

	public static void clearURL(Context context, int index) {
		getPreferences(context).edit().remove(KEY_URL + index).commit();
	}
}
