package com.android.cacheinfo;

import android.app.Activity;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.uninstaller.R;
import com.tallania.uninstaller.db.APP_bean;
import com.tallania.uninstaller.db.uninstall_DB;
import com.tallania.uninstaller.util.CacheClearHelper;
import com.tallania.uninstaller.util.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 缓存清理界面
 * 
 */
public class CacheActivity extends Activity{
	/**
	 * Static list shared by the scan thread, the size callbacks and the clear threads. It is
	 * cleared on create and on destroy, so each screen starts from an empty list. The callbacks
	 * may add to it at once on several threads.
	 */
	public  static List<APP_bean> appList=Collections.synchronizedList(new ArrayList<APP_bean>());
	// 还没有回报大小的应用数
	private CountDownLatch pending;
	private CacheAdapter adapter;
	private ListView cachelistview;
	private TextView cache_file_show;
	private uninstall_DB db;
	private TextView warn_empty;
	List<Map<String, Object>> xmlList = new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cache);
		// Cleared before scanning because the static list outlives any earlier instance of this
		// screen.
		appList.clear();
		util.showProgress(this, "正在统计缓存");
		db=new uninstall_DB(this);
		init();
		
		
	}
	public void  init() {
		
		cache_file_show=(TextView)findViewById(R.id.cache_file_show);
		cachelistview=(ListView) findViewById(R.id.cache_listview);
		// appList fills while the sizes come in; the adapter is handed it when the scan ends.
		adapter=new CacheAdapter(this, new ArrayList<APP_bean>());
		warn_empty=(TextView)findViewById(R.id.warn_empty);
		cachelistview.setAdapter(adapter);
		ininData();
	
	}
	public void ininData()
	{
		new Thread()
		{
			public void run() {
				List<APP_bean> list_data=util.getAllApps(CacheActivity.this, false);
				pending=new CountDownLatch(list_data.size());
				for(int i=0;i<list_data.size();i++){
					getpkginfo(list_data.get(i));
					try {
						// getPackageSizeInfo reports later through PkgSizeObserver, so entries
						// reach appList from callbacks rather than from this loop. The pause
						// spaces the requests.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					// The final message waits until every app has answered.
					pending.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("结束  等待刷新");
			 
				// what=0 marks the end of the scan, what=1 the end of clearing, and what=2 carries
				// text for cache_file_show.
				Message message=new Message();
				message.obj=appList;
				message.what=0;
				handler.sendMessage(message);
			};
		}.start();
		
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==2) {
				
				cache_file_show.setText(msg.obj+"");
				
			}else if (msg.obj != null && ((List<APP_bean>) msg.obj).size() > 0) {
						// Sorted here, on the UI thread, once every size is in.
						sortClass sort=new sortClass();
						Collections.sort((List<APP_bean>) msg.obj, sort);
						adapter.setList((List<APP_bean>) msg.obj);
						adapter.notifyDataSetChanged();
						warn_empty.setVisibility(View.GONE);
			}
			else
			{
				// A null or empty list shows warn_empty. The toast appears only after clearing
				// (what==1).
				warn_empty.setVisibility(View.VISIBLE);
				if (msg.what==1) {
					Toast.makeText(CacheActivity.this, "缓存已全部清理", Toast.LENGTH_LONG).show();
				}
			}
			// Every message dismisses the progress dialog, whichever branch ran.
			util.dismissProgress(); 
			
		};
	};    
	
	
	public void getpkginfo(APP_bean bean) {
		
		PackageManager pm = getPackageManager();
		
		try {
			// getPackageSizeInfo is reached by reflection. Any failure is swallowed, and that app
			// is simply not listed: it counts as answered.
			Method method = pm.getClass().getMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class });
			method.invoke(pm, new Object[] { bean.getPackageName(), new PkgSizeObserver(bean) });
		} catch (Exception ex) {
			pending.countDown();
			}
		
	}




	
	/**
	* get the packageinfo
	* **/
	public  class PkgSizeObserver extends IPackageStatsObserver.Stub {

	private APP_bean bean;
	
	public PkgSizeObserver(APP_bean bean) {
	this.bean = bean;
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
		 appList.add(bean);
	Log.e("输出一个用缓存"+bean.getAppName(),"::"+cachesize);
	}
	pending.countDown();
	}

	};
	
	private String formateFileSize(long size) {
		return Formatter.formatFileSize(CacheActivity.this, size);
		}
	
	
	public void clear_button_click(View v)
	{
		// Clears cache for every listed app and empties the list. It then sends what=1 with the
		// empty list, so the empty warning and the toast show.
		util.showProgress(this, "正在清除所有缓存");
		new Thread(){
			
			public void run() {
			CacheClearHelper.clearCache(CacheActivity.this,appList);
			appList.clear();
			try {
				 
				sleep(200);
				//这里再刷新一次
				
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			Message message=new Message();
			message.obj=appList;
			message.what=1;
			handler.sendMessage(message);
			};
		}.start();
		
	}
	
	
	@Override
	protected void onDestroy() {
		appList.clear();
		super.onDestroy();
	}
	
	
	
	public void back_onclick(View v)
	{
		this.finish();
		
	};
	
	public void clearThread() {
		// Same clearing as clear_button_click, but no message is sent, so the list and the
		// progress dialog are not updated.
		new Thread(){
			
			public void run() {
			CacheClearHelper.clearCache(CacheActivity.this,appList);
			appList.clear();
			try {
				 
				sleep(200);
				
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			
			};
		}.start();
		
	}
	

}
