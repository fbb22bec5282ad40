/*
 * Stand-in for the iFlytek usage statistics collector (com.iflytek.sunflower), written from the
 * app's calls alone. Nothing is sent anywhere: events are only logged.
 */
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {

    public static void onEvent(Context context, String eventId) {
        Log.d("FlowerCollector", "event " + eventId);
    }
}
