/*
 * Sends messages at info level, which the file log skips while Logger.minLevel stays at error.
 */
package com.framework.utils;

/**
 * One-argument logging under a fixed tag, through {@link Logger}.
 */
public class LogUtil2 {

    private static final String TAG = "LogUtil2";

    public static void logInfo(String msg) {
        Logger.info(TAG, msg);
    }
}
