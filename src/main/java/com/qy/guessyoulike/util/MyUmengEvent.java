package com.qy.guessyoulike.util;

import android.content.Context;

import com.qy.guessyoulike.bean.BaseItem;
import com.umeng.analytics.MobclickAgent;

/**
 * The wall's download events for Umeng analytics.
 */
public class MyUmengEvent {

	/** A download was queued. */
	public static void download(Context context, BaseItem item) {
		MobclickAgent.onEvent(context, "cainixihuan_download");
	}

	/** A download completed. */
	public static void downloaded(Context context, BaseItem item) {
		MobclickAgent.onEvent(context, "cainixihuan_downloaded");
	}
}
