/*
 * Keeps one background Handler per name in a static map, so a repeated name reuses the same
 * thread; the singleton posts through the one named "ThreadHelper".
 */
package com.tencent.assistant.utils;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Background threads with a Handler each: one shared (getInstance) and one per name (getHandler).
 */
public class ThreadHelper {
    private static ThreadHelper instance;
    private static final Map<String, Handler> handlers = new HashMap<String, Handler>();
    /**
     * Built with the singleton, so the shared thread starts on the first getInstance call.
     */
    private final Handler handler = getHandler("ThreadHelper");

    public static synchronized ThreadHelper getInstance() {
        if (instance == null) {
            instance = new ThreadHelper();
        }
        return instance;
    }

    /**
     * Synchronized on the class, so two callers with one name cannot both start a thread.
     */
    public static synchronized Handler getHandler(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            handler = HandlerUtils.createHandler(name);
            handlers.put(name, handler);
        }
        return handler;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
