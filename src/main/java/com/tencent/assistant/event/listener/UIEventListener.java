package com.tencent.assistant.event.listener;

import android.os.Message;

/**
 * Receives the SDK's events (msg.what is the event id) on the main thread.
 */
public interface UIEventListener {
    void handleUIEvent(Message msg);
}
