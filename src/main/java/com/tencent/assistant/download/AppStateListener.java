package com.tencent.assistant.download;

/**
 * DownloadProxy's entry in the SDK's CallbackHub.
 */
final class AppStateListener {
    final DownloadProxy proxy;

    AppStateListener(DownloadProxy proxy) {
        this.proxy = proxy;
    }
}
