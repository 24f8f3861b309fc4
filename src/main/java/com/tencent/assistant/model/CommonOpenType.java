/*
 * Open type that carries a title, a subtitle and a link URL in public fields, and always reports
 * OPEN_TYPE_COMMON from openType.
 */
package com.tencent.assistant.model;

import com.tencent.assistant.manager.OpenManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 通用的app调起类型
 */
public final class CommonOpenType extends AppOpenType {
    /**
     * 标题
     */
    public String title;
    public String subtitle;
    /**
     * 页面的链接地址
     */
    public String linkUrl;

    /**
     * No field is set here, so title, subtitle and linkUrl stay null until the caller assigns
     * them.
     */
    public CommonOpenType() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final OpenManager.OpenType openType() {
        return OpenManager.OpenType.OPEN_TYPE_COMMON;
    }

}
