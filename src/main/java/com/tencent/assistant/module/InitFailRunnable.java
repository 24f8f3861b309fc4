/*
 * Carries an initialization error code to the main thread. run sends message 1027 through the
 * global event dispatcher, with the code boxed as an Integer in obj.
 */
package com.tencent.assistant.module;

import android.os.Message;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class InitFailRunnable implements Runnable {
    private int errorCode;

    InitFailRunnable(InitializeEngine e, int errorCode) {
        // The code is fixed at construction, so run reports the value from the moment of failure.
        this.errorCode = errorCode;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        Message msg = new Message();
        Integer arg = new Integer(errorCode);
        msg.what = 1027;
        msg.obj = arg;
        GlobalManager.self().getEventDispatcher().sendMessage(msg);
    }
}
