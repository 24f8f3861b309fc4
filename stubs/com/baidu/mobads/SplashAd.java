package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu ads SDK (com.baidu.mobads): the splash ad. No ad is served here: the
 * listener is told on the main thread, as the SDK does, that no ad came, and the app goes on.
 */
public class SplashAd {
	public enum SplashType {
		REAL_TIME
	}

	public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId,
			boolean canClick, SplashType type) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
