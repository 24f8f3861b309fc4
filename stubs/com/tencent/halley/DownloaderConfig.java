package com.tencent.halley;

/**
 * Stand-in for the halley downloader SDK (outside code): its configuration, of which the number of
 * tasks that run at once is used here.
 */
public class DownloaderConfig {
    final int maxTasks;

    public DownloaderConfig(int maxTasks, int maxTries) {
        this.maxTasks = maxTasks;
    }

    public int getMaxTasks() {
        return maxTasks;
    }
}
