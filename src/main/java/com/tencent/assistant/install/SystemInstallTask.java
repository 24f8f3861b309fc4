/*
 * Hands an APK to the system package installer through a VIEW intent with the APK MIME type,
 * posting event 1024 for the matching download first. Success here means only that the installer
 * screen was started.
 */
package com.tencent.assistant.install;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class SystemInstallTask extends DownloadCenterItem {
    public SystemInstallTask(String packageName, long startMS, long length) {
        super(packageName, startMS, length);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final InstallResult getInstallInfo() {
        InstallResult result = new InstallResult();
        // An empty name returns the new result and posts no event.
        if (!TextUtils.isEmpty(name)) {
            DownloadProxy downloadProxy = DownloadProxy
                    .getInstance();

            DownloadInfo task = downloadProxy.findTask(String.valueOf(length));
            if (task != null) {
                // Posted before startActivity, so listeners get the event even when no activity
                // can handle the intent.
                HandlerUtils.getHandler().post(new InstalledNotifier(this, task));
            }

            Intent i = new Intent("android.intent.action.VIEW");
            i.setDataAndType(Uri.parse("file://" + name),
                    "application/vnd.android.package-archive");
            // NEW_TASK lets startActivity work even when the GlobalManager context is not an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                GlobalManager.self().getContext().startActivity(i);
                result.success = true;
            } catch (ActivityNotFoundException e) {
                result.success = false;
            }
        } 
        return result;
    }
}
