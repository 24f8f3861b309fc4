package com.baidu.mobads;

/**
 * Stand-in for the Baidu ads SDK (com.baidu.mobads): the splash ad's listener as the app implements it.
 */
public interface SplashAdListener {
	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdClick();

	void onAdPresent();
}
