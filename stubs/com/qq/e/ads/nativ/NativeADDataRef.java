package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for the GDT (Tencent) native ads SDK (com.qq.e.ads.nativ): one native ad as the app reads it.
 * No ad is served here, so the SDK that would hand these in is not rebuilt and none is ever made.
 */
public interface NativeADDataRef {
	String getImgUrl();

	String getTitle();

	String getDesc();

	void onExposured(View view);

	void onClicked(View view);
}
