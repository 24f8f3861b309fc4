package com.oem.superapp.mid.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.assistant.global.GlobalManager;

import java.util.Collection;

/**
 * Stand-in for the app-wall SDK's util library (com.oem.superapp.mid, outside code): the members
 * the SDK code calls. There is no server here, so server time is the device's time.
 */
public class CommonUtil {
    public static long getServerTime(long localTime) {
        return localTime;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            GlobalManager.self().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalManager.self().getContext().startActivity(intent);
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
