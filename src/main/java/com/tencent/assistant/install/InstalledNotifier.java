/*
 * Runnable posted by SystemInstallTask that dispatches event 1024 with the download's DownloadInfo
 * just before the system installer is launched.
 */
package com.tencent.assistant.install;

import android.os.Message;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class InstalledNotifier implements Runnable {
    private DownloadInfo task;

    InstalledNotifier(SystemInstallTask systemInstallTask, DownloadInfo task) {
        this.task = task;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        // Runs on the handler it was posted to, so listeners see the event there and not on the
        // install worker thread.
        Message message = GlobalManager.self().getEventDispatcher().obtainMessage(
                1024, task);
        GlobalManager.self().getEventDispatcher().dispatchMessage(message);
    }
}
