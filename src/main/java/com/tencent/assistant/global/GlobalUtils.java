package com.tencent.assistant.global;

/**
 * The SDK's device facts.
 */
public class GlobalUtils {
    /** The device id (MID) the SDK reports. */
    public static String getMid() {
        return AppGlobal.getMid();
    }
}
