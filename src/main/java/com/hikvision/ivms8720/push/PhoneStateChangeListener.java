/*
 * Asks the push service to connect whenever the phone reports that mobile data has connected.
 */
package com.hikvision.ivms8720.push;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.framework.utils.Logger;

/**
 * Follows the mobile data connection for the push service: connects when data is connected.
 */
public class PhoneStateChangeListener extends PhoneStateListener {

    private final String TAG = getClass().getSimpleName();
    private NotificationService mNotificationService;

    public PhoneStateChangeListener(NotificationService notificationService) {
        mNotificationService = notificationService;
    }

    /**
     * Callbacks arrive only after this listener is registered with TelephonyManager.listen for
     * data connection state.
     */
    @Override
    public void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);
        Logger.debug(TAG, "onDataConnectionStateChanged: " + state);
        // Disconnected, connecting and suspended states are only logged here; nothing is
        // disconnected.
        if (state == TelephonyManager.DATA_CONNECTED) {
            mNotificationService.connect();
        }
    }
}
