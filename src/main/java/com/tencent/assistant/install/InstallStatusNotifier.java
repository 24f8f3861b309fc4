/*
 * Runnable posted by RootInstallTask after an install attempt; it dispatches the result code as
 * the event what, with the DownloadInfo as obj.
 */
package com.tencent.assistant.install;

import android.os.Message;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class InstallStatusNotifier implements Runnable {
    private DownloadInfo task;
    private int eventWhat;

    /**
     * status is 1034 after a successful root install and 1035 after a failed one.
     */
    InstallStatusNotifier(RootInstallTask rootInstallTask, int status,DownloadInfo task) {
        this.eventWhat = status;
        this.task = task;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        // Builds and dispatches the message only when run, on the thread of the handler it was
        // posted to.
        Message message = GlobalManager.self().getEventDispatcher().obtainMessage(
                eventWhat, task);
        GlobalManager.self().getEventDispatcher().dispatchMessage(message);
    }
}
