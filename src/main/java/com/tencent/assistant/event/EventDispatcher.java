package com.tencent.assistant.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Posts the SDK's events to the main thread and hands them to the EventController's listeners.
 */
public class EventDispatcher extends Handler {
    private final EventController controller;

    public EventDispatcher(EventController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        controller.dispatch(msg);
    }
}
