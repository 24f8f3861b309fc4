/*
 * One stateless instance, made when the class loads, so every send passes the same object.
 */
package com.tencent.assistant.protocol;

/**
 * The listener every RequestEngine send uses.
 */
public final class DefaultRequestListener implements RequestListener {
    private static final DefaultRequestListener instance = new DefaultRequestListener();

    public static DefaultRequestListener get() {
        return instance;
    }
}
