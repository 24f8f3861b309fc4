package com.qy.guessyoulike.download;

import android.os.Environment;

import java.io.File;

/**
 * Where the wall keeps its downloads: FILE_ROOT/PName@#@Version.apk.
 */
public class StorageUtils {

	private static final String SDCARD_ROOT = "/sdcard/";

	/** Ends with "/", so FILE_ROOT + name and FILE_ROOT + "/" + name both name the file. */
	public static final String FILE_ROOT = SDCARD_ROOT + "cainixihuan/";

	public static boolean isSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True when FILE_ROOT exists, or can be made, and is writable. */
	public static boolean isSdCardWrittenable() {
		File root = new File(FILE_ROOT);
		return (root.isDirectory() || root.mkdirs()) && root.canWrite();
	}
}
