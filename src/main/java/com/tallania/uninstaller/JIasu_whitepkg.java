/*
 * Lists installed applications with a whitelist flag, backed by a comma-separated package list
 * kept in preferences. On first use, getFromAsset seeds that list from a GBK-encoded asset file
 * and saves it; later reads use the saved copy. getAllApp marks each installed app by membership
 * and moves the marked ones to the front. insertItem adds or removes one package in the stored
 * list. The static spf and editor are assigned in getFromAsset, so that method must run before
 * setToAsset or insertItem.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tallania.uninstaller.adapter.Adapter_whitePkg;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class JIasu_whitepkg extends Activity {

	private ListView listview;
	private List<Map<String, Object>> list;
	private Adapter_whitePkg adapter;
	/**
	 * Static, and shared by every caller of getFromAsset, setToAsset and insertItem.
	 */
	private static SharedPreferences spf ;
	private static SharedPreferences.Editor editor ;
	
	
	/** The Constant ENCODING. */
	public final static String ENCODING = "gbk";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(JIasu_whitepkg.this);
		setContentView(R.layout.jiasu_whitepkg_main);
		listview = (ListView) findViewById(R.id.Jiasu_white);
		initdta();
	}

	private void initdta() {
		adapter = new Adapter_whitePkg(JIasu_whitepkg.this, getAllApp());
		listview.setAdapter(adapter);
	}
	
	/**
	 * 
	 * 读取白名单：优先取已保存的数据，没有时从assets文件夹中读取文本数据并保存.
	 *
	 * @param context the context
	 * @param fileName the file name
	 * @return String 返回类型
	 */
	public static String getFromAsset(Context context, String fileName) {

		// The stored list wins over the asset. An empty stored string counts as missing, so the
		// asset is read again.
		spf =context.getSharedPreferences("whitepkg_shared", MODE_PRIVATE);
        editor = spf.edit();
		StringBuffer result = new StringBuffer();
		String str =spf.getString("pkgString", "");
		if(!str.isEmpty())
		{
			result.append(str);
		}else
		{
        	try {
    			InputStream in = context.getResources().getAssets().open(fileName);
    			// byte buffer into a string
    			int length = in.available();
    			byte[] buffer = new byte[length];
    			in.read(buffer);
    			result.append(EncodingUtils.getString(buffer, ENCODING));
    			// Saving here means later calls skip the asset.
    			setToAsset(result.toString());
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		}
        return result.toString();
    }
	
	public static void setToAsset(String pkgString)
	{
        // Clears every key in this preferences file before writing, so only pkgString remains.
        editor.clear();
        editor.putString("pkgString", pkgString);
        editor.commit();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(JIasu_whitepkg.this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(JIasu_whitepkg.this);
		super.onPause();
	}
	
	/**
	 * A true flag adds packageName and a false flag removes it. Adding a name already present or
	 * removing an absent one changes nothing. Example: removing b from "a,b," gives "a,", and
	 * adding c to "a," gives "c,a,".
	 */
	public void insertItem(boolean flag ,String packageName) {
		 
		String string =spf.getString("pkgString", "");
		List<String> listTemp = new ArrayList<>();
		// Membership is tested on the split pieces, so a name that is only part of another package
		// name does not match.
		if(Arrays.asList(string.split(",")).contains(packageName))
		{
			if(flag)
			{
				
			}else
			{
				String[] str = string.split(",");
				for (int i = 0; i < str.length; i++) {
					listTemp.add(str[i]);
				}
				if(listTemp.contains(packageName))
				{
					// List.remove(Object) drops only the first matching entry.
					listTemp.remove(packageName);
				}
	             StringBuilder buffer = new StringBuilder();
				for (String stringt : listTemp) {
					buffer.append(stringt+",");
				}
				editor.putString("pkgString", buffer.toString()).commit();
			}
		}else
		{
			if(flag){
				string = packageName+","+string;
		        editor.putString("pkgString", string).commit();
			}else
			{
				
			}
	
		}	
		
	}	
	/**
	 * Each installed application becomes a map holding packageName, its APPName label and a "true"
	 * or "false" flag string.
	 */
	private List<Map<String, Object>> getAllApp() {
		
		list = new ArrayList<>();

		String[] pkgList= getFromAsset(JIasu_whitepkg.this, "app_canliu.txt").split(",");
		List<String> lis = Arrays.asList(pkgList);
		List<ApplicationInfo> listAppcations = getPackageManager().getInstalledApplications(PackageManager.GET_ACTIVITIES);
		for (ApplicationInfo application : listAppcations) {
			String packageName = application.packageName;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("packageName", application.packageName);
			map.put("APPName", application.loadLabel(getPackageManager()));
            if(lis.contains(packageName))
            {
            	map.put("flag", "true");
            	// Whitelisted apps are inserted at index 0, so they come first, in reverse of the
            	// installed-list order.
            	list.add(0, map);
			}
            else
            {
            	map.put("flag", "false");
            	list.add(map);
            }
		}
		return list;
	}

	public void back(View v) {
		finish();
	}
}
