package com.tencent.assistant.download;

import com.tencent.tmassistantsdk.TMAssistantCallYYB_V2;

/**
 * Turns DownloadProxy's queue on when the app store is installed to take its downloads.
 */
final class QueueInitTask implements Runnable {
    private final DownloadQueue queue;
    private final DownloadProxy proxy;

    QueueInitTask(DownloadQueue queue, DownloadProxy proxy) {
        this.queue = queue;
        this.proxy = proxy;
    }

    @Override
    public void run() {
        DownloadQueue.setQueueing(TMAssistantCallYYB_V2.getInstance().isStoreInstalled());
    }
}
