/*
 * On each connectivity broadcast it reads the active network from ConnectivityManager, stores the
 * result in connected, and calls networkAvailable or networkUnavailable on every registered
 * listener. addListener replays the stored result to the new listener. So a listener hears nothing
 * only while the receiver has not yet had a broadcast.
 */
package com.draravan.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Receives CONNECTIVITY_ACTION and tells its listeners whether the network is up. A listener
 * added after the first broadcast is told the last known state at once.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Being a HashSet, adding the same listener twice registers it once, although addListener
     * still notifies it a second time.
     */
    private final Set<NetworkStateReceiverListener> listeners = new HashSet<>();
    /** Null until the first broadcast arrives. */
    private Boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        connected = info != null && info.isConnected();
        // Iterating over a copy lets a listener add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        for (NetworkStateReceiverListener listener : new HashSet<>(listeners)) {
            notifyState(listener);
        }
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        if (connected == null || listener == null) {
            return;
        }
        if (connected) {
            listener.networkAvailable();
        } else {
            listener.networkUnavailable();
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
        notifyState(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
