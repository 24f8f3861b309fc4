/*
 * Stat hook bound to one PushShowTask. When the push is shown, onPushed copies the app fields from
 * the task's OperatePushItem into an AppStatInfo, adds the item id as pushId and the current scene
 * code, and passes the result to StatManager.reportBrowse.
 */
package com.tencent.assistant.push;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AppInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.OperatePushItem;
import com.tencent.assistant.st.StatManager;
import com.tencent.assistant.st.model.AppStatInfo;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class PushReportCallback implements PushCallback {

	private PushShowTask task;

	PushReportCallback(PushShowTask showTask) {
		this.task = showTask;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
			 System.out.print(AntiLazyLoad.class);

	}

	@Override
	public final void onPushed() {
		OperatePushItem item = this.task.item;
		AppInfo appInfo = item.appInfo;
		AppStatInfo appStat = new AppStatInfo();
		// When the item carries no appInfo, only pushId and scene are set on the report.
		if (appInfo != null) {
			appStat.appId = appInfo.appId;
			appStat.apkId = appInfo.apkId;
			appStat.channelId = appInfo.channelId;
			appStat.packageName = appInfo.packageName;
			appStat.recommendId = appInfo.recommendId;
			appStat.source = appInfo.source;
			appStat.versionCode = appInfo.versionCode;
		}
		appStat.pushId = item.id;
		appStat.scene = OperationsPushManager.getSceneCode();

		LogUtil.d("SuperAppLog", ">>OperationsPushManager >> reportBrowser");
		StatManager.getInstance().reportBrowse(appStat, 0);
	}

}
