package com.tencent.halley.downloader;

import android.text.TextUtils;

import com.tencent.halley.DownloaderConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the halley downloader (outside code): downloads over HTTP into files on its own
 * worker threads, at most the configured number at once. a() lists the running tasks, b() the
 * waiting ones, c() all of them.
 */
public class a {
    private final List<b> tasks = new ArrayList<b>();
    private final ExecutorService workers;
    long progressInterval = 1000L;

    a(DownloaderConfig config) {
        workers = Executors.newFixedThreadPool(Math.max(1, config.getMaxTasks()));
    }

    public void a(int intervalMillis) {
        progressInterval = intervalMillis;
    }

    public b a(int type, String key, String url, String dir, String name, DownloaderTaskListener listener,
            boolean wifiOnly, long length) throws com.tencent.halley.downloader.exceptions.a {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            throw new com.tencent.halley.downloader.exceptions.a("bad task: " + url + " -> " + dir + "/" + name);
        }
        return new b(this, key, url, new File(dir, name), listener);
    }

    public synchronized void a(b task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        submit(task);
    }

    void submit(b task) {
        task.state = b.WAITING;
        workers.execute(task);
    }

    public synchronized void a(String id, boolean deleteFile) {
        for (b task : new ArrayList<b>(tasks)) {
            if (task.b().equals(id)) {
                a(task, deleteFile);
            }
        }
    }

    public synchronized void a(b task, boolean deleteFile) {
        tasks.remove(task);
        task.cancel(deleteFile);
    }

    public List<b> a() {
        return withState(b.RUNNING);
    }

    public List<b> b() {
        return withState(b.WAITING);
    }

    public synchronized List<b> c() {
        return new ArrayList<b>(tasks);
    }

    private synchronized List<b> withState(int state) {
        List<b> list = new ArrayList<b>();
        for (b task : tasks) {
            if (task.state == state) {
                list.add(task);
            }
        }
        return list;
    }
}
