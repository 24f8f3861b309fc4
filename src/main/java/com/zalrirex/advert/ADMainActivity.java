package com.zalrirex.advert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.zalrirex.advert.Util.ADContact;
import com.zalrirex.advert.Util.ADDevicesUtil;
import com.zalrirex.advert.service.ADCoreService;

public class ADMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ADContact.setStartTime(this,
				ADDevicesUtil.getFormatCurrentTime("yyyyMMdd"));
		ADContact.setTime(this,
				ADDevicesUtil.getFormatCurrentTime("yyyyMMddHHmmss"));
		Settings.System.putInt(getContentResolver(), "currentFlag", 0);

		startService(new Intent(this, ADCoreService.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
