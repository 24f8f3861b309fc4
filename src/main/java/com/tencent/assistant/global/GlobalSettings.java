package com.tencent.assistant.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.assistant.protocol.jce.SuperAppSDK.PushConfig;

/**
 * The SDK's settings, kept in SharedPreferences as text. The push configuration comes from the
 * settings server, which does not answer here (its request stays out of the build): it is null, and
 * callers use their defaults.
 */
public class GlobalSettings {
    private static GlobalSettings instance;

    public static synchronized GlobalSettings getInstance() {
        if (instance == null) {
            instance = new GlobalSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return GlobalManager.self().getContext().getSharedPreferences("superapp_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public long getLong(String prefix, String key, long defaultValue) {
        String value = prefs().getString(prefix + key, null);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void set(String key, Object value) {
        prefs().edit().putString(key, String.valueOf(value)).commit();
    }

    public PushConfig getPushConfig() {
        return null;
    }
}
