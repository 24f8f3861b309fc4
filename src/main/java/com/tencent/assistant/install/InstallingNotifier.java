/*
 * Runnable posted by RootInstallTask just before the su shell receives its commands; it dispatches
 * event 1033 with the download's DownloadInfo.
 */
package com.tencent.assistant.install;

import android.os.Message;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class InstallingNotifier implements Runnable {
    private DownloadInfo task;

    InstallingNotifier(RootInstallTask rootInstallTask, DownloadInfo task) {
        this.task = task;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        // Runs later on the handler it was posted to; by then the task's state has already been
        // set to INSTALLING.
        Message message = GlobalManager.self().getEventDispatcher().obtainMessage(
                1033, task);
        GlobalManager.self().getEventDispatcher().dispatchMessage(message);
    }
}
