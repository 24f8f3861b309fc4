/*
 * InitializeEngine posts this to the main thread when initialization succeeds; run sends event
 * 1026, with no payload, through the global event dispatcher.
 */
package com.tencent.assistant.module;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class InitDoneRunnable implements Runnable {
    InitDoneRunnable(InitializeEngine e) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        // 发布初始化完成消息
        GlobalManager.self().getEventDispatcher().sendEmptyMessage(1026);
    }
}
