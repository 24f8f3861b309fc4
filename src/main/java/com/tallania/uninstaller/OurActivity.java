/*
 * Shows the about screen and fills its version label from AppUtil.getVersion.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.util;

/**
 * About screen: the app's name and its version.
 */
public class OurActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_our);
		TextView our_version = (TextView) findViewById(R.id.our_version);
		// The version gets a "V" prefix, so a version of 1.2 shows as "V1.2".
		our_version.setText("V" + AppUtil.getVersion(this));
	}

	/**
	 * Has the single View-argument signature that an XML onClick handler needs, and simply closes
	 * the screen.
	 */
	public void back(View v) {
		finish();
	}
}
