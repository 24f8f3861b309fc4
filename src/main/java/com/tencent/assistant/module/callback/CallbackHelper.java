/*
 * Keeps callbacks and listeners in one shared list, skipping null and anything already present by
 * equals.
 */
package com.tencent.assistant.module.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds an engine's callbacks and listeners, each once.
 */
public class CallbackHelper<T> {
    public interface Listener<T> {
    }

    /**
     * Copy-on-write, so registration can run while another thread iterates the list; contains is a
     * linear scan.
     */
    private final List<Object> registered = new CopyOnWriteArrayList<Object>();

    public void register(T callback) {
        add(callback);
    }

    public void register(Listener<T> listener) {
        add(listener);
    }

    private void add(Object o) {
        if (o != null && !registered.contains(o)) {
            registered.add(o);
        }
    }
}
