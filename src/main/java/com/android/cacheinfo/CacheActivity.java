package com.android.cacheinfo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.uninstaller.R;
import com.tallania.uninstaller.db.APP_bean;
import com.tallania.uninstaller.db.uninstall_DB;
import com.tallania.uninstaller.util.CacheClearHelper;
import com.tallania.uninstaller.util.util;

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
					CacheService.getpkginfo(list_data.get(i),getPackageManager(),appList,pending);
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
