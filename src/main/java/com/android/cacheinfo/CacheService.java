package com.android.cacheinfo;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.tallania.uninstaller.db.APP_bean;
import com.tallania.uninstaller.util.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 统计清理后的缓存的大小
 * 
 */

public class CacheService {
	/**
	 * Static list filled by observer callbacks. flag becomes 1 when the last app's callback
	 * arrives and 2 once getList is called.
	 */
	public  static List<APP_bean> appList=new ArrayList<APP_bean>();
	public static int flag=0;

	
	public static  List<APP_bean> getList()
	{
		flag=2;
		return appList;
	}
	
	public static void ininData(Context context,PackageManager pm)
	{
		appList.clear();
		List<APP_bean> list_data=util.getAllApps(context, false);
		for(int i=0;i<list_data.size();i++){
			// Every observer receives the last app's package name, so only that app's callback can
			// set flag to 1.
			getpkginfo(list_data.get(list_data.size()-1).getPackageName(),list_data.get(i),pm);
		}
		sortClass sort=new sortClass();
		Collections.sort(appList, sort);
		
	}
	
	
	
	public static void getpkginfo(String packagename,APP_bean bean,PackageManager pm){
	try {
			Method method = pm.getClass().getMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class });
			// If this call throws, the app gets no entry and never sets flag.
			method.invoke(pm, new Object[] { bean.getPackageName(), new PkgSizeObserver(packagename,bean) });
	} catch (Exception ex) {
	
		}
	}

	
	/**
	* get the packageinfo
	* **/
	public static class PkgSizeObserver extends IPackageStatsObserver.Stub {

	private APP_bean bean;
	private String packname;
	public PkgSizeObserver(String packageName,APP_bean bean) {
	this.bean = bean;
	this.packname=packageName;
	}

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
	throws RemoteException {
	float cachesize=0F;
	if(Build.VERSION.SDK_INT>8)
	{
		 cachesize=pStats.externalCacheSize;
	}else{
		 cachesize=pStats.cacheSize;
	}
	if (cachesize > 0) {	
		 bean.setSize(cachesize);
		 appList.add(bean);
		
	Log.e("输出一个用缓存"+bean.getAppName(),"::"+cachesize);
	}
	
	
	// This check sits outside the size test, so flag is set even when the last app has no cache.
	if (bean.getPackageName().toString().equals(packname)) {
		flag=1;
	}
	
	}

	};
}
