/*
 * Thin wrappers that pass a tag and message straight to Android's Log at info, warn and error
 * levels.
 */
package com.tencent.assistant.utils;

import android.util.Log;

/**
 * The download code's log.
 */
public class AppLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
