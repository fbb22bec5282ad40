/*
 * Answers whether the device has an active network, using ConnectivityManager's active
 * NetworkInfo. The two checks differ only in whether a connection still being set up counts.
 */
package com.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * True when there is an active network that is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A connection still being set up counts too, so this can be true before any data can
        // flow.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If getSystemService returns null, that is treated as having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
