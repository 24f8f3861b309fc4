package com.tencent.assistant.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.tencent.assistant.global.GlobalManager;

/**
 * The SDK's file downloads, run by the platform's download service.
 */
public class DownloadManager {
    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Starts the download of url to fileName in the app's external files folder dirType (in the
     * download service's own cache when there is no external storage).
     *
     * @return the download's id, which its DOWNLOAD_COMPLETE broadcast carries
     */
    public long download(String dirType, String fileName, String url) {
        Context context = GlobalManager.self().getContext();
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            request.setDestinationInExternalFilesDir(context, dirType, fileName);
        }
        return ((android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
