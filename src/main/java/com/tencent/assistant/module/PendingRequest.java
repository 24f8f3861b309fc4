/*
 * Records one request in flight; RequestEngine keys it by network sequence, and onResponse drops
 * it with no callback when cancelled is true.
 */
package com.tencent.assistant.module;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 存储一个pending的请求
 */
class PendingRequest {
    /**
     * 请求流水号
     */
    public int requestId;

    /**
     * 请求是否已取消
     */
    public boolean cancelled;

    PendingRequest() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
}
