/*
 * Keeps package names as one comma-joined string under "pkgString". saveDate writes the string and
 * getDate splits it back. A null return means nothing was ever saved, while an empty list means
 * the last save had no selected apps.
 */
package com.android.accelerate;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 保存已禁止自启的应用包名(acceleration_app_list.xml)
 */
public class SaveXmlUtil {

	/** 已禁止自启的包名，从未保存过时为null */
	public static List<String> getDate(Context context) {
		SharedPreferences shared = context.getSharedPreferences(
				"acceleration_app_list", Context.MODE_PRIVATE);
		String pkgs = shared.getString("pkgString", null);
		if (pkgs == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		// "".split(",") would give [""], so an empty saved string yields an empty list instead.
		if (pkgs.length() > 0) {
			list.addAll(Arrays.asList(pkgs.split(",")));
		}
		return list;
	}

	/** 只保存"if"为"true"的应用的包名("desc") */
	public static void saveDate(Context context, List<Map<String, Object>> list) {
		StringBuilder pkgs = new StringBuilder();
		for (Map<String, Object> map : list) {
			// Appending "" turns Boolean true and the String "true" alike into "true"; a missing
			// key becomes "null" and is skipped.
			if ("true".equals(map.get("if") + "")) {
				// The comma goes only between names, so saving a and b gives "a,b".
				pkgs.append(pkgs.length() > 0 ? "," : "").append(map.get("desc"));
			}
		}
		context.getSharedPreferences("acceleration_app_list", Context.MODE_PRIVATE)
				.edit().putString("pkgString", pkgs.toString()).commit();
	}
}
