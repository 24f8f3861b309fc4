package com.tencent.halley.common;

/**
 * Stand-in for the halley SDK (outside code): its set-up failure.
 */
public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
