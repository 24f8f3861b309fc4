package com.tencent.assistant.download;

/**
 * DownloadProxy's entry as the util library's device-id (MID) provider.
 */
final class MidProvider {
    final DownloadProxy proxy;

    MidProvider(DownloadProxy proxy) {
        this.proxy = proxy;
    }
}
