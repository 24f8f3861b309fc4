package com.tencent.beaconyybwall.event;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the beacon analytics SDK (outside code): takes its settings and reports nothing.
 */
public class a {
    public static void a(boolean debug, boolean upload) {
    }

    public static void b(String appKey) {
    }

    public static void a(String appVersion) {
    }

    public static void a(Context context) {
    }

    public static void a(Map<String, String> params) {
    }
}
