/*
 * On each start, broadcasts an action intent that carries the same string as an extra. It then
 * force-stops, through a root shell, each package in the list SaveXmlUtil returns.
 * START_STICKY_COMPATIBILITY lets the system recreate the service after it is killed. Binding is
 * not supported.
 */
package com.android.accelerate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/**
 * 加速模块的服务：启动时广播通知核心后台启动socket通信，
 * 并对已记录为禁止自启的应用执行强制停止
 */
public class AccelerationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Intent i = new Intent();
		i.putExtra("SERVICE_PORT", "com.tallania.shoufumarket.NotifySocketStart");
		i.setAction("com.tallania.shoufumarket.NotifySocketStart");
		sendBroadcast(i);
		// A null result means nothing has been saved, and then no package is stopped.
		List<String> list = SaveXmlUtil.getDate(this);
		if (list != null) {
			for (String packagename : list) {
				Utils.disableApp(packagename);
			}
		}

		return START_STICKY_COMPATIBILITY;
	}

}
