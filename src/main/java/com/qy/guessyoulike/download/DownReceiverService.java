/*
 * Runs as a background service that turns download-state broadcasts into progress notifications
 * and updates to the shared download list. onCreate registers a receiver for the service action,
 * another for package installs, gets the DownloadManager singleton and starts a one-second refresh
 * timer. Each broadcast carries an int "type" and a parcelled item. The receiver updates matching
 * rows in UpdateViewHolder's list, creates or cancels the notification whose id is the item's Pid
 * hash, then forwards the same type and item to the fragment action. The builders and views maps
 * are shared by the receiver, the timer thread and the install thread.
 */
package com.qy.guessyoulike.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.qy.guessyoulike.CaiNiXiHuanMainActivity;
import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.cache.ImageLoader;
import com.qy.guessyoulike.util.AddAppBroadcastReceiver;
import com.qy.guessyoulike.util.MyUmengEvent;
import com.qy.lick.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownReceiverService extends Service {

	public static final String ACTION = "com.yyxu.download.services.DownReceiverService";
	static final String TAG = "DownReceiverService";
	DownReceiver receiver;
	File cache;
	
	NotificationManager mNotificationManager;
	public DownloadManager downloadManager;
	private UpdateViewHolder updateViewHoler;
	public ImageLoader imageLoader;
	private AddAppBroadcastReceiver addReceiver;
	
	private int progress = 0;
	/**
	 * Maps each posted notification to its item so the timer can find which notification belongs
	 * to a downloading Pid; filled in shwoNotify, emptied for a Pid on delete (type 4) or after
	 * completion.
	 */
	public HashMap<Notification, BaseItem> builders = new HashMap<Notification, BaseItem>();
	/**
	 * RemoteViews per Pid; the timer edits these in place and re-posts the notification from
	 * builders, so entries in both maps are added and removed together.
	 */
	public HashMap<String, RemoteViews> views = new HashMap<String, RemoteViews>();
	/**
	 * Formats downloaded megabytes for the timer's "xM/yM" text using the default locale's number
	 * style.
	 */
	private NumberFormat format1 = NumberFormat.getNumberInstance();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 自定义Notification */
	public void shwoNotify(BaseItem resolve) {
		cache = getCacheDir();
		final File f = new File(cache, String.valueOf(resolve.Img.hashCode()));
		Bitmap bitmap = imageLoader.getIconBitmap(resolve.Img);
		RemoteViews view_custom = new RemoteViews(getPackageName(),
				R.layout.caini_xihuan_notice);
		if (bitmap == null) {
			view_custom.setImageViewResource(R.id.custom_icon,
					R.drawable.rank_one);
		} else {
			view_custom.setImageViewBitmap(R.id.custom_icon, bitmap);
		}
		view_custom.setTextViewText(R.id.tv_custom_title, resolve.PName);
		// The bar starts at 50 of 100 until the timer's first tick sets it to the real
		// downloadPercent.
		view_custom.setProgressBar(R.id.notice_progreBar_id, 100, 50, false);

		Intent intent = new Intent(DownReceiverService.this, CaiNiXiHuanMainActivity.class);
		intent.putExtra("resolve", resolve);
		intent.putExtra("xingji", resolve.Xingji);
		PendingIntent pi = PendingIntent.getActivity(DownReceiverService.this,
				resolve.Pid.hashCode(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

	    final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
	    mBuilder.setContent(view_custom)
	        		.setWhen(System.currentTimeMillis())//设置该通知发生的时间
	        		.setTicker(resolve.PName)
	        		.setAutoCancel(true)
	        		.setTicker(resolve.PName)
	        		.setSmallIcon(android.R.drawable.stat_sys_download)
	        		.setContentIntent(pi);
	    Notification notify = mBuilder.getNotification();
	    notify.flags = Notification.FLAG_ONGOING_EVENT;
	    notify.flags = Notification.FLAG_NO_CLEAR;
		// The same RemoteViews object is kept in views, so the timer's edits show up when this
		// notification is re-posted.
		notify.contentView = view_custom;
		mNotificationManager.notify(resolve.Pid.hashCode(), notify);
		builders.put(notify, resolve);
		views.put(resolve.Pid, view_custom);
	}

	/**
	 * Reads only the image bounds first, then picks a sample size of height/50 clamped to 1..3: a
	 * 40px image gives 0, so 1 (full size); 120px gives 2 (half size); 500px gives 10, so 3.
	 */
	public static Bitmap getBitMap(String file)
	{
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // 只读取图片尺寸
	    BitmapFactory.decodeFile(file, options);

	    int h = options.outHeight;
	    int size = h/50;
	    if (size <= 0)
	        size = 1;
	    else if (size > 3)
	        size = 3;
	    options.inSampleSize = size;
	    options.inJustDecodeBounds = false;

	    return BitmapFactory.decodeFile(file, options);
	}
	
	
	
	/**
	 * PendingIntent for an empty Intent with request code 1 and the caller's flags.
	 */
	public PendingIntent getDefalutIntent(int flags) {
		return PendingIntent.getActivity(this, 1, new Intent(), flags);
	}

	/**
	 * Broadcasts are delivered on the main thread, so none is handled before onCreate returns,
	 * even though the receiver is registered before downloadManager and imageLoader are set.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		updateViewHoler = UpdateViewHolder.getInstance();

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		receiver = new DownReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.qy.zlb.cainixihuan.DownReceiverService");
		// Connectivity broadcasts match this filter, but handleIntent acts only on the service
		// action, so they cause no work.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
		downloadManager = DownloadManager.getInstance(this);
		imageLoader = new ImageLoader(this);
		// The timer reads downloadManager, so it starts only after getInstance has run.
		fangWenThread();
		registeR();
	}
	
	/**
	 * The "package" data scheme is needed because package-added broadcasts carry a package: URI,
	 * and a filter without a scheme does not match intents with data.
	 */
	public void registeR() {
		addReceiver = new AddAppBroadcastReceiver();
		IntentFilter ofilter = new IntentFilter();
		ofilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		ofilter.addDataScheme("package");
		registerReceiver(addReceiver, ofilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(addReceiver);
	}

	private class DownReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		/**
		 * Type codes match DownloadManager's broadcasts: 6 added, 3 paused, 0 progress, 4 deleted,
		 * 1 completed, 9 error. Unknown types are still forwarded unchanged.
		 */
		@SuppressWarnings("deprecation")
		private void handleIntent(Intent intent) {
			if (intent != null && intent.getAction().equals("com.qy.zlb.cainixihuan.DownReceiverService")) {
				int type = intent.getIntExtra("type", -1);
				BaseItem baseItem = intent.getParcelableExtra("resolve");
				
				switch (type) {
				case 6:
					MyUmengEvent.download(DownReceiverService.this, baseItem);
					shwoNotify(baseItem);
					break;
				case 3:
					mNotificationManager.cancel(baseItem.Pid.hashCode());
					setDownLoadStatus(baseItem, 3);
					break;
				case 0:
					// Copies the reported percent and size into every list row with the same Pid
					// and marks it status 0.
					for (int i = 0; i < updateViewHoler.getDownLoad().size(); i++) {
						BaseItem resolve = updateViewHoler.getDownLoad().get(i);
						if(resolve.Pid.equals(baseItem.Pid)) {
							resolve.status = 0;
							resolve.downloadPercent = baseItem.downloadPercent;
							resolve.downloadSize = baseItem.downloadSize;
						}
					}
					break;
				case 4:
					try {
						// Dropping the Pid from both maps stops the timer from re-posting the
						// notification that is cancelled just below.
						for (Notification builder : builders.keySet()) {
							if(builders.get(builder).Pid.equals(baseItem.Pid)) {
								builders.remove(builder);
								views.remove(baseItem.Pid);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					mNotificationManager.cancel(baseItem.Pid.hashCode());
					break;
				case 1:
					// Marks the finished row status 1 and takes it out of the list;
					// deleNotification then launches the installer.
					for (int i = 0; i < updateViewHoler.getDownLoad().size(); i++) {
						BaseItem resolve = updateViewHoler.getDownLoad().get(i);
						if(resolve.Pid.equals(baseItem.Pid)) {
							resolve.status = 1;
							updateViewHoler.removeDownLoad(resolve);
						}
					}
					mNotificationManager.cancel(baseItem.Pid.hashCode());
					MyUmengEvent.downloaded(DownReceiverService.this, baseItem);
					deleNotification(baseItem);
					break;
				case 9:
					mNotificationManager.cancel(baseItem.Pid.hashCode());
					setDownLoadStatus(baseItem, 9);
					break;
				default:
					break;
				}
				// Forwarded only after the shared list is updated, so the fragment reads the new
				// state.
				Intent bro = new Intent();
				bro.setAction("com.qy.zlb.cainixihuan.XiaZaiFragment");
				bro.putExtra("type", type);
				bro.putExtra("resolve", baseItem);
				sendBroadcast(bro);
			}
		}
	}
	
	/** Paused (3) and failed (9) rows show 继续 and 重试. */
	private void setDownLoadStatus(BaseItem baseItem, int status) {
		// Rows are matched by Pid, not identity, because the item from the intent is a parcelled
		// copy.
		for (BaseItem resolve : updateViewHoler.getDownLoad()) {
			if (resolve.Pid.equals(baseItem.Pid)) {
				resolve.status = status;
			}
		}
	}

	private void openFile(File file) {
		Intent intent = new Intent();
		// NEW_TASK is required when starting an activity from a Service context; the APK MIME type
		// routes the file to the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		//设置Intent的Data和Type属性
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	public void deleNotification(final BaseItem baseItem) {
		new Thread() {
			public void run() {
				super.run();
				try {
					final File f = new File(StorageUtils.FILE_ROOT + "/" + baseItem.PName + "@#@" + baseItem.Version + ".apk");
					openFile(f);
					for (Notification builder : builders.keySet()) {
						if(builders.get(builder).Pid.equals(baseItem.Pid)) {
							builders.remove(builder);
							views.remove(baseItem.Pid);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Every 1000 ms on the Timer thread, walks the manager's downloading tasks, finds the
	 * notification with the same Pid, sets its text and bar, and re-posts it under the same id so
	 * it updates in place. Any exception ends that tick silently, and the next tick tries again.
	 */
	public void fangWenThread() {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				try {
					List<DownloadTask> list = downloadManager.mDownloadingTasks;
					for (int i = 0; i < list.size(); i++) {
						BaseItem baseItem = list.get(i).getBaseItem();
						for (Notification builder : builders.keySet()) {
							if(builders.get(builder).Pid.equals(baseItem.Pid)) {
								// 1048576 bytes per MB: a downloadSize of 5242880 shows as "5M/"
								// followed by the item's FileSize.
								double ds = baseItem.downloadSize / 1048576.0;
								String s1 = format1.format(ds);
								RemoteViews remot = views.get(baseItem.Pid);
								remot.setTextViewText(R.id.lvw_custom_description, s1
										+ "M/" + baseItem.FileSize + "M");
								progress += 5;
								remot.setProgressBar(R.id.notice_progreBar_id, 100,
										baseItem.downloadPercent, false);
								mNotificationManager.notify(baseItem.Pid.hashCode(),
										builder);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		};
		timer.schedule(timerTask, 0, 1000); // 立即执行，之后每1000ms执行一次
	}
	
}
