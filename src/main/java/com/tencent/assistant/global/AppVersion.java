package com.tencent.assistant.global;

/**
 * The version of the app the SDK runs in: a patch for this version applies to it.
 */
public class AppVersion {
    public static int getVersion() {
        return AppGlobal.getVersionCode();
    }
}
