/*
 * Holds a task's label, its start and end times, and a width and height, all as public fields that
 * callers may read or set directly.
 */
package com.tencent.assistant.model;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 描述任务信息 包括开始时间，结束时间，名字
 */
public class TaskInfo {
    public int width;
    public int height;
    /**
     * 任务的名字
     */
    public String label;
    /**
     * 开始时间
     */
    public long startTime;
    /**
     * 结束时间
     */
    public long endTime;

    /**
     * Leaves every field at its default: zero for the numbers and null for label.
     */
    public TaskInfo() {

    }

    /**
     * 描述任务信息的构造函数
     */
    public TaskInfo(String label, int startAnchor, int startOffset,
            long startTime, long endTime, int width, int height, int flags,
            String input, long size) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
        this.width = width;
        this.height = height;
    }
}
