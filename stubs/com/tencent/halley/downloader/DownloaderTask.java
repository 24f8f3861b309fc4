package com.tencent.halley.downloader;

/**
 * Stand-in for the halley downloader (outside code): the task type its listener receives.
 */
public abstract class DownloaderTask {
}
