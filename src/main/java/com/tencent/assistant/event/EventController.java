/*
 * Keeps a list of UIEventListeners for each event id and calls each one for a Message whose what
 * matches that id. Add and remove are synchronized so that the get-then-put of a new list cannot
 * race. dispatch runs without the lock, reading the concurrent map and the copy-on-write lists.
 */
package com.tencent.assistant.event;

import android.os.Message;

import com.tencent.assistant.event.listener.UIEventListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus: listeners by event id. EventDispatcher hands each event to it.
 */
public class EventController {
    private final Map<Integer, List<UIEventListener>> listeners = new ConcurrentHashMap<Integer, List<UIEventListener>>();

    /**
     * Adding the same listener twice for one event keeps a single entry, so it is called once per
     * event.
     */
    public synchronized void addUIEventListener(int event, UIEventListener listener) {
        List<UIEventListener> list = listeners.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<UIEventListener>();
            listeners.put(event, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void registerListener(int event, UIEventListener listener) {
        addUIEventListener(event, listener);
    }

    public synchronized void removeUIEventListener(int event, UIEventListener listener) {
        List<UIEventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    void dispatch(Message msg) {
        List<UIEventListener> list = listeners.get(msg.what);
        if (list != null) {
            // Iterating a copy-on-write list walks a snapshot, so a listener may add or remove
            // listeners while being called without breaking this loop.
            for (UIEventListener listener : list) {
                listener.handleUIEvent(msg);
            }
        }
    }
}
