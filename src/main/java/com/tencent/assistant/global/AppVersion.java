package com.tencent.assistant.global;

import android.content.Context;

/**
 * The version of the app the SDK runs in: a patch for this version applies to it.
 */
public class AppVersion {
    public static int getVersion() {
        Context context = GlobalManager.self().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
