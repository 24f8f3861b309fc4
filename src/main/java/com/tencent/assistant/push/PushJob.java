/*
 * TimerJob that fetches operational pushes through GetPushEngine. getPeriod takes the repeat
 * interval from PushConfig.pushGetInterval, in milliseconds. getDelay makes the first run wait out
 * whatever remains of that interval since the last fetch time stored under the job key. doWork
 * requests pushes only between 7:00 and 22:59 by the hour from CommonUtil.getServerTime; if
 * SDKInterfaceInner is not yet initialized, it defers the request to a PushJobListener on UI event
 * 1026.
 */
package com.tencent.assistant.push;

import com.oem.superapp.mid.util.CommonUtil;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.GlobalSettings;
import com.tencent.assistant.module.GetPushEngine;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PushConfig;
import com.tencent.assistant.supersdk.SDKInterfaceInner;
import com.tencent.assistant.timer.TimerJob;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Calendar;

public final class PushJob extends TimerJob {
	GetPushEngine moduleManager;
	
	@Override
	public final long getPeriod() {
		 PushConfig pushConfig = GlobalSettings.getInstance().getPushConfig();
		 // 7200000 ms is two hours, used only when no PushConfig exists.
		 long getPushInterval = 7200000L;
		 if (pushConfig != null) {
			 LogUtil.d("OperatePushJob" , ">>getPeriod:"+pushConfig.pushGetInterval); 
			 getPushInterval = pushConfig.pushGetInterval;
		 }
		return  getPushInterval;
	}

	@Override
	protected final void doWork() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(CommonUtil.getServerTime(System.currentTimeMillis()));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 7 through 22 pass, so 22:59 still fetches and 23:00 does not.
		boolean canExecute = (hour >= 7 && hour < 23) ? true:false;
		if(canExecute){
			// Each run that finds the SDK uninitialized registers one more PushJobListener; each
			// listener removes itself after its single request.
			if(SDKInterfaceInner.getInstance().isInit()){
				LogUtil.d("OperatePushJob" , "时间条件满足，拉取push");
				moduleManager.requestPushes();
			}else{
				// request once the SDK init event arrives
				GlobalManager.self().getEventController().addUIEventListener(1026, new PushJobListener(this));
			}
		}else{
			LogUtil.d("OperatePushJob" , "不在7-23点之前，不拉取");
		}
	
	}
	@Override
	protected final long getDelay() {
		// The last fetch time is read under the job key with a default of 0, so with no stored
		// time the elapsed time is large and the delay is 0.
		long lastPushGetTime = GlobalSettings.getInstance().getLong("", getJobKey(), 0L);
		long lastTime = System.currentTimeMillis() - lastPushGetTime;
		
		PushConfig pushConfig = GlobalSettings.getInstance().getPushConfig();
		long remainTime = 0;
		// With an interval of 7200000 and a last fetch 1800000 ms ago, the delay is 5400000.
		// Without a PushConfig the delay is 0, even though getPeriod falls back to two hours.
		if (pushConfig != null && lastTime < pushConfig.pushGetInterval) {
			remainTime = pushConfig.pushGetInterval - lastTime;
		}
		return remainTime;
	}
	
	public PushJob() {
		super();
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
			 System.out.print(AntiLazyLoad.class);


		// Created once per job; PushJobListener reaches this same engine through its job
		// reference.
		moduleManager = new GetPushEngine();
	}
 }
