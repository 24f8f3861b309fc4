package com.tencent.assistant.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.assistant.net.NetworkType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows connectivity broadcasts and tells its listeners when the network goes away, which kind
 * it is on after a change, and, for a move between two kinds, both of them.
 */
public class NetworkMonitor extends BroadcastReceiver {
    public interface NetworkListener {
        void onNetworkChanged(NetworkType networkType);

        void onNetworkUnavailable();

        void onNetworkSwitched(NetworkType oldType, NetworkType newType);
    }

    final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
    private NetworkType last;

    NetworkMonitor() {
        last = NetworkType.current();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkType now = NetworkType.current();
        NetworkType old = last;
        last = now;
        if (now == old) {
            return;
        }
        for (NetworkListener listener : listeners) {
            if (now == NetworkType.NONE) {
                listener.onNetworkUnavailable();
                continue;
            }
            listener.onNetworkChanged(now);
            if (old != NetworkType.NONE) {
                listener.onNetworkSwitched(old, now);
            }
        }
    }
}
