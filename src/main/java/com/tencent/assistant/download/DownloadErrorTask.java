package com.tencent.assistant.download;

import android.widget.Toast;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.utils.HandlerUtils;

/**
 * Tells the user that a download could not be stored (its file could not be written).
 */
final class DownloadErrorTask implements Runnable {
    private final DownloadProxy proxy;

    DownloadErrorTask(DownloadProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalManager.self().getContext(), "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
