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
    private final List<b_2> tasks = new ArrayList<b_2>();
    private final ExecutorService workers;
    long progressInterval = 1000L;

    a(DownloaderConfig config) {
        workers = Executors.newFixedThreadPool(Math.max(1, config.getMaxTasks()));
    }

    public void a(int intervalMillis) {
        progressInterval = intervalMillis;
    }

    public b_2 a(int type, String key, String url, String dir, String name, DownloaderTaskListener listener,
            boolean wifiOnly, long length) throws com.tencent.halley.downloader.exceptions.a {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            throw new com.tencent.halley.downloader.exceptions.a("bad task: " + url + " -> " + dir + "/" + name);
        }
        return new b_2(this, key, url, new File(dir, name), listener);
    }

    public synchronized void a(b_2 task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        submit(task);
    }

    void submit(b_2 task) {
        task.state = b_2.WAITING;
        workers.execute(task);
    }

    public synchronized void a(String id, boolean deleteFile) {
        for (b_2 task : new ArrayList<b_2>(tasks)) {
            if (task.b().equals(id)) {
                a(task, deleteFile);
            }
        }
    }

    public synchronized void a(b_2 task, boolean deleteFile) {
        tasks.remove(task);
        task.cancel(deleteFile);
    }

    public List<b_2> a() {
        return withState(b_2.RUNNING);
    }

    public List<b_2> b() {
        return withState(b_2.WAITING);
    }

    public synchronized List<b_2> c() {
        return new ArrayList<b_2>(tasks);
    }

    private synchronized List<b_2> withState(int state) {
        List<b_2> list = new ArrayList<b_2>();
        for (b_2 task : tasks) {
            if (task.state == state) {
                list.add(task);
            }
        }
        return list;
    }
}
