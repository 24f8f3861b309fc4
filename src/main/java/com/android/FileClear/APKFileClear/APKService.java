/*
 * Runs the same media-store APK query as the activity, synchronously on the caller's thread, and
 * returns a new list instead of posting it. Each map holds "filePath", "ifSelect" set to "false"
 * and "type" set to 1. Rows come sorted by title descending, and the cursor is closed before
 * returning.
 */
package com.android.FileClear.APKFileClear;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APKService {

	public static List<Map<String, Object>> getData(String filePath,
			Context context) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] projection = new String[] { MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.SIZE,
				MediaStore.Files.FileColumns.DATE_MODIFIED };
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://media/external/file"), projection,
				MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'", null,
				"title" + " desc");

		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("filePath", cursor.getString(cursor
					.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
			map.put("ifSelect", "false");
			// The integer 1 is stored as a boxed Integer, unlike "ifSelect", which is a string.
			map.put("type", 1);
			list.add(map);
		}
		System.out.println(list.size() + "输出qpk文件综合" + cursor.getCount()
				+ "");
		cursor.close();

		// Empty when no row matches the .apk pattern.
		return list;

	}
}
