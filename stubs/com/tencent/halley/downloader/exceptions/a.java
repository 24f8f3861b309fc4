package com.tencent.halley.downloader.exceptions;

/**
 * Stand-in for the halley downloader (outside code): a task could not be added or resumed.
 */
public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
