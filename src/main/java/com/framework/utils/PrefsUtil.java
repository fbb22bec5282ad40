/*
 * Reads and writes boolean settings in the default shared preferences for the given context.
 */
package com.framework.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Booleans in the default shared preferences.
 */
public class PrefsUtil {

    public static boolean getBoolean2(String key, boolean defValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean2(String key, boolean value, Context context) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getBoolean2 already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
