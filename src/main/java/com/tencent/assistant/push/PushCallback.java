package com.tencent.assistant.push;

/**
 * Told when PushCenter has shown a push message.
 */
public interface PushCallback {
    void onPushed();
}
