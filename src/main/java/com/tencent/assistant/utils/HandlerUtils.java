/*
 * Hands out Handlers: one shared on the main looper, created on first use, and a new one on a
 * freshly started background thread per createHandler call.
 */
package com.tencent.assistant.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerUtils {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler createHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        // start() must come before getLooper(), which waits for the new thread to set up its
        // looper.
        thread.start();
        return new Handler(thread.getLooper());
    }
}
