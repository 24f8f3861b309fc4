package com.tencent.halley;

/**
 * Stand-in for the halley downloader SDK (outside code): its configuration, the number of tasks
 * that run at once and the number of tries a task gets.
 */
public class DownloaderConfig {
    final int maxTasks;
    final int maxTries;

    public DownloaderConfig(int maxTasks, int maxTries) {
        this.maxTasks = maxTasks;
        this.maxTries = maxTries;
    }

    public int getMaxTasks() {
        return maxTasks;
    }
}
