/*
 * Creates one NetworkMonitor lazily on the first addListener call, registers it with the SDK
 * context for connectivity broadcasts, and adds each listener to it; later calls only add
 * listeners. The first call needs GlobalManager to hold a context already, since registerReceiver
 * is called on it.
 */
package com.tencent.assistant.manager;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.assistant.global.GlobalManager;

/**
 * Holds the SDK's NetworkMonitor, registered for connectivity broadcasts with its first listener.
 */
public class NetworkManager {
    private static NetworkManager instance;
    private NetworkMonitor monitor;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Synchronized so two concurrent first calls cannot both create and register a monitor.
     */
    public synchronized void addListener(NetworkMonitor.NetworkListener listener) {
        if (monitor == null) {
            monitor = new NetworkMonitor();
            GlobalManager.self().getContext().registerReceiver(monitor,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // There is no duplicate check, so a listener added twice is called twice for each change.
        monitor.listeners.add(listener);
    }
}
