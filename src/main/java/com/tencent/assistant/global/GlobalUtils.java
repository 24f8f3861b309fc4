package com.tencent.assistant.global;

import android.provider.Settings;

/**
 * The SDK's device facts.
 */
public class GlobalUtils {
    /** The device id the SDK reports: the platform's Android id, "" before GlobalManager.init. */
    public static String getMid() {
        if (GlobalManager.self().getContext() == null) {
            return "";
        }
        String id = Settings.Secure.getString(GlobalManager.self().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
