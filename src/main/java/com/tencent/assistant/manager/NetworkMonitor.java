package com.tencent.assistant.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.assistant.net.NetworkType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows connectivity broadcasts and tells its listeners when the network comes up, goes away or
 * changes kind.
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
            } else if (old == NetworkType.NONE) {
                listener.onNetworkChanged(now);
            } else {
                listener.onNetworkSwitched(old, now);
            }
        }
    }
}
