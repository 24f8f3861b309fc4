/*
 * Runs downloads on behalf of callers by forwarding requests to the shared DownloadManager
 * obtained in onCreate. onCreate starts the manager if it is idle, or re-broadcasts its existing
 * tasks if it is already running. Each later start intent that carries Contant.SERVICE_ACTION is
 * dispatched by its integer "type" extra to one manager call. onDestroy closes the manager if it
 * is still running.
 */
package com.qy.guessyoulike.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.util.Contant;

public class DownloadService extends Service {

	/**
	 * Returned by every onBind; getCount reads the service's count field, which starts at 0.
	 */
	public class MyBinder extends Binder {
		public int getCount() {
			return count;
		}
	}

	private int count = 0;

	private MyBinder binder = new MyBinder();

	private DownloadManager mDownloadManager;

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind--" + intent.getAction());
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		String actionString = intent.getAction();
		Log.d(TAG, "onUnbind--" + actionString);
		// Only an unbind whose intent carries this exact action stops the service; other clients
		// unbinding leave it running.
		if ("com.example.download.services.DownReceiverService".equals(actionString)) {
			stopSelf();
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The manager is obtained here once per service instance, so every onStart case relies on
		// onCreate having run first.
		mDownloadManager = DownloadManager.getInstance(this);	

		if (!mDownloadManager.isRunning()) {
			mDownloadManager.startManage();
		} else {
			mDownloadManager.reBroadcastAddAllTask();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent or any other action is ignored, and a missing "type" extra becomes -1,
		// which also does nothing.
		if (intent != null && Contant.SERVICE_ACTION.equals(intent.getAction())) {
			int type = intent.getIntExtra("type", -1);
			BaseItem resolve;
			switch (type) {

			case -1:// do nothing
				break;

			case 2://开始
				// Same start-or-rebroadcast choice as onCreate, so asking to start twice never
				// starts the manager a second time.
				if (!mDownloadManager.isRunning()) {
					mDownloadManager.startManage();
				} else {
					mDownloadManager.reBroadcastAddAllTask();
				}
				break;

			case 7:// 全部关闭
				mDownloadManager.close();
				break;
				
			// The item comes from the "resolve" parcelable extra, and hasTask keeps a second
			// request for the same item from adding a duplicate task.
			case 6:// 增加下载的东西
				resolve = intent.getParcelableExtra("resolve");
				String urlApk = Contant.APP_XIAZAI_URL + resolve.Pid;// APK的下载地址
				if (!TextUtils.isEmpty(urlApk)) {
					if(!mDownloadManager.hasTask(resolve)){
						mDownloadManager.addTask(resolve);
					}	
				}
				break;
				
			case 3:// 暂停
				resolve = intent.getParcelableExtra("resolve");
				urlApk = Contant.APP_XIAZAI_URL + resolve.Pid;// APK的下载地址
				if (!TextUtils.isEmpty(urlApk)) {
					mDownloadManager.pauseTask(resolve);
				}
				break;

			case 4:// 移除
				resolve = intent.getParcelableExtra("resolve");
				urlApk = Contant.APP_XIAZAI_URL + resolve.Pid;// APK的下载地址
				if (!TextUtils.isEmpty(urlApk)) {
					mDownloadManager.deleteTask(resolve);
				}
				break;

			case 5:// 继续
				resolve = intent.getParcelableExtra("resolve");
				urlApk = Contant.APP_XIAZAI_URL + resolve.Pid;// APK的下载地址
				if (!TextUtils.isEmpty(urlApk)) {
					mDownloadManager.continueTask(resolve);
				}
				break;
			default:
				break;
			}
		}
	}

	static final String TAG = "DownloadService";

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes only a running manager, so a service already told to close by type 7 skips this
		// call.
		if (mDownloadManager.isRunning()) {
			mDownloadManager.close();
		}
	}

}
