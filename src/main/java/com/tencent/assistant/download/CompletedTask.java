package com.tencent.assistant.download;

import com.tencent.assistant.st.StatManager;
import com.tencent.assistant.utils.ThreadHelper;

/**
 * Records a finished download: COMPLETE, full progress, its end time; saves it, reports it and
 * sends event 1010 (download complete).
 */
final class CompletedTask implements Runnable {
    private final DownloadProxy proxy;
    private final DownloadInfo info;

    CompletedTask(DownloadProxy proxy, DownloadInfo info) {
        this.proxy = proxy;
        this.info = info;
    }

    @Override
    public void run() {
        info.state = AppStatusManager.AppStatus.COMPLETE;
        info.versionCode = 100;
        info.endTime = System.currentTimeMillis();
        proxy.taskDb.save(info);
        StatManager.getInstance().reportComplete(info);
        ThreadHelper.getInstance().post(new MessageTask(proxy, proxy.eventDispatcher.obtainMessage(1010, info)));
    }
}
