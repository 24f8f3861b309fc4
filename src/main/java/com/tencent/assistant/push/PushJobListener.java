/*
 * Handles a fetch that PushJob deferred: on UI event 1026 it asks the job's GetPushEngine for
 * pushes and then unregisters itself, so each listener fires only once and ignores the message
 * contents.
 */
package com.tencent.assistant.push;

import android.os.Message;

import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class PushJobListener implements UIEventListener {
	
	private PushJob job;

	@Override
	public void handleUIEvent(Message msg) {
		job.moduleManager.requestPushes();
		LogUtil.d("OperatePushJob" , "时间条件满足，拉取push");
		// Removal comes after the request; without it, every later event 1026 would fetch again.
		GlobalManager.self().getEventController().removeUIEventListener(1026, this);
	}

	PushJobListener(PushJob pushJob) {
		this.job = pushJob;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
			 System.out.print(AntiLazyLoad.class);

	}
}
