/*
 * Scans external storage for leftover data in three steps, one after another: APK files, then
 * empty files, then app caches. Each step runs on a worker thread, and its handler message starts
 * the next step: what 0 starts the file scan, what 1 the cache scan, and what 2 publishes all
 * three lists. The lists belong to the activity and are handed to RemainAdapter at construction,
 * so the workers fill the same objects the adapter shows. A field timer advances the round
 * progress bar while scanning and is stopped when the cache step finishes.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.FileClear.APKFileClear.APKService;
import com.android.FileClear.EmptyFileClear.FileService;
import com.android.cacheinfo.CacheService;
import com.tallania.uninstaller.adapter.RemainAdapter;
import com.tallania.uninstaller.db.APP_bean;
import com.tallania.uninstaller.util.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *类名：Remaining_Activity    <br/>
 * 注释 当用户点击剩余空间之后跳转到此页面进行 扫描操作<br/>
 */
public class Remaining_Activity extends Activity{
	private List<Map<String,Object>> listApk  = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> listfile = new ArrayList<Map<String,Object>>();
	private List<APP_bean> listcache  = new ArrayList<APP_bean>();
	private PackageManager pm;
	private ContentResolver resolver;
	private ExpandableListView exListView;
	private RemainAdapter adapter_remain;
	private  RoundProgressBar progressBar;
	private Timer timer;
	private TextView remain_saomiao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remaining);
		pm = getPackageManager();
		resolver = getContentResolver();
		remain_saomiao = (TextView) findViewById(R.id.remain_saomiao);
		exListView = (ExpandableListView) findViewById(R.id.remain_activity_list);
		progressBar = (RoundProgressBar) findViewById(R.id.main_quyu_zhong_arcview_id);
		// At one step per 100 ms, the bar reaches its maximum of 100 after about ten seconds.
		progressBar.setMax(100);
		adapter_remain = new RemainAdapter(Remaining_Activity.this,listApk, listfile, listcache, pm,resolver);
		//设置一下adapter
		exListView.setAdapter(adapter_remain);
		//安装包线程开启
		getAPKData();
		//展示第三项
		exListView.expandGroup(2);
		// Ticks every 100 ms from the start; handleMessage cancels it when what 2 arrives.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				progressBar.setProgress(progressBar.getProgress()+1);
			}
		}, 0, 100);
		
	}
	/**
	 *方法名：getAPKData <br/>
	 *功能：开启扫描APK文件 <br/>
	 */
	public void getAPKData(){
		listApk.clear();
		new Thread(){
			public void run() {
				// The APK scan starts at the root of external storage. listApk is never
				// reassigned, so the non-null check always passes and the file scan follows.
				listApk.addAll(APKService.getData(Environment.getExternalStorageDirectory().getPath(), Remaining_Activity.this));
				if(listApk!=null){
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					
				}
			};
		}.start();
	}
	/**
	 *方法名：getFileData <br/>
	 *功能：开启扫描空文件的线程 <br/>
	 */
	public void getFileData(){
		new Thread(){
			public void run() {
				// The empty-file scan uses the same root; its message starts the cache scan.
				listfile.addAll(FileService.getData(Environment.getExternalStorageDirectory().getPath()));
				if(listfile!=null){
					Message msg =new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			};
		}.start();
		
	}
	/**
	 *功能：扫描缓存数据,扫描的时候需要时间长,开启一个子线程，每个0.1秒扫描一下看看是否扫描完成，如果完成发送消息，adapter更新 <br/>
	 */
	public void getCacheData(){
		listcache.clear();
		//子线程获取
		new Thread(){
			public void run() {
				super.run();
				// CacheService signals completion by setting its static flag to 1, which the timer
				// below polls.
				CacheService.ininData(Remaining_Activity.this, getPackageManager());
			};
		}.start();
		// This local timer is separate from the progress timer field; it polls every 100 ms and
		// cancels itself once the flag is 1.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(CacheService.flag==1){
					// Clearing before the copy keeps listcache from holding entries twice.
					listcache.clear();
					Log.e("****","listcache的size"+listcache.size());
					listcache.addAll(CacheService.getList());
					
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
					timer.cancel();				
				}
			}
		}, 0, 100);
		
	}
	//创建消息处理器
	Handler handler = new Handler(){
		// Runs on the UI thread, so steps are chained here and the adapter is updated only after
		// all three lists are filled.
		public void handleMessage(Message msg) {
			if(msg.what==0){
				getFileData();
			}
			else if(msg.what==1){
				getCacheData();
			}else if(msg.what==2){
				adapter_remain.setApkList(listApk, listfile, listcache);
				adapter_remain.notifyDataSetChanged();
				timer.cancel();
				remain_saomiao.setText("扫描完成");
				
			}
		};
	};
}
