package com.tencent.assistant.localres;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache of installed APKs by package name, filled as packages are looked up.
 */
public class LocalApkManager {
    private static final LocalApkManager instance = new LocalApkManager();
    private final Map<String, LocalApkInfo> apks = new ConcurrentHashMap<String, LocalApkInfo>();

    public static LocalApkManager getInstance() {
        return instance;
    }

    public LocalApkInfo getLocalApk(String packageName) {
        return packageName == null ? null : apks.get(packageName);
    }

    public void put(LocalApkInfo apk) {
        apks.put(apk.packageName, apk);
    }
}
