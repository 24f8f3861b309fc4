package com.tencent.assistant.supersdk;

import android.content.Context;

import com.tencent.assistant.global.GlobalManager;

/**
 * The SDK's inner entry: takes the host's context into GlobalManager; the SDK counts as set up
 * once it has one.
 */
public class SDKInterfaceInner {
    private static final SDKInterfaceInner instance = new SDKInterfaceInner();

    public static SDKInterfaceInner getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        GlobalManager.self().init(context);
    }

    public boolean isInit() {
        return GlobalManager.self().getContext() != null;
    }
}
