/*
 * Carries one notification's content and display options to PushCenter. The constructor gives
 * defaults of priority 1, showMode 0, cancelable, not resident, no callback and an empty extras
 * Bundle. PushShowTask then overrides showMode to 1, sets the callback, and may add an "app_info"
 * parcelable to extras.
 */
package com.tencent.assistant.push;

import android.os.Bundle;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 运营push消息实体
 */
public final class PushMessage {

	public int pushId;
	public int notifyCount;

	public String iconUrl;
	public String title;
	public String description;
	public String targetUrl;

	public int priority;// 优先级
	public int showMode;// 显示模式
	public boolean cancelable;// 是否可以去掉
	public boolean resident;// 是否常驻

	public PushCallback callback;// 回调

	/**
	 * 存放一些字段，比如软件名等。
	 */
	public Bundle extras;

	public PushMessage() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
			 System.out.print(AntiLazyLoad.class);

		priority = 1;
		showMode = 0;
		cancelable = true;
		resident = false;

		callback = null;
		// Created here, so callers can put values into extras without a null check.
		extras = new Bundle();
	}

}
