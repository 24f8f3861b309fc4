package com.tencent.assistant.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads handed to the app store's downloader instead of the SDK's own. The queue is active
 * only once QueueInitTask found the store installed.
 */
final class DownloadQueue {
    private static volatile boolean queueing;
    private final List<DownloadInfo> tasks = new CopyOnWriteArrayList<DownloadInfo>();

    static boolean isQueueing() {
        return queueing;
    }

    static void setQueueing(boolean active) {
        queueing = active;
    }

    void enqueue(DownloadInfo info) {
        tasks.add(info);
    }
}
