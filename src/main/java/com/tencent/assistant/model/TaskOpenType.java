/*
 * Open type that wraps a TaskInfo in the public task field and reports OPEN_TYPE_TASK from
 * openType.
 */
package com.tencent.assistant.model;

import com.tencent.assistant.manager.OpenManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 应用调起类型之--任务
 */
public final class TaskOpenType extends AppOpenType {

    public TaskInfo task = null;

    public TaskOpenType(TaskInfo info) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        // The info is stored as given; a null argument leaves task null.
        task = info;
    }

    @Override
    public final OpenManager.OpenType openType() {
        return OpenManager.OpenType.OPEN_TYPE_TASK;
    }
}
