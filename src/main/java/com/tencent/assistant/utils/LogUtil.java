/*
 * Forwards tagged messages to Android's Log at debug and info levels.
 */
package com.tencent.assistant.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
