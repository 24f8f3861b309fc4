/*
 * Keeps one text file at a fixed sdcard path: writeFile overwrites it whole, and readFile returns
 * all of it decoded as UTF-8.
 */
package com.tallania.uninstaller.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 广告json的本地缓存(/sdcard/quyu/advert/ad_info.txt)
 */
public class FileWrite {

	public static final String PATH = "/sdcard/quyu/advert/ad_info.txt";

	/**
	 * 读缓存，没有时返回null
	 */
	public static String readFile() {
		// Returns null both when the file is missing and when reading fails, so callers cannot
		// tell the two apart.
		File file = new File(PATH);
		if (!file.exists())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static void writeFile(String text) {
		File file = new File(PATH);
		// Creates the advert folder first; FileOutputStream fails when the parent is missing.
		file.getParentFile().mkdirs();
		try {
			// Overwrites any earlier contents; on failure the error is only printed.
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
