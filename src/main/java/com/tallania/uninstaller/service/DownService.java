/*
 * Each start command runs one download on its own thread, writes to a temporary file and renames
 * it on success. A single notification, keyed by the URL's hash, moves from progress to a failure
 * or tap-to-install state. The thread then calls stopSelf with its own start id.
 */
package com.tallania.uninstaller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.tallania.uninstaller.R;
import com.tallania.uninstaller.util.Contact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务：把url的文件下载为 /sdcard/quyu/downAPP/<name>.apk，通知栏(标题noticName)显示进度，
 * 下载完成后点通知安装；ifShowView为"true"时直接打开安装界面
 */
public class DownService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A redelivered or incomplete start has nothing to download, so the service stops for that
		// start id only.
		if (intent == null || intent.getStringExtra("url") == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		final String name = intent.getStringExtra("name");
		final String noticName = intent.getStringExtra("noticName");
		// Only the exact string "true" opens the installer when the download finishes.
		final boolean showView = "true".equals(intent.getStringExtra("ifShowView"));
		new Thread() {
			public void run() {
				download(url, name, noticName, showView);
				// stopSelf(startId) stops the service only if no later start has arrived, so
				// parallel downloads are not cut short.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String url, String name, String noticName, boolean showView) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The same URL always reuses the same notification id, and also the same PendingIntent
		// request code below.
		int id = url.hashCode();
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(noticName).setOngoing(true).setProgress(100, 0, false);
		manager.notify(id, builder.build());

		// Files go into a downAPP folder under the path from Contact.get_SAVE_URL.
		File dir = new File(Contact.get_SAVE_URL(this) + "downAPP");
		dir.mkdirs();
		File file = new File(dir, name + ".apk");
		File temp = new File(dir, name + ".apk.tmp");// 下载完才改名，未下完的文件不会被当成安装包
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getContentLength returns -1 when the length is unknown, and then the progress check
			// below never fires.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len, done = 0, shown = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// done * 100L avoids int overflow. With total 1,000,000, the first update comes at
				// done 50,000 (5%), the next at 100,000 (10%).
				if (total > 0 && done * 100L / total >= shown + 5) {// 每5%刷新一次通知
					shown = (int) (done * 100L / total);
					manager.notify(id, builder.setProgress(100, shown, false).setContentText(shown + "%").build());
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// Removes any earlier file of that name, since renameTo onto an existing file is not
			// guaranteed to succeed.
			file.delete();
			if (!temp.renameTo(file)) throw new IOException("rename " + temp);
		} catch (IOException e) {
			e.printStackTrace();
			// Drops the partial file so a failed download leaves no .tmp behind.
			temp.delete();
			manager.notify(id, builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
					.setContentText("下载失败").build());
			return;
		}

		Intent install = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type makes the system installer handle the file.
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		manager.notify(id, builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
				.setContentText("下载完成，点击安装").setContentIntent(PendingIntent.getActivity(this, id, install, 0))
				.build());
		// showView is true when the caller sent ifShowView "true".
		if (showView) {
			startActivity(install);
		}
	}
}
