// Stand-in for the vendor cloud video SDK's network check (com.videogo.util), written from its
// callers; it asks the Android connectivity service.
package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    public static final int NONE = 0;
    public static final int MOBILE = 1;
    public static final int ETHERNET = 2;
    public static final int WIFI = 3;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** NONE, MOBILE, ETHERNET or WIFI. */
    public static int getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        switch (info.getType()) {
        case ConnectivityManager.TYPE_WIFI:
            return WIFI;
        case ConnectivityManager.TYPE_ETHERNET:
            return ETHERNET;
        default:
            return MOBILE;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
