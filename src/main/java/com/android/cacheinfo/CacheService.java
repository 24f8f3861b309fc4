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
import java.util.concurrent.CountDownLatch;

/**
 * 统计清理后的缓存的大小
 * 
 */

public class CacheService {
	/**
	 * Static list filled by observer callbacks, which may run at once on several threads. flag
	 * becomes 1 when every app has answered and the list is sorted, and 2 once getList is called.
	 */
	public  static List<APP_bean> appList=Collections.synchronizedList(new ArrayList<APP_bean>());
	public static int flag=0;
	// 还没有回报大小的应用数
	private static CountDownLatch pending;

	
	public static  List<APP_bean> getList()
	{
		flag=2;
		return appList;
	}
	
	public static void ininData(Context context,PackageManager pm)
	{
		appList.clear();
		List<APP_bean> list_data=util.getAllApps(context, false);
		pending=new CountDownLatch(list_data.size());
		for(int i=0;i<list_data.size();i++){
			getpkginfo(list_data.get(i),pm,appList,pending);
		}
		// The sizes come back through the observers, in any order: sorted once every app has
		// answered.
		try {
			pending.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		sortClass sort=new sortClass();
		Collections.sort(appList, sort);
		flag=1;
	}
	
	
	
	/**
	 * Asks for the app's sizes; its observer adds it to found when it has a cache and counts
	 * answered down. CacheActivity's scan asks through here too, with its own list and latch.
	 */
	public static void getpkginfo(APP_bean bean,PackageManager pm,List<APP_bean> found,CountDownLatch answered){
	try {
			Method method = pm.getClass().getMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class });
			// If this call throws, the app gets no entry and counts as answered.
			method.invoke(pm, new Object[] { bean.getPackageName(), new PkgSizeObserver(bean,found,answered) });
	} catch (Exception ex) {
		answered.countDown();
		}
	}

	
	/**
	* get the packageinfo
	* **/
	public static class PkgSizeObserver extends IPackageStatsObserver.Stub {

	private APP_bean bean;
	private List<APP_bean> found;
	private CountDownLatch answered;
	public PkgSizeObserver(APP_bean bean,List<APP_bean> found,CountDownLatch answered) {
	this.bean = bean;
	this.found = found;
	this.answered = answered;
	}

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
	throws RemoteException {
	// Above SDK 8 only the external cache counts; older releases use cacheSize. An app is listed
	// only when this size is positive; a failed query brings no stats.
	float cachesize=0F;
	if(succeeded && Build.VERSION.SDK_INT>8)
	{
		 cachesize=pStats.externalCacheSize;
	}else if(succeeded){
		 cachesize=pStats.cacheSize;
	}
	if (cachesize > 0) {	
		 // The bean's size field is overwritten with the cache size, and the same object is
		 // stored.
		 bean.setSize(cachesize);
		 found.add(bean);
		
	Log.e("输出一个用缓存"+bean.getAppName(),"::"+cachesize);
	}
	
	
	// Counted outside the size test, so an app with no cache answers too.
	answered.countDown();
	
	}

	};
}
