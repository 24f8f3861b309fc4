package com.tencent.assistant.net;

/**
 * Whether the device has a connected network now.
 */
public class NetworkUtils {
    public static boolean isNetworkAvailable() {
        return NetworkType.current() != NetworkType.NONE;
    }
}
