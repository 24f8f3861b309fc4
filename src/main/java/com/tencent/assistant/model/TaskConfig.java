/*
 * Plain holder for a task's settings: an enabled flag, type, size, timestamp, flags, count and
 * label, all public and all set together by the single constructor.
 */
package com.tencent.assistant.model;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class TaskConfig {
    public boolean enabled = false;
    /**
     * 任务类型
     */
    public int type;
    /**
     * 时间戳
     */
    public long timestamp;
    /**
     * 任务标志
     */
    public int flags;
    /**
     * 任务大小
     */
    public long size;
    /**
     * 任务个数
     */
    public int count;

    /**
     * 任务标签
     */
    public String label;

    /**
     * Parameter order differs from field order: size comes third and timestamp fourth, so swapping
     * them at a call site compiles silently.
     */
    public TaskConfig(boolean enabled, int type, long size, long timestamp,
            int flags, int count, String label) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.enabled = enabled;
        this.type = type;
        this.timestamp = timestamp;
        this.flags = flags;
        this.size = size;
        this.count = count;
        this.label = label;
    }
}
