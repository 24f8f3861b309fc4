/*
 * Shows a paged list of recommended apps together with each app's download or install state. A
 * worker thread fetches page `pager` through Jsonarray and posts it to the main-thread handler,
 * which appends it to the shared list, recomputes statuses in changeStatus and passes the list to
 * the LoaderAdapter. The scroll listener asks for the next page only when scrolling stops on the
 * last row and isShuaXin is true, and the handler sets that flag again after each page lands. A
 * Timer polls the UpdateViewHolder download queue every 800 ms and asks the handler to refresh the
 * adapter; onDestroy cancels it and unregisters the receiver that onCreate registered.
 */
package com.qy.guessyoulike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.cache.ImageLoader;
import com.qy.guessyoulike.download.DownReceiverService;
import com.qy.guessyoulike.download.StorageUtils;
import com.qy.guessyoulike.download.UpdateUiReceiver;
import com.qy.guessyoulike.download.UpdateViewHolder;
import com.qy.guessyoulike.util.Contant;
import com.qy.guessyoulike.util.SystemInfoUtil;
import com.qy.lick.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CaiNiXiHuanMainActivity extends Activity {
	private LoaderAdapter adapter;
	private String result;
	protected static final String TAG = "ListViewPerformaceActivity";
	private SystemInfoUtil systemInfo;
	private List<String> installPackageNames;//已经安装的安装包
	private TextView textView;
	private ListView mListview;
	private List<BaseItem> list = new ArrayList<BaseItem>();
	private UpdateUiReceiver updateUiReceiver;
	private UpdateViewHolder updateViewHolder;
	/**
	 * Starts at 1, so the first request is page 1; it is only incremented after a page has been
	 * posted.
	 */
	private int pager = 1;
	/**
	 * Stays false until the first page arrives, so a scroll cannot start a second request while
	 * the first is still running.
	 */
	private boolean isShuaXin = false;
	private Timer timer;
	/**
	 * Built on the main thread, so both messages run there: 1 with a fetched page to append, 24
	 * from the polling timer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Pages are appended rather than replacing the list, so rows from earlier pages
				// stay in place.
				list.addAll((List<BaseItem>) msg.obj);
				// Statuses are set before changeDate so the adapter gets the updated values
				// together with the new rows.
				changeStatus();

				adapter.changeDate(list);

				isShuaXin = true;
				break;
			// 适配器更新
			case 24:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 页面开启线程第一步
	 */
	public class MyThread extends Thread {
		/**
		 * Fetches page `pager` off the UI thread and hands it to the handler, which appends it to
		 * the shared list. On IOException neither pager nor isShuaXin changes, so loading on scroll
		 * stays off.
		 */
		@Override
		public void run() {

			try {
				List<BaseItem> list_bean = new ArrayList<BaseItem>();

				// 发送网络请求
				result = Jsonarray.readContentFromPost(Contant.NEINON_APP_URL(pager));
				list_bean = Jsonarray.GetRecommed(result);

				handler.obtainMessage(1, list_bean).sendToTarget();

				pager++;

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/****************************************************************
	 * 
	 * 监听事件
	 * 
	 ****************************************************************/
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		// Written by onScroll and read by onScrollStateChanged; it holds the index of the last
		// visible row.
		private int lastPosition;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// 当停止滑动并且滚动到最后一行时新增数据
			if (lastPosition == (adapter.getCount() - 1) && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& isShuaXin) {

				// Example: with 20 items and rows 15 to 19 visible, lastPosition is 19, which
				// equals getCount() - 1, so an idle state here loads the next page.
				new MyThread().start();// 当列表滚动到最后一条之后，开启子线程请求更多数据并且更新数据源

				// 请求发出后将刷新判断改为 false，等数据加载完成后再改为true
				isShuaXin = false;
			}

			// The adapter is flagged busy only during a fling; both idle and touch scrolling clear
			// the flag.
			switch (scrollState) {

			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;
			// 滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: firstVisibleItem 15 with 5 visible rows gives lastPosition 19.
			lastPosition = firstVisibleItem + visibleItemCount - 1;
		}
	};

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.cainixihuan_main);
		// Writes the device JSON, or "null" if building it failed, to standard output.
		System.out.println(getDeviceInfo(getApplicationContext()));
		//更新友盟在线参数
		MobclickAgent.updateOnlineConfig(this);
		
		// Both are singletons, so the receiver and the download queue are shared with code outside
		// this activity.
		updateUiReceiver = UpdateUiReceiver.getInstance();
		updateViewHolder = UpdateViewHolder.getInstance();
		// Must run before the first MyThread, because the handler uses the adapter, and
		// changeStatus uses systemInfo, both of which are created in setupViews.
		setupViews();// 布局找控件
		//请求第一页数据
		new MyThread().start();

		// 开启下载服务并注册监听
		Intent intent = new Intent(this, DownReceiverService.class);
		startService(intent);
		regisUpdateUiReceiver();
		fangWenThread();
	}

	public void regisUpdateUiReceiver() {

		IntentFilter intentFilter = new IntentFilter();

		// Only broadcasts with this action reach updateUiReceiver.
		intentFilter.addAction("com.qy.zlb.cainixihuan.XiaZaiFragment");

		registerReceiver(updateUiReceiver, intentFilter);
	}

	public List<BaseItem> getList() {
		return list;
	}

	public void setList(List<BaseItem> list) {
		// Replaces only the field; the adapter keeps the old list until changeDate is called with
		// the new one.
		this.list = list;
	}

	@Override
	protected void onDestroy() {
		// adapter is never null here, because onCreate built it in setupViews.
		ImageLoader imageLoader = adapter.getImageLoader();
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
		super.onDestroy();
		unregisterReceiver(updateUiReceiver);
		// Detaches this adapter from the singleton receiver so it no longer updates this
		// activity's rows.
		updateUiReceiver.removeAdapter(adapter);
		// Stops the polling thread; without this it would keep posting to the handler after the
		// activity is gone.
		timer.cancel();

	}

	// 布局
	private void setupViews() {
		// 返回
		textView = (TextView) findViewById(R.id.fanHui_textv_id);

		mListview = (ListView) findViewById(R.id.listview);

		adapter = new LoaderAdapter(list, this);
		// The singleton receiver updates download progress through this adapter.
		updateUiReceiver.setAdapter(adapter);
		Log.e("输出谁是空的", mListview + "---" + adapter);
		mListview.setAdapter(adapter);
		mListview.setOnScrollListener(mScrollListener);
		systemInfo = new SystemInfoUtil();
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CaiNiXiHuanMainActivity.this.finish();
			}
		});

	}

	/**
	 * Polls every 800 ms from the first moment on the Timer thread, and only posts to the handler,
	 * until onDestroy cancels it.
	 */
	public void fangWenThread() {
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// 访问单例对象，拿到最新即将要下载的队列
				List<BaseItem> list = updateViewHolder.getDownLoad();
				// 如果判断有新的要下数据近来
				if (!list.isEmpty()) {
					// 发送一个更新数据的请求
					handler.sendEmptyMessage(24);

				}

			}
		};
		// No initial delay, then a fixed 800 ms period.
		timer.schedule(timerTask, 0, 800);
	}

	// 周期
	@Override
	protected void onResume() {
		super.onResume();
		// Statuses are recomputed on return because apps may have been installed or downloaded
		// while the activity was paused.
		changeStatus();
		adapter.notifyDataSetChanged();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 改变状态
	public void changeStatus() {
		installPackageNames = systemInfo.getAllPackageNames(getApplicationContext());
		File file = new File(StorageUtils.FILE_ROOT);
		String[] apkName = file.list();
		// apkNames stays null when the download folder is missing or cannot be listed, which skips
		// the downloaded check.
		List<String> apkNames = null;
		if (apkName != null) {
			apkNames = Arrays.asList(apkName);
		}
		// An item gets status 1 when the file PName@#@Version.apk exists and the item is not
		// queued. Status 11 is checked second, so an installed package overrides status 1.
		for (int i = 0; i < list.size(); i++) {
			// 已下载的文件名格式: PName + @#@ + Version + .apk
			if ((apkNames != null) && !updateViewHolder.getDownLoad().contains(list.get(i)) && (apkNames.contains(list.get(i).PName + "@#@" + list.get(i).Version + ".apk"))) {
				list.get(i).status = 1;
			}
			// state=11 本来就已经安装好的了
			if (installPackageNames.contains(list.get(i).PackageName)) {
				list.get(i).status = 11;

			}

		}
	}

	// 获取完整文件的大小
	private String isFileSizEqual(File file) {

		try {
			FileInputStream fis = new FileInputStream(file);
			// The size is taken from available() on a new stream and formatted by Android's
			// Formatter; null is returned if opening or reading fails.
			String len = Formatter.formatFileSize(getApplicationContext(), fis.available());
			fis.close();
			return len;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Builds JSON with "mac" and "device_id"; any exception, such as a missing permission, yields
	 * null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			// device_id falls back to the MAC address, and then to ANDROID_ID if it is still
			// empty.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

}
