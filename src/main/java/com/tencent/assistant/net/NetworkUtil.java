package com.tencent.assistant.net;

/**
 * Whether the device is on Wi-Fi now.
 */
public class NetworkUtil {
    public static boolean isWifi() {
        return NetworkType.current() == NetworkType.WIFI;
    }
}
