package com.tencent.assistant.download;

import android.os.Message;

/**
 * Sends one of DownloadProxy's download events through the SDK's event dispatcher.
 */
final class MessageTask implements Runnable {
    private final DownloadProxy proxy;
    private final Message msg;

    MessageTask(DownloadProxy proxy, Message msg) {
        this.proxy = proxy;
        this.msg = msg;
    }

    @Override
    public void run() {
        proxy.eventDispatcher.sendMessage(msg);
    }
}
