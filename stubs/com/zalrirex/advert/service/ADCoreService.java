/*
 * Stand-in for the ad engine's background service (com.zalrirex.advert.service.ADCoreService),
 * which ADMainActivity starts. Ad services are not rebuilt here: it runs, serves no ad and does
 * nothing else.
 */
package com.zalrirex.advert.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ADCoreService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
