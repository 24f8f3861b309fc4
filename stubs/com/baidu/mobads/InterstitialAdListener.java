package com.baidu.mobads;

/**
 * Stand-in for the Baidu ads SDK (com.baidu.mobads): the interstitial ad's listener as the app implements it.
 */
public interface InterstitialAdListener {
	void onAdClick(InterstitialAd ad);

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();

	void onAdReady();
}
