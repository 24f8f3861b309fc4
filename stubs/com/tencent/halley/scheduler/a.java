package com.tencent.halley.scheduler;

/**
 * Stand-in for the halley SDK's access scheduler (outside code). The scheduler picks the maker's
 * download servers; no such servers are used here, so it only keeps the listener it is given.
 */
public class a {
    private Object listener;

    public void a(Object listener) {
        this.listener = listener;
    }
}
