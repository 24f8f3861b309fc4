/*
 * Singleton over a cached thread pool: each task runs at once on an idle thread or a new one, with
 * no cap on thread count.
 */
package com.tencent.assistant.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's pool for short background work.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
