/*
 * Thin static helpers over external storage: the root path comes straight from Environment, while
 * the mounted and free-space checks are delegated.
 */
package com.framework.utils;

import android.os.Environment;

/**
 * External storage facts; the checks are {@link PointMath}'s.
 */
public class SdcardInfo {

    public static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isStorageUsable() {
        return PointMath.isSdCardMounted();
    }

    /**
     * @return free bytes
     */
    public static long getAvailableSize() {
        return PointMath.getSdCardAvailableSize();
    }
}
