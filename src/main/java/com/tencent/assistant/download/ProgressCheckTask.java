package com.tencent.assistant.download;

import com.tencent.assistant.utils.ThreadHelper;
import com.tencent.halley.downloader.b;

/**
 * Run shortly after a task is handed to the downloader: one that is still waiting for a worker
 * (its record still INIT, no bytes in) is marked QUEUING, saved, and sent as event 1008 (queued).
 */
final class ProgressCheckTask implements Runnable {
    private final DownloadProxy proxy;
    private final b task;
    private final DownloadInfo info;

    ProgressCheckTask(DownloadProxy proxy, b task, DownloadInfo info) {
        this.proxy = proxy;
        this.task = task;
        this.info = info;
    }

    @Override
    public void run() {
        if (info != null && info.state == AppStatusManager.AppStatus.INIT && !task.m() && !task.o() && task.f() == 0L) {
            info.state = AppStatusManager.AppStatus.QUEUING;
            proxy.taskDb.save(info);
            ThreadHelper.getInstance().post(new MessageTask(proxy, proxy.eventDispatcher.obtainMessage(1008, info)));
        }
    }
}
