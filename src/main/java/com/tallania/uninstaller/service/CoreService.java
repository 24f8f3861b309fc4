/*
 * Registers for package removals and arms a repeating timer when created, and undoes both in
 * onDestroy. For each real removal it may open TempActivity and always starts Residual_Activity
 * through startService with the package name. The timer is one Runnable on the main-thread handler
 * that reposts itself, rechecking the switch on every run.
 */
package com.tallania.uninstaller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.tallania.uninstaller.R;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.SDAndMemoryUril;

/**
 * The app's resident service, started by the home screen. When an app is removed it shows the
 * uninstall reminder (TempActivity, with the label the home screen saved for that package) if that
 * switch is on, and hands the package to the leftover-files prompt (Residual_Activity). Every
 * Contact.MEMORY_TIME it posts the speed-up reminder, the memory in use, if that switch is on.
 */
public class CoreService extends Service {

	/**
	 * Fixed id, so each reminder replaces the previous one instead of stacking.
	 */
	public static final int NOTIFICATION_JIASU = 1001;

	/**
	 * Created with the service, so it posts to the main thread's looper.
	 */
	private Handler handler = new Handler();

	private BroadcastReceiver removedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An update sends a removal with EXTRA_REPLACING true; skipping it keeps updates from
			// being treated as uninstalls.
			if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				return;
			}
			// The data URI has the form package:<name>, so the scheme-specific part is the package
			// name.
			String packageName = intent.getData().getSchemeSpecificPart();
			if (Contact.getUninstallWarnSwitch(context)) {
				Intent temp = new Intent();
				temp.setClassName(context, "com.tallania.uninstaller.TempActivity");
				temp.putExtra("pkglable", Contact.getMainpkgList(context, packageName));
				// NEW_TASK is required to start an activity from a service context.
				temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(temp);
			}
			// Runs whether or not the warning switch is on.
			Intent residual = new Intent(context, Residual_Activity.class);
			residual.putExtra("PackageName", packageName);
			startService(residual);
		}
	};

	private Runnable jiasuWarn = new Runnable() {
		@Override
		public void run() {
			// The switch is read on each run, so turning it off stops notifications while the
			// timer keeps running.
			if (Contact.getJiasuWarnSwitch(CoreService.this)) {
				Intent intent = new Intent();
				intent.setClassName(CoreService.this, "com.tallania.uninstaller.Jiasu");
				intent.putExtra("notification", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Notification notification = new NotificationCompat.Builder(CoreService.this)
						.setSmallIcon(R.drawable.notification_youhua)
						.setContentTitle(getString(R.string.main_accelerate))
						.setContentText("内存已使用" + SDAndMemoryUril.getpercentage(CoreService.this) + "%，点击加速")
						.setContentIntent(PendingIntent.getActivity(CoreService.this, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT))
						.setAutoCancel(true).getNotification();
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_JIASU, notification);
			}
			// Reposts itself unconditionally, so the cycle lasts until onDestroy removes it.
			handler.postDelayed(this, Contact.MEMORY_TIME);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Removal broadcasts carry a package: data URI; without the data scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(removedReceiver, filter);
		// The first reminder comes one full interval after creation, not immediately.
		handler.postDelayed(jiasuWarn, Contact.MEMORY_TIME);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system recreates the service after killing it, and onCreate then re-registers the
		// receiver and the timer.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removing the pending Runnable first stops it from firing into a destroyed service.
		handler.removeCallbacks(jiasuWarn);
		unregisterReceiver(removedReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
