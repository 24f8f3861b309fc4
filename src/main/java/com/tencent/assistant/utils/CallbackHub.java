package com.tencent.assistant.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's hub of callbacks from the host: the listeners the download code registers.
 */
public class CallbackHub {
    private static final CallbackHub instance = new CallbackHub();
    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

    public static CallbackHub getInstance() {
        return instance;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }
}
