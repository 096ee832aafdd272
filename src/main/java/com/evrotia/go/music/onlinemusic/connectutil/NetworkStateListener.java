package com.evrotia.go.music.onlinemusic.connectutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.evrotia.go.music.MusicGlobals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to connectivity changes while at least one callback is registered, and tells every
 * callback whether the device is connected. The receiver is registered on the application
 * context; the connectivity broadcast is sticky, so a first registration hears the current state
 * at once, and a callback registered later is told it on the main thread.
 */
public class NetworkStateListener extends BroadcastReceiver {

    /**
     * Implementers override the names they use; the others do nothing.
     */
    public interface NetworkStateCallback {

        /**
         * Called on every connectivity change.
         */
        default void onNetworkStateChanged(boolean isConnected) {
        }

        /**
         * Called on every connectivity change, like onNetworkStateChanged.
         */
        default void onNetworkChanged(boolean isConnected) {
        }

        /**
         * Called when no network is available.
         */
        default void onNetworkLost() {
        }

        /**
         * Called when no network is available, like onNetworkLost.
         */
        default void onNetworkUnavailable() {
        }

        /**
         * Called when no network is available, like onNetworkLost.
         */
        default void cancelToasts() {
        }
    }

    private static final List<NetworkStateCallback> callbacks =
            new CopyOnWriteArrayList<NetworkStateCallback>();
    private static NetworkStateListener receiver;
    private static Context receiverContext;

    public static synchronized void register(NetworkStateCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
            if (receiver != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callbacks.contains(callback)) {
                        tell(callback, isConnected(MusicGlobals.getAppContext()));
                    }
                });
            }
        }
        if (receiver == null) {
            receiverContext = MusicGlobals.getAppContext();
            receiver = new NetworkStateListener();
            receiverContext.registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregister(NetworkStateCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty() && receiver != null) {
            receiverContext.unregisterReceiver(receiver);
            receiver = null;
            receiverContext = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isConnected(context);
        for (NetworkStateCallback callback : callbacks) {
            tell(callback, connected);
        }
    }

    private static void tell(NetworkStateCallback callback, boolean connected) {
        callback.onNetworkStateChanged(connected);
        callback.onNetworkChanged(connected);
        if (!connected) {
            callback.onNetworkLost();
            callback.onNetworkUnavailable();
            callback.cancelToasts();
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
