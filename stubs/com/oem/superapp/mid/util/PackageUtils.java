package com.oem.superapp.mid.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.localres.LocalApkInfo;

/**
 * Stand-in for the app-wall SDK's util library (com.oem.superapp.mid, outside code): an installed
 * package as a LocalApkInfo, or null; with cache set, it is kept in LocalApkManager.
 */
public class PackageUtils {
    public static LocalApkInfo queryInstalledApk(String packageName, boolean cache) {
        try {
            PackageInfo info = GlobalManager.self().getContext().getPackageManager().getPackageInfo(packageName, 0);
            LocalApkInfo apk = new LocalApkInfo();
            apk.packageName = info.packageName;
            apk.versionCode = info.versionCode;
            if (cache) {
                com.tencent.assistant.localres.LocalApkManager.getInstance().put(apk);
            }
            return apk;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
