/*
 * Central logging: every call goes to logcat, and calls at or above minLevel are also appended to
 * a dated file. The level methods all funnel into log, which builds the text once, including any
 * stack trace, and hands it to writeFile. writeFile needs usable storage and the app's root
 * directory. If either is missing, it returns or catches the error, so logging never throws.
 * getDownloadDir shares the same root.
 */
package com.framework.utils;

import android.util.Log;

import com.framework.base.PathUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and, from {@link #minLevel} up (android.util.Log levels: 4 info, 5 warn,
 * 6 error), appends to a per-day file under {@link #getLogDir()}.
 */
public class Logger {

    /**
     * Public and static, so a change affects every later call in the app. At the default, only
     * errors reach the file.
     */
    public static int minLevel = Log.ERROR;

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static String getLogDir() {
        return PathUtils.getAppRootDir() + "/log";
    }

    /** The folder for files the app hands on (the zipped logs); made if missing. */
    public static String getDownloadDir() {
        String dir = PathUtils.getAppRootDir() + "/download";
        // The mkdirs result is not checked; the path is returned either way.
        new File(dir).mkdirs();
        return dir;
    }

    public static String formatNow(String pattern) {
        // A new formatter is made on each call, since a SimpleDateFormat is not safe to share
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    private static void log(int level, String tag, String msg, Throwable tr) {
        // A null message is logged as "null".
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, String.valueOf(tag), text);
        if (level >= minLevel) {
            writeFile(level, tag, text);
        }
    }

    /**
     * Synchronized so that lines from different threads are appended one at a time. The file is
     * reopened in append mode for each line and closed in finally.
     */
    private static synchronized void writeFile(int level, String tag, String text) {
        if (!SdcardInfo.isStorageUsable()) {
            return;
        }
        PrintWriter out = null;
        try {
            File dir = new File(getLogDir());
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // One file per day, named with the DD pattern plus ".log".
            File file = new File(dir, formatNow(DateStyle.DD.getPattern()) + ".log");
            out = new PrintWriter(new FileWriter(file, true));
            // The level minus Log.VERBOSE (2) indexes the letters, so an error (6) gives index 4,
            // which is 'E'.
            out.println(formatNow("yyyy-MM-dd HH:mm:ss.SSS") + " " + "VDIWEA".charAt(level - Log.VERBOSE)
                    + "/" + tag + ": " + text);
        } catch (IOException e) {
            Log.w("Logger", "log file write failed: " + e);
        } catch (RuntimeException e) {
            // No application yet (getAppRootDir needs MyApplication): logcat only.
            Log.w("Logger", "log file unavailable: " + e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
