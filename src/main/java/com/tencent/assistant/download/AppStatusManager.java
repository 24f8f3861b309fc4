/*
 * Works out an app's status for a given package and target version by combining the download task
 * known to DownloadProxy with the locally installed APK. A task's recorded state is passed through
 * as is for queued, running, paused and failed tasks, but INSTALLED and COMPLETE tasks are
 * re-checked against what is actually installed and whether the downloaded file is still on disk.
 * With no task, only the installed version decides.
 */
package com.tencent.assistant.download;

import com.oem.superapp.mid.util.PackageUtils;
import com.tencent.assistant.localres.LocalApkInfo;
import com.tencent.assistant.localres.LocalApkManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class AppStatusManager {

    private static AppStatusManager sInstance = null;

    private AppStatusManager() {
    	if (NotDoVerifyClasses.DO_VERIFY_CLASSES)
		{
			if (PatchSwitches.antiLazyLoadEnabled)
				if (AntiLazyLoad.class != null)
					System.out.print(AntiLazyLoad.class);
		}
    }

    synchronized public static AppStatusManager getInstance() {
        if (sInstance == null)
            sInstance = new AppStatusManager();
        return sInstance;
    }

    public final AppStatusInfo getAppStatus(String packageName, int versionCode) {
        DownloadProxy proxy = DownloadProxy.getInstance();
        DownloadInfo downloadInfo = proxy.findTaskByPackageAndVersion(packageName, versionCode);
        AppStatusInfo statusInfo = new AppStatusInfo();

        // flag becomes 1 only when a task exists, so task-backed results can be told from
        // local-only ones, which keep flag 0, version 0 and downloadType 2.
        if (downloadInfo != null) {
            statusInfo.version = downloadInfo.versionCode;
            statusInfo.flag = 1;
            statusInfo.downloadType = downloadInfo.type;
            switch (downloadInfo.state) {
                case FAIL:
                case PAUSED:
                case DOWNLOADING:
                case QUEUING:
                case INIT:
                    statusInfo.status = downloadInfo.state;
                    break;
                case INSTALLED:
                    // The local APK cache is tried first, then the package manager. If found,
                    // installed 5 against requested 7 gives UPDATE, while installed 7 or 8 gives
                    // INSTALLED. If the app is no longer installed, the result is COMPLETE when
                    // the downloaded file still exists, else INIT.
                    LocalApkInfo l = LocalApkManager.getInstance().getLocalApk(packageName);
                    if (l == null)
                        l = PackageUtils.queryInstalledApk(packageName, true);
                    if (l != null) {
                        statusInfo.status = (l.versionCode >= versionCode) ? AppStatus.INSTALLED : AppStatus.UPDATE;
                        statusInfo.localVersion = l.versionCode;
                    } else {
                        statusInfo.status = downloadInfo.isFileDownloaded() ? AppStatus.COMPLETE : AppStatus.INIT;
                    }
                    break;
                case COMPLETE:
                    l = LocalApkManager.getInstance().getLocalApk(packageName);
                    if (l == null)
                        l = PackageUtils.queryInstalledApk(packageName, true);
                    // A file on disk wins over an older install: installed 5, requested 7 and file
                    // present gives COMPLETE rather than UPDATE. Without the file the installed
                    // version decides as in the INSTALLED case, and with neither the result falls
                    // back to INIT.
                    if (downloadInfo.isFileDownloaded() && (l == null || l.versionCode < versionCode)) {
                        statusInfo.status = AppStatus.COMPLETE;
                    } else if (l != null) {
                        statusInfo.status = (l.versionCode >= versionCode) ? AppStatus.INSTALLED : AppStatus.UPDATE;
                        statusInfo.localVersion = l.versionCode;
                    } else {
                        statusInfo.status = AppStatus.INIT;
                    }
                    break;
                case INSTALLING:
                    statusInfo.status = downloadInfo.state;
                    break;
                default:
                    statusInfo.status = downloadInfo.state;
                    break;
            }
        } else {
            LocalApkInfo l = LocalApkManager.getInstance().getLocalApk(packageName);
            if (l == null)
                l = PackageUtils.queryInstalledApk(packageName, true);
            if (l != null) {
                // Requested 7 with installed 5 gives UPDATE; an equal or newer installed version
                // gives INSTALLED; localVersion stays 0 when nothing is installed.
                statusInfo.status = (versionCode > l.versionCode) ? AppStatus.UPDATE : AppStatus.INSTALLED;
                statusInfo.localVersion = l.versionCode;
            } else {
                statusInfo.status = AppStatus.INIT;
            }
        }
        return statusInfo;
    }

    public enum AppStatus {

        INIT, DOWNLOADING, PAUSED, FAIL, QUEUING, COMPLETE, INSTALLED, UPDATE, UNINSTALLED, INSTALLING,
        ;
        
        private AppStatus()  
    	{
    		if (NotDoVerifyClasses.DO_VERIFY_CLASSES)
    		{
    			if (PatchSwitches.antiLazyLoadEnabled)
    				if (AntiLazyLoad.class != null)
    					System.out.print(AntiLazyLoad.class);
    		}
    	}

    }

    /**
     * Result of getAppStatus; any field not set there keeps the default given here.
     */
    public static final class AppStatusInfo {

        public AppStatus status = AppStatus.INIT;
        public int localVersion = 0;
        public int version = 0;
        public int flag = 0;
        public int downloadType = 2;// 下载类型

        public AppStatusInfo()  
    	{
    		if (NotDoVerifyClasses.DO_VERIFY_CLASSES)
    		{
    			if (PatchSwitches.antiLazyLoadEnabled)
    				if (AntiLazyLoad.class != null)
    					System.out.print(AntiLazyLoad.class);
    		}
    	}
    }
}
