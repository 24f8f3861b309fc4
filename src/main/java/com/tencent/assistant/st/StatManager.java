/*
 * Gives one shared instance whose report methods take a download or browse record and return at
 * once without storing or sending anything. Callers may therefore call them at any point in a
 * download's life with no effect on it.
 */
package com.tencent.assistant.st;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.st.model.AppStatInfo;

/**
 * Analytics stand-in: the SDK's download and push statistics, reported nowhere.
 */
public class StatManager {
    private static final StatManager instance = new StatManager();

    public static StatManager getInstance() {
        return instance;
    }

    public void reportBrowse(AppStatInfo info, int action) {
    }

    public void reportStart(DownloadInfo info) {
    }

    public void reportResume(DownloadInfo info) {
    }

    public void reportPause(DownloadInfo info) {
    }

    public void reportComplete(DownloadInfo info) {
    }

    public void reportFail(DownloadInfo info) {
    }
}
