package com.tencent.halley.common;

import android.content.Context;

/**
 * Stand-in for the halley SDK (outside code): its one-time set-up with the host's context, app key,
 * package and device id. a() is the context once set up, else null.
 */
public class g {
    private static Context context;

    public static Context a() {
        return context;
    }

    public static void a(Context ctx, String appKey, String packageName, String mid) throws a {
        if (ctx == null) {
            throw new a("no context");
        }
        context = ctx.getApplicationContext();
    }
}
