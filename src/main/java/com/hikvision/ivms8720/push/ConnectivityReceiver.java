/*
 * Connects or disconnects the push service each time a connectivity broadcast arrives, judged by
 * the network that is active at that moment. Its only constructor takes the service, so it can't
 * be declared in the manifest and has to be registered from code.
 */
package com.hikvision.ivms8720.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.framework.utils.Logger;

/**
 * Follows the network state for the push service: connects when a network comes up and
 * disconnects when it goes away.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final String TAG = getClass().getSimpleName();
    private NotificationService mNotificationService;

    public ConnectivityReceiver(NotificationService notificationService) {
        mNotificationService = notificationService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as unavailable.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            Logger.debug(TAG, "Network connected: " + networkInfo.getTypeName());
            // Called on every broadcast that finds a connected network, so it can come while the
            // service is already connected.
            mNotificationService.connect();
        } else {
            Logger.debug(TAG, "Network unavailable");
            mNotificationService.disconnect();
        }
    }
}
