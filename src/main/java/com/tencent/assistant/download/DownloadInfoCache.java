/*
 * Keeps download tasks both in a map keyed by package name and in a list in insertion order, and
 * keeps the two in step by making every change under one lock. put replaces a package's earlier
 * task, remove drops it from both, and getApkInfos hands out a snapshot of the list.
 */
package com.tencent.assistant.download;

import android.text.TextUtils;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadInfoCache {

    private List<DownloadInfo> apkInfos = new ArrayList<DownloadInfo>();
    private ConcurrentHashMap<String, DownloadInfo> downloadInfos = new ConcurrentHashMap<String, DownloadInfo>();
    private Object lock = new Object();

    public DownloadInfoCache()  
	{
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES)
		{
			if (PatchSwitches.antiLazyLoadEnabled)
				if (AntiLazyLoad.class != null)
					System.out.print(AntiLazyLoad.class);
		}
	}
	
    public final DownloadInfo put(String packageName, DownloadInfo downloadInfo) {
        synchronized (lock) {
            DownloadInfo info = null;
            if (downloadInfo != null && !TextUtils.isEmpty(packageName)) {
                // A null task or empty package name stores nothing and returns null. A replaced
                // task is removed from the list by identity, since DownloadInfo does not override
                // equals, and the new one goes to the end, so re-adding a package moves it last.
                info = downloadInfos.put(packageName, downloadInfo);

                if (info != null) {
                    apkInfos.remove(info);
                }
                apkInfos.add(downloadInfo);
            }
            return info;
        }
    }

    public final DownloadInfo remove(Object key) {
        synchronized (lock) {
            // Returns the removed task, or null when the key is absent, in which case the list is
            // left untouched.
            DownloadInfo info = downloadInfos.remove(key);
            if (info != null) {
                apkInfos.remove(info);
            }
            return info;
        }
    }

    public final DownloadInfo get(String requestKey) {
        synchronized (lock) {
            return downloadInfos.get(requestKey);
        }
    }
    
    public final Set<String> keySet2() {
        synchronized (lock) {
            // The key set is a view backed by the map, so it reflects puts and removes made after
            // it is returned.
            Set<String> packageNames = ((AbstractMap<String, DownloadInfo>) downloadInfos).keySet();
            return packageNames;
        }
    }

    public final List<DownloadInfo> getApkInfos() {
        synchronized (lock) {
            // Returns a copy taken under the lock, so a caller's walk is not disturbed by later
            // puts and removes.
            return new ArrayList<DownloadInfo>(apkInfos);
        }
    }

    public String toString() {
        synchronized (lock) {
            StringBuilder sb = new StringBuilder();
            sb.append("apkDownloadInfos, size=").append(apkInfos.size()).append("{\n");
            for (DownloadInfo info : apkInfos) {
                sb.append(info.toString()).append("\n");
            }
            sb.append("}\n").append("downloadInfos, size=").append(((AbstractMap<String, DownloadInfo>) downloadInfos).keySet().size()).append("{\n");
            for (String key : ((AbstractMap<String, DownloadInfo>) downloadInfos).keySet()) {
                sb.append(downloadInfos.get(key).toString()).append("\n");
            }
            sb.append("}\n");
            return sb.toString();
        }
    }
}
