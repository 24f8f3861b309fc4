/*
 * Extends RequestEngine with a CallbackHelper that holds the callbacks and listeners registered
 * for a subclass. It also gives subclasses a helper that runs work on the main thread through the
 * main Handler.
 */
package com.tencent.assistant.module;

import com.tencent.assistant.module.callback.Callback;
import com.tencent.assistant.module.callback.CallbackHelper;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 执行请求并回调的引擎
 *
 */
public abstract class CallbackEngine <T extends Callback> extends RequestEngine {
    /**
     * 回调容器
     */
    private CallbackHelper<T> callbacks = new CallbackHelper<T>();

    public CallbackEngine() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * 注册回调
     */
    public final void addCallback(T callback) {
        callbacks.register(callback);
    }

    protected final void addListener(CallbackHelper.Listener<T> listener) {
        // Listeners go into the same CallbackHelper as callbacks, through its register overload
        // that takes a Listener.
        callbacks.register(listener);
    }

    /**
     * 在主线程上执行
     */
    protected static void postToMain(Runnable runnable){
        // Posting does not wait; the runnable runs later on the main looper, so callers cannot
        // rely on its effects right after this returns.
        HandlerUtils.getMainHandler().post(runnable);
    }
}
