/*
 * Reads the active network from ConnectivityManager on each call, with nothing cached, and maps it
 * to one of three kinds. It needs GlobalManager to hold a context.
 */
package com.tencent.assistant.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.assistant.global.GlobalManager;

/**
 * The kind of network the device is on now.
 */
public enum NetworkType {
    NONE, WIFI, MOBILE;

    public static NetworkType current() {
        ConnectivityManager manager = (ConnectivityManager) GlobalManager.self().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not yet connected all count
        // as NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Any connected type other than Wi-Fi is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
