/*
 * Static mounted check that only delegates and adds no logic of its own.
 */
package com.framework.utils;

/**
 * Another name for {@link PointMath#isSdCardMounted()}.
 */
public class StorageUtil {

    public static boolean isExternalStorageMounted() {
        return PointMath.isSdCardMounted();
    }
}
