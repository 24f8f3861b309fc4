/*
 * Abstract base for the ways an app can be opened; each subclass reports its kind by returning an
 * OpenManager.OpenType constant from openType.
 */
package com.tencent.assistant.model;

import com.tencent.assistant.manager.OpenManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 应用调起类型的抽像类
 */
public abstract class AppOpenType {
    public AppOpenType() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public abstract OpenManager.OpenType openType();
}
