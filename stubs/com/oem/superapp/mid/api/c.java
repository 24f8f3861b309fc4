package com.oem.superapp.mid.api;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the app-wall SDK's device-id library (com.oem.superapp.mid, outside code): the
 * device id, here the Android id.
 */
public class c {
    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
