/*
 * Shadow that answers the SDK-sandbox check with false for every intent, so that embedded
 * activities start; PlayBackTest registers it.
 */
package com.hikvision.ivms8720.playback;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets LocalActivityManager embed an activity under Robolectric: SDK 35 asks the package manager whether the
 * activity is an SDK-sandbox one, which Robolectric's package manager cannot answer. No app activity is.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Always false, so no intent is treated as a sandbox one.
        return false;
    }
}
