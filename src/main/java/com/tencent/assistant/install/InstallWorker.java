package com.tencent.assistant.install;

import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * The lock is held only to wait for and pick the next item. The install runs outside it, so
 * queueInstall, called from the event thread, does not wait for an install to finish.
 */
final class InstallWorker implements Runnable {
    private InstallManager manager;

    InstallWorker(InstallManager installManager) {
        this.manager = installManager;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
		DownloadCenterItem item;
		while (true) {
			synchronized (manager.lock) {
				if(this.manager.pendingTasks.size() == 0){
					try {
						manager.lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Peek instead of poll keeps the item queued during its install, so containsTask
				// rejects the same path until the remove below.
				item = manager.pendingTasks.peek();
			}
			if (item != null) {
				if (InstallManager.chmodQueue != null) {
					InstallManager.chmodQueue.addPath(item.name);
					try {
						// sleep is static, so this pauses the worker, not chmod-thread. That
						// gives the queued chmods 600 ms to run first.
						InstallManager.chmodThread.sleep(600L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// A failed root install falls back to the system installer. The fallback
				// result is ignored.
				if (!item.getInstallInfo().success
						&& (item instanceof RootInstallTask)) {
					new SystemInstallTask(item.name, item.startTime, item.length)
							.getInstallInfo();
				}
				this.manager.pendingTasks.remove(item);
			}
		}
    }
}
