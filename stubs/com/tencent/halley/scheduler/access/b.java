package com.tencent.halley.scheduler.access;

import android.content.Context;

import com.tencent.halley.scheduler.a;

/**
 * Stand-in for the halley SDK (outside code): creates the access scheduler.
 */
public class b {
    public static a a(Context context, String appKey, String packageName, String mid) {
        return context == null ? null : new a();
    }
}
