/*
 * Shows a web page in a WebView, with a loading image and a progress bar. When started with an
 * ADurl extra, it loads that address, hides the title and shows a share button that sends ADtitle
 * and the URL as plain text. Without that extra, it loads the bundled question.html asset and
 * hides the share button. onDestroy hides the WebView and later destroys it on the main thread.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Pop_wenti extends Activity {
	private WebView view;
	private String url;
	private String title;
	private ImageView popwenti_img, popwenti_share;
	private TextView Title_style;
	/**
	 * webView 加载进度条
	 */
	private ProgressBar popwenti_loading;
	/**
	 * RelativeLayout 背景
	 */
	private RelativeLayout relative;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.our_activity);
		// Either extra may be absent. A null url selects the bundled page below.
		url = getIntent().getStringExtra("ADurl");
		title = getIntent().getStringExtra("ADtitle");

		Title_style=(TextView) findViewById(R.id.popwenti_title);
		popwenti_share=(ImageView) findViewById(R.id.popwenti_share);
		view=(WebView) findViewById(R.id.our_webview);
		relative=(RelativeLayout) findViewById(R.id.uninstall_lnear1);
		popwenti_img=(ImageView) findViewById(R.id.popwenti_img_loading);
		popwenti_loading=(ProgressBar) findViewById(R.id.popwenti_loading);
		view.getSettings().setDefaultTextEncodingName("utf-8");
		view.getSettings().setJavaScriptEnabled(true);
		view.requestFocus();
		
		view.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("setWebViewClient", "shouldOverrideUrlLoading");
				  // Calling super returns false, so the WebView loads each link itself instead of
				  // handing it to another app.
				  return super.shouldOverrideUrlLoading(view, url);
			}
		});

		view.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				Log.e("setWebChromeClient", "onConsoleMessage");
				// Returning true marks console messages as handled, so they skip the default
				// console logging.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				popwenti_loading.setProgress(newProgress);
				// 加载进度超过 30% 时隐藏加载图片
				if (newProgress == 100) {
					popwenti_img.setVisibility(View.GONE);
				} else if (newProgress > 30){
					popwenti_img.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.e("setWebChromeClient", "onReceivedTitle");
			}

		});
		// Both branches set the same background. They differ in what loads and in whether the
		// title or the share button shows.
		if (url == null) {
			view.loadUrl("file:///android_asset/question.html");
			relative.setBackgroundColor(getResources().getColor(R.color.main_bg));
			popwenti_share.setVisibility(View.GONE);
		} else {
			view.loadUrl(url);
			Title_style.setVisibility(View.GONE);
			relative.setBackgroundColor(getResources().getColor(R.color.main_bg));
			popwenti_share.setVisibility(View.VISIBLE);
		}

	}
	public void back(View v){
		finish();
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * The share button is visible only when a URL was given, so url is set whenever this runs from
	 * that button.
	 */
	public void shareAD(View v){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");  
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareTitle));
		intent.putExtra(Intent.EXTRA_TEXT, title+":"+url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.sharetype)));  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(view!=null){
			view.getSettings().setBuiltInZoomControls(true);
			view.setVisibility(View.GONE);
			//获取关闭的等待时间
			long timeout=ViewConfiguration.getZoomControlsTimeout();
			Log.i("time==",timeout+"");
			//等到时间后自动销毁webview
			new Timer().schedule(new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							view.destroy();
						}
					});
				}
			}, timeout);
		}
	}
}
