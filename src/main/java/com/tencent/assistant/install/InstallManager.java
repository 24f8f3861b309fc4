/*
 * Queues downloaded APK files for installation and runs them through worker threads.
 * Download-complete events (what 1010) and direct calls reach queueInstall. It cancels files that
 * no longer exist, otherwise picks a root-shell or system-installer task by whether the app holds
 * INSTALL_PACKAGES, adds it to pendingTasks under lock and wakes a waiting InstallWorker. The
 * static ChmodQueue thread loosens permissions on paths the workers hand it before each install,
 * so the installer process can read the APK.
 */
package com.tencent.assistant.install;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.global.DebugConfig;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.st.StatisticsManager;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.assistant.utils.Logger;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Singleton: the private constructor runs only through getInstance, and that first instance
 * registers itself as a UI event listener.
 */
public final class InstallManager implements UIEventListener {
    private static InstallManager instance = null;
    static ChmodQueue chmodQueue = null;
    static Thread chmodThread = null;
    /**
     * Install items waiting for a worker; queueInstall adds them under lock, and a worker peeks
     * the head and removes it once its install returns.
     */
    ConcurrentLinkedQueue<DownloadCenterItem> pendingTasks;
    /**
     * Monitor guarding the check-then-add in queueInstall and the empty-queue wait in the workers;
     * notify on it wakes one waiting worker.
     */
    Object lock;

    static {
        // Runs once at class initialization, so the chmod thread is running before any worker can
        // hand it a path.
        chmodQueue = new ChmodQueue();

        chmodThread = new Thread(chmodQueue, "chmod-thread");
        // Daemon, so this endless take loop does not keep the process alive on its own.
        chmodThread.setDaemon(true);
        chmodThread.start();
    }

    private InstallManager() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.pendingTasks = new ConcurrentLinkedQueue<DownloadCenterItem>();
        lock = new Object();
        // Subscribes to event 1010, which handleUIEvent turns into a queued install.
        GlobalManager.self().getEventController().addUIEventListener(1010, this);
    }

    /**
     * Synchronized so two threads calling at once cannot build two instances and register two
     * listeners.
     */
    public static synchronized InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager();
        }
        return instance;
    }

    /**
     * Each call starts another worker. All workers share pendingTasks and lock, and each installs
     * the head of the queue outside the lock, so a second worker would install the same item again.
     */
    public final void startWorker() {
        new Thread(new InstallWorker(this)).start();
    }

    public final void cancelDownload3(DownloadInfo task) {
        if (task == null) {
            return;
        }

        Logger.i("DownloadProxy", ">>cancelDownload(" + task.packageName + ")");
        // Goes through the same queue-and-report path as a finished download event.
        installTask(task);
    }

	private boolean containsTask(DownloadCenterItem task) {
		// Matches by name, which the install tasks use as the APK path, so a file already pending
		// is not queued again.
		for (DownloadCenterItem item : this.pendingTasks) {
			if (task.name.equals(item.name))
				return true;
		}
		return false;
	}

    @Override
    public final void handleUIEvent(Message msg) {
        switch (msg.what) {
        case 1010:
            DownloadInfo task = (DownloadInfo) msg.obj;
            // Only downloads that report silent-install support are queued from this event;
            // msg.obj is cast to DownloadInfo.
            if (task != null && task.supportsSilentInstall()) {
                installTask(task);
            }
            break;
        }
    }

    private void installTask(DownloadInfo task) {
        // The second argument becomes taskId, which the install tasks store as length and later
        // use as the DownloadProxy lookup key.
        queueInstall(task.getFullPath(), task.downloadedBytes, task.totalBytes);
        StatisticsManager.getInstance().report(task);
    }

    public final void queueInstall(String filePath, long taskId, long startTs) {
        // A file that no longer exists cannot be installed, so the download found by taskId is
        // cancelled and MissingFileCleanup is posted to the shared handler instead.
        if (!(new File(filePath).exists())) {
            DownloadProxy.getInstance().cancelTask(
					DownloadProxy.getInstance().findTask(String.valueOf(taskId)));
            HandlerUtils.getHandler().post(new MissingFileCleanup(this));
            return;
        }
        DownloadCenterItem task;
        Context context = GlobalManager.self().getContext();
        boolean enableSilentInstall = false;
        // Holding INSTALL_PACKAGES selects the su-based RootInstallTask; a null context or a
        // denied permission falls back to the system installer screen.
        if (context != null && context.getPackageManager().checkPermission("android.permission.INSTALL_PACKAGES", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            enableSilentInstall = true;
        }
        if (enableSilentInstall) {
            // taskId goes into the length slot and startTs into the start-time slot, matching the
            // DownloadCenterItem constructor order.
            task = new RootInstallTask(filePath, startTs, taskId, true);
        } else {
            task = new SystemInstallTask(filePath, startTs, taskId);
        }
		synchronized (lock) {
			// The check and the add happen under one lock, so two callers with the same path
			// cannot both enqueue it; empty names are dropped.
			if (!TextUtils.isEmpty(task.name) && !containsTask(task)) {
				pendingTasks.add(task);
				lock.notify();
			}
		}
    }

    /**
     * Unbounded priority queue of paths with an initial capacity of 10; with no comparator,
     * Strings come out in lexicographic order rather than arrival order.
     */
    static final class ChmodQueue extends PriorityBlockingQueue implements
            Runnable {
        public ChmodQueue() {
            super(10);
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }
        
        @Override 
        public final boolean add(Object path) {
            return addPath((String) path);
        };

        @Override
        public final void run() {
            // Endless consumer: take blocks until a path is available. For /a/b/c/x.apk the file
            // gets 644 and /a/b/c, /a/b and /a get 755, so another process can reach and read it.
            while (true) {
                try {
                    String path = (String) take();
                    if (TextUtils.isEmpty(path))
                        continue;
                    final File file = new File(path);
                    String parent = file.getParent();
                    String grandParent = new File(parent).getParent();
                    String grandGrandParent = new File(grandParent).getParent();
                    if (DebugConfig.isDebug())
                        Logger.d("InstallUninstall",
                                "sytemInstall chmod.file path:" + path);
                    try {
                        // Each exec starts a separate chmod process without waiting for it;
                        // InstallWorker sleeps 600 ms after handing over a path, giving these
                        // commands time to run.
                        Runtime.getRuntime().exec(
                                "chmod 644 " + file.getAbsolutePath());
                        Runtime.getRuntime().exec("chmod 755 " + parent);
                        Runtime.getRuntime().exec("chmod 755 " + grandParent);
                        Runtime.getRuntime()
                                .exec("chmod 755 " + grandGrandParent);
                        if (DebugConfig.isDebug())
                            Logger.d("InstallUninstall",
                                    "sytemInstall chmod finish.file path:"
                                            + path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Always returns true; put on an unbounded queue does not block.
         */
        public final boolean addPath(String packageName) {
            if (!TextUtils.isEmpty(packageName)) {
                super.put(packageName);
            }
            return true;
        }
    }
}
