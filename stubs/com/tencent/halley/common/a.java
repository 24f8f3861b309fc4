package com.tencent.halley.common;

/**
 * Stand-in for the halley SDK (outside code): its set-up failure.
 */
public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
