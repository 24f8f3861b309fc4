/*
 * Runnable that OperationsPushManager.showPush queues on the thread pool. It first records the
 * item's id in the space-separated "key_push_info_id_list" history, removing duplicates, keeping
 * the newest last and trimming to getMaxUploadNum. Unless the item's app is already installed, it
 * then builds a PushMessage with showMode 1, an optional "app_info" extra and a
 * PushReportCallback, and hands it to PushCenter.
 */
package com.tencent.assistant.push;

import android.text.TextUtils;

import com.oem.superapp.mid.util.CommonUtil;
import com.tencent.assistant.global.GlobalSettings;
import com.tencent.assistant.model.SimpleAppInfo;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.OperatePushItem;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;

final class PushShowTask implements Runnable {
	final OperationsPushManager owner;
	final OperatePushItem item;

	PushShowTask(OperationsPushManager manager,OperatePushItem item) {
		this.owner = manager;
		this.item = item;

		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
			System.out.print(AntiLazyLoad.class);

	}

	@Override
	public final void run() {

		if (item != null) {
			String str = GlobalSettings.getInstance().getString("key_push_info_id_list", "");
			// Adds a separator space only when history already exists, so an empty history becomes
			// just the new id.
			str += (TextUtils.isEmpty(str) ? "" : " ") + item.getId();
			String[] idStrArr = str.split(" ");
			List<String> idArray = new ArrayList<String>();
			// Scans newest first and keeps each id that is unseen and whose CommonUtil.parseLong
			// value is positive, stopping at the cap. For example, "4 7 4" plus new id 9 gives [9,
			// 4, 7], which is written back below as "7 4 9", so only the latest occurrence of a
			// repeated id is kept.
			for (int i = idStrArr.length - 1; i >= 0; i--) {
				String idStr = idStrArr[i];
				if (CommonUtil.parseLong(idStr) > 0 && !idArray.contains(idStr)) {
					idArray.add(idStr);
					if (idArray.size() >= OperationsPushManager.getMaxUploadNum())
						break;
				}
			}

			StringBuffer sb1 = new StringBuffer("");
			for (int k = idArray.size() - 1; k >= 0; k--) {
				sb1.append(" " + idArray.get(k));
			}
			// Every entry is appended with a leading space, and replaceFirst strips the first one;
			// an empty list is stored as "".
			GlobalSettings.getInstance().set("key_push_info_id_list", sb1.toString().replaceFirst(" ", ""));

			// The id is recorded before this install check, so a filtered item still enters the
			// history.
			boolean isInstalled = false;
			if (item.appInfo != null) {
				isInstalled = CommonUtil.isAppInstalled(item.appInfo.packageName);
				if (isInstalled) {
					LogUtil.d("OperationsPushManager", "该应用已经安装，push过滤掉");
				}
			}

			if (item != null && !isInstalled) {
				OperatePushItem operatePushItem = item;
				PushMessage pushMessage = new PushMessage();
				pushMessage.iconUrl = operatePushItem.pushIcon;
				pushMessage.description = operatePushItem.pushDesc;
				pushMessage.targetUrl = operatePushItem.targetUrl;
				pushMessage.pushId = operatePushItem.id;
				pushMessage.title = operatePushItem.pushTitle;
				if (operatePushItem.appInfo != null) {
					SimpleAppInfo relativeAppInfo = new SimpleAppInfo(operatePushItem.appInfo);
					pushMessage.extras.putParcelable("app_info", relativeAppInfo);
				}
				pushMessage.showMode = 1;
				// The callback keeps this task so that onPushed can read the item for its report.
				pushMessage.callback = new PushReportCallback(this);
				PushCenter.getInstance().push(pushMessage);
				LogUtil.d("OperationsPushManager", "弹出push");
			}
		}

	}
}
