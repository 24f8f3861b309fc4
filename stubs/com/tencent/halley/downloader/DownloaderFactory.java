package com.tencent.halley.downloader;

import com.tencent.halley.DownloaderConfig;

/**
 * Stand-in for the halley downloader (outside code): holds the configuration and the one
 * downloader.
 */
public class DownloaderFactory {
    private static DownloaderConfig config = new DownloaderConfig(2, 2);
    private static a downloader;

    public static void a(DownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static synchronized a getDownloader() {
        if (downloader == null) {
            downloader = new a(config);
        }
        return downloader;
    }
}
