package com.zalrirex.advert;

import android.app.Application;

public class Applications extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
