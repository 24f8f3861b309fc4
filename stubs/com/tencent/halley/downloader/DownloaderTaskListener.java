package com.tencent.halley.downloader;

/**
 * Stand-in for the halley downloader (outside code): a task's listener. The downloader calls
 * f (started), b (length known), e (progress), d (paused), c (failed) and a (completed); the
 * onTask* names are the same events under their plain names.
 */
public interface DownloaderTaskListener {
    void onTasksChanged();

    void onTaskPending(DownloaderTask task);

    void onTaskStarted(DownloaderTask task);

    void onTaskProgress(DownloaderTask task);

    void onTaskPaused(DownloaderTask task);

    void onTaskFinished(DownloaderTask task);

    void a(b task);

    void b(b task);

    void c(b task);

    void d(b task);

    void e(b task);

    void f(b task);
}
