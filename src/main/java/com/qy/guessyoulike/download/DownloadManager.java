/*
 * Schedules downloads through a singleton that is also a Thread. Tasks move among a waiting queue,
 * a downloading list capped at two and a pausing list, and every move happens under the manager's
 * lock. The run loop blocks in TaskQueue.poll until a slot is free, adds the task to the
 * downloading list and runs it on a two-thread pool. Task listeners report progress, completion
 * and errors back to the manager. Every state change is broadcast to the service action with an
 * int type (6 added, 0 progress, 1 done, 3 paused, 9 error, 4 deleted) and the item, and
 * DownReceiverService turns these into notifications.
 */
package com.qy.guessyoulike.download;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.qy.guessyoulike.bean.BaseItem;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager extends Thread {

	static final String TAG = "DownloadManager";

	// 目前最多只能同时下载2个
	private static final int MAX_DOWNLOAD_THREAD_COUNT = 2;
	/**
	 * Cap on queued, downloading and pausing tasks combined, checked in the public addTask.
	 */
	private static final int MAX_TASK_COUNT = 100;

	// 等待下载的任务队列
	private class TaskQueue {

		private Queue<DownloadTask> taskQueue;

		public TaskQueue() {
			taskQueue = new LinkedList<DownloadTask>();
		}

		public void offer(DownloadTask task) {
			taskQueue.offer(task);
		}

		/**
		 * Holds the manager lock only while checking for a free slot and polling, then sleeps one
		 * second outside the lock so other synchronized methods can run. An interrupt is printed
		 * and the loop continues, so this returns only a non-null task.
		 */
		public DownloadTask poll() {
			while (true) {
				synchronized (DownloadManager.this) {
					if (mDownloadingTasks.size() < MAX_DOWNLOAD_THREAD_COUNT) {
						DownloadTask task = taskQueue.poll();
						if (task != null)
							return task;
					}
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public DownloadTask get(int position) {
			if (position >= size())
				return null;
			// The cast holds because the constructor always creates a LinkedList; positions past
			// the end return null above.
			return ((LinkedList<DownloadTask>) taskQueue).get(position);
		}

		public int size() {
			return taskQueue.size();
		}

		public boolean remove(int position) {
			// An out-of-range position gets null from get, so nothing is removed and false is
			// returned.
			return taskQueue.remove(get(position));
		}

		public boolean remove(DownloadTask task) {
			return taskQueue.remove(task);
		}
	}

	private static DownloadManager downloadManager;
	private Context mContext;

	private Boolean isRunning = false;
	private TaskQueue mTaskQueue;
	public List<DownloadTask> mDownloadingTasks;
	public List<DownloadTask> mPausingTasks;
	/**
	 * Pool size equals the download cap, so each downloading task gets its own thread.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(MAX_DOWNLOAD_THREAD_COUNT);

	public DownloadManager(Context context) {
		mContext = context;
		mTaskQueue = new TaskQueue();
		mDownloadingTasks = new ArrayList<DownloadTask>();
		mPausingTasks = new ArrayList<DownloadTask>();
	}

	/**
	 * Double-checked creation; only the first caller's context is kept, and later contexts are
	 * ignored.
	 */
	public static DownloadManager getInstance(Context context) {
		if (downloadManager == null) {
			synchronized (DownloadManager.class) {
				if (downloadManager == null) {
					downloadManager = new DownloadManager(context);
				}
			}
		}
		return downloadManager;
	}

	public void startManage() {
		isRunning = true;
		start();
	}

	/**
	 * Clearing the flag stops run after its current poll returns a task; pauseAllTask then moves
	 * every task to the pausing list.
	 */
	public void close() {
		isRunning = false;
		pauseAllTask();
	}

	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public void run() {
		while (isRunning) {
			DownloadTask task = mTaskQueue.poll();
			synchronized (this) {
				mDownloadingTasks.add(task);
			}
			// The fixed pool of two means at most two tasks execute at once, matching the slot
			// check in poll.
			task.executeOnExecutor(mExecutor);
		}
	}

	// 外部调用，请求添加任务
	public void addTask(BaseItem baseItem) {
		if (!StorageUtils.isSDCardPresent()) {
			Toast.makeText(mContext, "未发现SD卡", Toast.LENGTH_LONG).show();
			return;
		}
		if (!StorageUtils.isSdCardWrittenable()) {
			Toast.makeText(mContext, "SD卡不能读写", Toast.LENGTH_LONG).show();
			return;
		}
		if (getTotalTaskCount() >= MAX_TASK_COUNT) {
			Toast.makeText(mContext, "任务列表已满", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			addTask(newDownloadTask(baseItem));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	// 内部调用，实际添加任务
	private synchronized void addTask(DownloadTask task) {
		broadcastAddTask(task.getBaseItem());
		mTaskQueue.offer(task);
		if (!isAlive()) {
			startManage();
		}
	}

	// 发送广播
	private void broadcastAddTask(BaseItem baseItem) {
		broadcastAddTask(baseItem, false);
	}

	private void broadcastAddTask(BaseItem baseItem, boolean isInterrupt) {
		Intent nofityIntent = new Intent("com.qy.zlb.cainixihuan.DownReceiverService");
		nofityIntent.putExtra("type", 6);
		nofityIntent.putExtra("resolve", baseItem);
		nofityIntent.putExtra("is_paused", isInterrupt);
		mContext.sendBroadcast(nofityIntent);
	}

	// 重新发送所有任务
	public void reBroadcastAddAllTask() {
		for (int i = 0; i < mDownloadingTasks.size(); i++) {
			DownloadTask task = mDownloadingTasks.get(i);
			broadcastAddTask(task.getBaseItem(), task.isInterrupt());
		}
		for (int i = 0; i < mTaskQueue.size(); i++) {
			DownloadTask task = mTaskQueue.get(i);
			broadcastAddTask(task.getBaseItem());
		}
		for (int i = 0; i < mPausingTasks.size(); i++) {
			DownloadTask task = mPausingTasks.get(i);
			broadcastAddTask(task.getBaseItem());
		}
	}

	/**
	 * 判断是否存在该下载任务
	 * 
	 * @param baseItem
	 * @return true-存在
	 */
	public boolean hasTask(BaseItem baseItem) {
		for (int i = 0; i < mDownloadingTasks.size(); i++) {
			DownloadTask task = mDownloadingTasks.get(i);
			if (task.getBaseItem().Pid.equals(baseItem.Pid)) {
				return true;
			}
		}

		for (int i = 0; i < mTaskQueue.size(); i++) {
			DownloadTask task = mTaskQueue.get(i);
			if (task.getBaseItem().Pid.equals(baseItem.Pid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Indexes downloading tasks first, then the queue. For example, with two downloading, position
	 * 3 maps to queue index 1; a position past both returns null.
	 */
	public DownloadTask getTask(int position) {
		DownloadTask task = null;
		if (position >= mDownloadingTasks.size()) {
			position -= mDownloadingTasks.size();
			task = mTaskQueue.get(position);
		} else {
			task = mDownloadingTasks.get(position);
		}
		return task;
	}

	public int getQueueTaskCount() {
		return mTaskQueue.size();
	}

	public int getDownloadingTaskCount() {
		return mDownloadingTasks.size();
	}

	public int getPausingTaskCount() {
		return mPausingTasks.size();
	}

	public int getTotalTaskCount() {
		return getQueueTaskCount() + getDownloadingTaskCount() + getPausingTaskCount();
	}

	/**
	 * Only the first Pid match is handled; a queued match is removed from the queue first, because
	 * pauseTask(task) removes only from the downloading list.
	 */
	public synchronized void pauseTask(BaseItem baseItem) {
		for (int i = 0; i < mDownloadingTasks.size(); i++) {
			DownloadTask task = mDownloadingTasks.get(i);
			if (task != null) {
				if (task.getBaseItem().Pid.equals(baseItem.Pid)) {
					pauseTask(task);
					return;
				}
			}
		}
		for (int i = 0; i < mTaskQueue.size(); i++) {
			DownloadTask task = mTaskQueue.get(i);
			if (task != null) {
				if (task.getBaseItem().Pid.equals(baseItem.Pid)) {
					mTaskQueue.remove(task);
					pauseTask(task);
					return;
				}
			}
		}
	}

	public synchronized void errorTask(BaseItem baseItem) {
		for (int i = 0; i < mDownloadingTasks.size(); i++) {
			DownloadTask task = mDownloadingTasks.get(i);
			if (task != null) {
				if (task.getBaseItem().Pid.equals(baseItem.Pid)) {
					errorTask(task);
					return;
				}
			}
		}
		for (int i = 0; i < mTaskQueue.size(); i++) {
			DownloadTask task = mTaskQueue.get(i);
			if (task != null) {
				if (task.getBaseItem().Pid.equals(baseItem.Pid)) {
					mTaskQueue.remove(task);
					errorTask(task);
					return;
				}
			}
		}
	}

	/**
	 * Cancels the task, broadcasts type 9 and stores a fresh task built from the same item in the
	 * pausing list, so a retry starts from a new object rather than the cancelled one.
	 */
	public synchronized void errorTask(DownloadTask task) {
		if (task != null) {
			task.cancled();
			try {
				mDownloadingTasks.remove(task);
				broadcastErrorTask(task.getBaseItem(), true);
				DownloadTask refreshTask = newDownloadTask(task
						.getBaseItem());
				mPausingTasks.add(refreshTask);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	private void broadcastErrorTask(BaseItem baseItem, boolean isInterrupt) {
		Intent nofityIntent = new Intent("com.qy.zlb.cainixihuan.DownReceiverService");
		nofityIntent.putExtra("type", 9);
		nofityIntent.putExtra("resolve", baseItem);
		mContext.sendBroadcast(nofityIntent);
	}

	public synchronized void pauseAllTask() {
		// Iterates over copies because pauseTask and remove change the underlying collections
		// during the loop.
		for (DownloadTask task : new ArrayList<DownloadTask>(mTaskQueue.taskQueue)) {
			pauseTask(task);
			mTaskQueue.remove(task);
		}

		for (DownloadTask task : new ArrayList<DownloadTask>(mDownloadingTasks)) {
			if (task != null) {
				pauseTask(task);
			}
		}
	}

	/**
	 * A downloading match is cancelled, its APK deleted, removed, broadcast as type 4, and the
	 * method returns at once. Otherwise matches are removed from the queue and from the pausing
	 * list, and only pausing matches are broadcast.
	 */
	public synchronized void deleteTask(BaseItem baseItem) {
		// 删除正在执行的任务
		for (int i = 0; i < mDownloadingTasks.size(); i++) {
			DownloadTask task = mDownloadingTasks.get(i);
			if (task != null) {
				if (task.getBaseItem().Pid.equals(baseItem.Pid)) {
					final File f = new File(StorageUtils.FILE_ROOT + baseItem.PName + "@#@" + baseItem.Version+".apk");
					task.cancled();
					if (f.exists()) {
						f.delete();
					}
					f.delete();// 删除原文件
					mDownloadingTasks.remove(task);
					deleteTask(task);
					return;
				}
			}
		}

		// 删除等待队列中的任务
		for (int i = 0; i < mTaskQueue.size(); i++) {
			DownloadTask task = mTaskQueue.get(i);
			if (task != null) {
				if (task.getBaseItem().Pid.equals(baseItem.Pid)) {
					mTaskQueue.remove(task);
				}
			}
		}

		for (int i = 0; i < mPausingTasks.size(); i++) {
			DownloadTask task = mPausingTasks.get(i);
			if (task != null) {
				if (task.getBaseItem().Pid.equals(baseItem.Pid)) {
					mPausingTasks.remove(task);
					deleteTask(task);
				}
			}
		}
	}

	private synchronized void deleteTask(DownloadTask task) {
		Intent nofityIntent = new Intent("com.qy.zlb.cainixihuan.DownReceiverService");
		nofityIntent.putExtra("type", 4);
		nofityIntent.putExtra("resolve", task.getBaseItem());
		mContext.sendBroadcast(nofityIntent);
	}

	// 暂停后开始
	public synchronized void continueTask(BaseItem baseItem) {
		for (int i = 0; i < mPausingTasks.size(); i++) {
			DownloadTask task = mPausingTasks.get(i);
			if (task != null) {
				if (task.getBaseItem().Pid.equals(baseItem.Pid)) {
					continueTask(task);
					break;
				}
			}
		}

		if (!hasTask(baseItem)) {
			try {
				addTask(newDownloadTask(baseItem));
			} catch (MalformedURLException e) {
			}
		}
	}

	// 暂停正在下载的
	public synchronized void pauseTask(DownloadTask task) {
		if (task != null) {
			task.cancled();
			try {
				mDownloadingTasks.remove(task);
				broadcastPauseTask(task.getBaseItem(), true);
				DownloadTask refreshTask = newDownloadTask(task
						.getBaseItem());
				mPausingTasks.add(refreshTask);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	private void broadcastPauseTask(BaseItem baseItem, boolean isInterrupt) {
		Intent nofityIntent = new Intent("com.qy.zlb.cainixihuan.DownReceiverService");
		nofityIntent.putExtra("type", 3);
		nofityIntent.putExtra("resolve", baseItem);
		mContext.sendBroadcast(nofityIntent);
	}

	// 停止后继续下载
	public synchronized void continueTask(DownloadTask task) {
		if (task != null) {
			mPausingTasks.remove(task);
			mTaskQueue.offer(task);
		}
	}

	// 完成下载
	public synchronized void completeTask(DownloadTask task) {
		if (mDownloadingTasks.contains(task)) {
			// The stored URL is cleared by the task's current index before removal, because
			// removing it shifts the indexes of later tasks.
			ConfigUtils.clearURL(mContext, mDownloadingTasks.indexOf(task));
			mDownloadingTasks.remove(task);
			Intent nofityIntent = new Intent("com.qy.zlb.cainixihuan.DownReceiverService");
			nofityIntent.putExtra("type", 1);
			nofityIntent.putExtra("resolve", task.getBaseItem());
			mContext.sendBroadcast(nofityIntent);
		}
	}

	/**
	 * Routes task callbacks as follows: progress broadcasts type 0, preDownload stores the URL
	 * under the task's downloading index, finish calls completeTask and error calls errorTask.
	 */
	private DownloadTask newDownloadTask(BaseItem baseItem) throws MalformedURLException {
		DownloadTaskListener taskListener = new DownloadTaskListener() {

			@Override
			public void updateProcess(DownloadTask task) {
				Intent updateIntent = new Intent("com.qy.zlb.cainixihuan.DownReceiverService");
				updateIntent.putExtra("type", 0);
				updateIntent.putExtra("resolve", task.getBaseItem());
				mContext.sendBroadcast(updateIntent);
			}

			@Override
			public void preDownload(DownloadTask task) {
				ConfigUtils.storeURL(mContext, mDownloadingTasks.indexOf(task), task.getUrl());
			}

			@Override
			public void finishDownload(DownloadTask task) {
				completeTask(task);
			}

			@Override
			public void errorDownload(DownloadTask task, Throwable error) {
				errorTask(task);
			}
		};
		return new DownloadTask(mContext, baseItem, StorageUtils.FILE_ROOT, taskListener);
	}

}
