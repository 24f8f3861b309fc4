package com.qy.guessyoulike.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.download.StorageUtils;

import java.io.File;

/**
 * The wall's row actions for a downloaded or an installed app.
 */
public class Util {

	/** Opens the package installer on FILE_ROOT/PName@#@Version.apk. */
	public static void installApk(Context context, BaseItem item) {
		File file = new File(StorageUtils.FILE_ROOT + item.PName + "@#@" + item.Version + ".apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 打开应用 */
	public static void openApp(Context context, String packageName) {
		new NewOpenAppReceiver().openApp(context, packageName);
	}
}
