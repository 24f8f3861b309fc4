package com.tencent.assistant.global;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app's identity: its version code and the device id (MID) the SDK reports.
 */
public class AppGlobal {
    public static int getVersionCode() {
        Context context = GlobalManager.self().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getMid() {
        return com.oem.superapp.mid.api.c.a(GlobalManager.self().getContext());
    }
}
