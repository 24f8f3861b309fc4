/*
 * Posts a page request for news data with xUtils, hands the response text to a CallBackHttp, then
 * stores it in the "config" SharedPreferences under the request URL. getData reads that stored
 * text back. Each call overwrites the shared fields, and the response handlers read callbackhttp
 * and pagehttp when they run. Overlapping calls on one instance therefore report to the most
 * recent callback.
 */
package com.tallania.uninstaller.Mylistview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XutilsGetData {
	private String CONFIG = "config";
	private String data = null;
	private RequestParams parameters;
	private CallBackHttp callbackhttp;
	private String pagehttp;
	private boolean retried;
	public void xUtilsHttp(final Context context,final String url,final String page,CallBackHttp callback,boolean isprogressdialog) {
		parameters = new RequestParams(url);
		JSONObject obj = new JSONObject();
		pagehttp = page;
		try {
			// For page "2" the form field "json" carries {"limit":10,"page":"2","type":0}. The
			// page value is sent as a string.
			obj.put("limit", 10);
			obj.put("page", page);
			obj.put("type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		parameters.addBodyParameter("json", obj.toString());
		callbackhttp = callback;
		x.http().post(parameters, new Callback.CacheCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				Log.e("请求网络", "onCancelled");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.e("请求网络", "onError");
				// retry the same request, once
				if (!retried) {
					// retried is an instance field that is never cleared. Only the first error in
					// this object's life triggers a resend, and later errors, even from new calls,
					// do not. The resend uses the current pagehttp and callbackhttp.
					retried = true;
					xUtilsHttp(context,url,pagehttp,callbackhttp,false);
				}
			}

			@Override
			public void onFinished() {
				Log.e("请求网络", "onFinished");
			}

			@Override
			public void onSuccess(String arg0) {
				Log.e("请求网络成功", "success");
				data = arg0;
				// The callback runs before the text is stored, so if handleData throws, nothing is
				// saved.
				callbackhttp.handleData(data);
				// The key is the URL alone, so each page's response replaces the one stored before
				// it.
				saveData(context,url,data);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}

		});
	}
	
	private SharedPreferences sp;
	public void saveData(Context context,String key,String data){
		// Preferences are fetched lazily from the first context passed, then reused by both
		// saveData and getData.
		if(sp==null){
		sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);	
		}
		sp.edit().putString(key, data).commit();
	}
	public String getData(Context context,String key,String defvalue){
		if(sp==null){
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);	
			}
		return sp.getString(key, defvalue);
	}
	public void XutilsClose(){
  	}

	public interface CallBackHttp {
		public void handleData(String data);
	}
	public interface CallBackImage {
		public void handleData(Bitmap bitmap);
	}

}
