package com.tencent.assistant.global;

import android.content.Context;

/**
 * The SDK's global state: the application context that the host hands in.
 */
public class GlobalManager {
    private static final GlobalManager instance = new GlobalManager();
    private Context context;

    public static GlobalManager self() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
