/*
 * Shows a device information screen. Once the layout is set, findId fills TextViews with the model
 * name, Android release, IMEI from util, screen pixel size, Wi-Fi MAC address, available and total
 * memory, and available and total SD space. Resume and pause are reported to MobclickAgent
 * analytics. antutu and back take a View, the signature used for click handlers.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.SDAndMemoryUril;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

public class YanjiActivity extends Activity {
	TextView yanji_1,yanji_2,yanji_3,yanji_4,yanji_5,yanji_6,yanji_7,yanji_8;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_yanji);
		// findId both looks up the views and fills them, so it must run after setContentView.
		findId();
	}
	void findId(){
		yanji_1 = (TextView) findViewById(R.id.yanji_1);	
		yanji_2 = (TextView) findViewById(R.id.yanji_2);
		yanji_3 = (TextView) findViewById(R.id.yanji_3);
		yanji_4 = (TextView) findViewById(R.id.yanji_4);
		yanji_5 = (TextView) findViewById(R.id.yanji_5);
		yanji_6 = (TextView) findViewById(R.id.yanji_6);
		yanji_7 = (TextView) findViewById(R.id.yanji_7);
		yanji_8 = (TextView) findViewById(R.id.yanji_8);
		
		
		yanji_2.setText(""+Build.MODEL);
		yanji_3.setText(Build.VERSION.RELEASE);//手机android版本
		yanji_4.setText(util.getIMEI(this));
		yanji_5.setText(getWeithAndHeight());
		yanji_6.setText(getMacAddress());
		
		Log.e("输出手机版本sdk", "Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
		// Builds "available/total" memory text. On API 17 and up, the total from getTotalMemory17
		// is formatted with formatFileSize. On older versions, getTotalMemorys is appended as it
		// is returned.
		yanji_7.setText(Formatter.formatFileSize(this,SDAndMemoryUril.getAvailMemory(this))+"/"+(Build.VERSION.SDK_INT >16?Formatter.formatFileSize(this, SDAndMemoryUril.getTotalMemory17(this)):SDAndMemoryUril.getTotalMemorys(this)));
		// SD sizes are joined as returned by SDAndMemoryUril, without extra formatting.
		yanji_8.setText(SDAndMemoryUril.getSDAvailableSize(this)+"/"+SDAndMemoryUril.getSDTotalSize(this));
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * Reads the MAC address from the current Wi-Fi connection info and logs it before returning.
	 */
	private String getMacAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAdd=wifiInfo.getMacAddress();
		 Log.i("mac", "macAdd:"+macAdd);	
		return macAdd;
	}
	/**
	 * Gives width and height in pixels of the default display, for example "1080*1920".
	 */
	private String getWeithAndHeight(){
		 DisplayMetrics dm = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int weith = dm.widthPixels;
		    int height = dm.heightPixels;
		    return weith+"*"+height;
		
	}	
	
	/**
	 * Records the "jiasu_antutu" event, then passes the AnTuTu download URL, package name, label
	 * and size to AppUtil.downAPP.
	 */
	public void antutu(View v) {
		MobclickAgent.onEvent(this, "jiasu_antutu");
		AppUtil.downAPP(this, "http://soft.antutu.net/soft/oem/antutu-benchmark-1355.apk", "com.antutu.ABenchMarl","安兔兔", "15.5MB");
	}
	public void back(View v) {
		finish();
	}

}
