/*
 * Refreshes registered list adapters on the main thread when downloads change, and cleans up when
 * a downloaded app gets installed. A SECOND_RECEIVER_ACTION broadcast with type 1 or 4 sends
 * message 24 to DownHandler, which runs on the main looper and calls back into handleMessage. A
 * PACKAGE_ADDED broadcast starts a thread that matches the new package against UpdateViewHolder's
 * downloaded list. For each match it sets status 11, drops the item from that list, queues a
 * refresh and deletes the stored APK.
 */
package com.qy.guessyoulike.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.util.Contant;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UpdateUiReceiver extends BroadcastReceiver {

	/**
	 * Lazily created by getInstance; the constructor stays public, so other instances, each with
	 * its own adapters list and handler, can also exist.
	 */
	private static UpdateUiReceiver updateUiReceiver;

	private static UpdateViewHolder updateViewHolder;

	public UpdateUiReceiver() {
		// Every construction reassigns this static field, always to the same UpdateViewHolder
		// singleton.
		updateViewHolder = UpdateViewHolder.getInstance();
	}

	/**
	 * Double-checked creation under the class lock, so concurrent first callers get one receiver.
	 */
	public static UpdateUiReceiver getInstance() {
		if (updateUiReceiver == null) {
			synchronized (UpdateUiReceiver.class) {
				if (updateUiReceiver == null) {
					updateUiReceiver = new UpdateUiReceiver();
				}
			}
		}
		return updateUiReceiver;
	}

	/**
	 * Duplicates are allowed, and removeAdapter drops only the first equal entry, so an adapter
	 * added twice must be removed twice.
	 */
	public List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();

	public void setAdapter(BaseAdapter adapter) {
		adapters.add(adapter);
	}

	public void removeAdapter(BaseAdapter adapter) {
		adapters.remove(adapter);
	}

	/**
	 * Bound to the main looper, so notifyDataSetChanged always runs on the UI thread even when the
	 * message is sent from the install thread.
	 */
	private DownHandler mHandler = new DownHandler(this);

	/**
	 * Reached through message 24. Every adapter added by setAdapter and not removed is notified,
	 * and one added twice is notified twice.
	 */
	public void handleMessage(Message msg) {

		for (int i = 0; i < adapters.size(); i++) {
			adapters.get(i).notifyDataSetChanged();
		}
	}

	static class DownHandler extends Handler {

		/**
		 * Weak, so a queued message does not keep the receiver alive; if it has been collected,
		 * message 24 is dropped.
		 */
		WeakReference<UpdateUiReceiver> reference;

		DownHandler(UpdateUiReceiver updateUiReceiver) {
			super(Looper.getMainLooper());
			this.reference = new WeakReference<UpdateUiReceiver>(
					updateUiReceiver);
		}

		@Override
		public void handleMessage(Message msg) {
			UpdateUiReceiver up = reference.get();
			// Only what == 24 does anything; other messages are ignored.
			switch (msg.what) {
			case 24:
				if (up != null) {
					up.handleMessage(msg);
				}
				break;
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// The data string has the form "package:<name>", which is why the match in
			// deleFileAnZhuanBao prefixes "package:".
			String packageName = intent.getDataString();
			Log.e("djfkdjf", "updateUiReceiver");
			deleFileAnZhuanBao(packageName);
		} else if (intent.getAction().equals(Contant.SECOND_RECEIVER_ACTION)) {
			// Types other than 1 and 4, including a missing extra (-1), trigger no refresh.
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 1:
			case 4:
				//通知列表刷新当前item的状态
				mHandler.sendEmptyMessage(24);
				break;
			}

		}

	}

	private void deleFileAnZhuanBao(final String packgeName) {
		// The thread walks a copy; the item and the list change on the main thread, where the
		// adapters read them.
		final List<BaseItem> downLoaded = new ArrayList<BaseItem>(updateViewHolder.getDownLoaded());
		new Thread() {
			@Override
			public void run() {
			// The loop does not stop at the first hit, so every downloaded entry with the
			// installed package name is handled.
			for (int i = 0; i < downLoaded.size(); i++) {
					final BaseItem resolve = downLoaded.get(i);
					if (("package:"+resolve.PackageName).equals(packgeName)) {
						// Status 11 and the removal are queued ahead of the refresh; the file is
						// deleted here.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								resolve.status = 11;
								updateViewHolder.removeDownLoaded(resolve);
							}
						});
						mHandler.sendEmptyMessage(24);
						// Example: PName "Foo" and Version "1.2" give FILE_ROOT +
						// "/Foo@#@1.2.apk"; the boolean from delete is ignored, so a missing file
						// is skipped silently.
						File file = new File(StorageUtils.FILE_ROOT+"/"+resolve.PName+"@#@"+resolve.Version+".apk");
						file.delete();
					}
				}
			}
		}.start();
	}

}
