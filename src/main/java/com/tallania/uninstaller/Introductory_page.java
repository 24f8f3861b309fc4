/*
 * Splash screen that shows a full-screen ad, then forwards to the screen chosen by the launching
 * intent. onCreate starts the ad and, in parallel, a background thread that sends the device
 * identifier to a remote endpoint. That thread caches the reply in preferences and in InstallBean.
 * When the ad is dismissed or fails, startActivity picks a target from the targetFlag extra and
 * finishes this screen. If dismissal arrives while the window lacks focus, the jump waits for the
 * next onResume.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.tallania.uninstall.bean.InstallBean;
import com.tallania.uninstaller.util.Utils;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class Introductory_page extends Activity {
	
	private String BAIDU_KAIPING_ID = "YOUR_BAIDU_SPLASH_AD_ID";
	private RelativeLayout relative;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		// Preferences file that caches the server reply under "notice".
		sp = getSharedPreferences("rootname", MODE_PRIVATE);
		setContentView(R.layout.introductory);
		relative = (RelativeLayout) findViewById(R.id.relative);

		// A launch from a notification is counted as its own analytics event.
		if (getIntent().getBooleanExtra("notification", false)) {
			MobclickAgent.onEvent(Introductory_page.this, "notification_zhuye");
		}

		MobclickAgent.onEvent(this, "splash_show");
		baiduKaiping();
		
		new Thread() {
			public void run() {
				try {
					// Without Wi-Fi, the previously cached reply is published first. The request
					// is still made afterwards, and its reply overwrites the cached value.
					if (!Utils.getWifi(Introductory_page.this)) {
						InstallBean.getInstallBean().setResult(sp.getString("notice", null));
					}
					JSONObject object = new JSONObject();
					object.put("imei", getImei(Introductory_page.this));
					// The device identifier is sent inside a JSON object passed as a query
					// parameter.
					String result = Utils.send("http://app.vendor.example/index.php/apps/root?json=" + object.toString());
					sp.edit().putString("notice", result).commit();
					InstallBean.getInstallBean().setResult(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			};
		}.start();
	}

	public static String getImei(Context mContext) {
		String imei = "";
		// Reads the device ID through TelephonyManager, which can return null.
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		if (null == imei) {
			imei = telephonyManager.getDeviceId();
		}
		return imei;
	}

	private void baiduKaiping() {
		SplashAdListener listener=new SplashAdListener() {

			@Override
			public void onAdDismissed() {
				Log.e( "CSplashActivity", "onAdDismissed" );
				MobclickAgent.onEvent(Introductory_page.this, "splash_baidu_Dismissed");
				// Dismissal can arrive before this window regains focus, so the jump goes through
				// the focus check.
				jumpWhenCanClick(); 
			}

			@Override
			public void onAdFailed(String arg0) {
				Log.e( "CSplashActivity", "onAdFailed" + arg0 );
				MobclickAgent.onEvent(Introductory_page.this, "splash_baidu_Failed");
				// On ad failure the app moves on at once, without the focus check.
				startActivity();
			}

			@Override
			public void onAdClick() {
				Log.e( "SplashActivity", "onAdClick" );
				MobclickAgent.onEvent(Introductory_page.this, "splash_baidu_Click");
			}

			@Override
			public void onAdPresent() {
				Log.e( "SplashActivity", "onAdPresent" );
				MobclickAgent.onEvent(Introductory_page.this, "splash_baidu_Present");
			}
		};
		// The ad draws into the relative layout, and the listener above drives navigation.
		new SplashAd(this, relative,listener,BAIDU_KAIPING_ID, true,SplashAd.SplashType.REAL_TIME);
	}
	
	/**
	 * 窗口没有焦点时等到 onResume 再跳转
	 */
	private void jumpWhenCanClick() {
		Log.d("test", "this.hasWindowFocus():" + this.hasWindowFocus());
		// Jumps now if the window has focus or if this is the retry from onResume; otherwise it
		// sets the flag so onResume calls back here. Example: a dismissal while unfocused sets the
		// flag, and the next onResume re-enters with the flag true and jumps.
		if (this.hasWindowFocus() || waitingOnRestart) {
			startActivity();    
		} else {
			waitingOnRestart = true;
		}
	}
	/**
	 * Set when the ad finished without window focus, and checked in onResume.
	 */
	public boolean waitingOnRestart = false;
	@Override
	protected void onResume() {
		super.onResume();
		if (waitingOnRestart) {
			jumpWhenCanClick();
		}
	}

	private void shoufa() {
		// Starts the next screen after 1000 ms. The Thread object is only posted as a Runnable to
		// the current looper.
		new Handler().postDelayed(new Thread() {
			public void run() {
				Introductory_page.this.startActivity();
				super.run();
			};
		}, 1000);
	}

	/*
	 * targetFlag:,0:正常启动，1，启动到垃圾清理页，2，启动到加速页，
	 */
	private void startActivity() {
		Intent i = null;
		if (getIntent() != null) {
			// A missing extra defaults to 0, which opens MainActivity. Targets 1 and 2 also pass
			// startFlag=true.
			int flag = getIntent().getIntExtra("targetFlag", 0);
		
			switch (flag) {
			case 0:
				i = new Intent(Introductory_page.this, MainActivity.class);
				break;
			case 1:
				i = new Intent(Introductory_page.this, DustbinClearActivity.class);
				i.putExtra("startFlag", true);
				break;
			case 2:
				i = new Intent(Introductory_page.this, Jiasu.class);
				i.putExtra("startFlag", true);
				break;
			default:
				break;
			}
		} else {
			i = new Intent(Introductory_page.this, MainActivity.class);
		}

		startActivity(i);
		// Finishing keeps the splash screen out of the back stack.
		Introductory_page.this.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		event.getKeyCode();
		// Returning true consumes every key event, so keys, including back, do nothing while the
		// splash is shown.
		return true;
	}
}
