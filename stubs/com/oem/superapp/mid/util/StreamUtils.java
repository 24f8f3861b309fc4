package com.oem.superapp.mid.util;

import java.io.Closeable;

/**
 * Stand-in for the app-wall SDK's util library (com.oem.superapp.mid): the members the SDK code calls.
 */
public class StreamUtils {
    public static void closeQuietly(Closeable closeable) {
        SystemUtils.closeQuietly(closeable);
    }
}
