/*
 * Installs itself as the process-wide handler for uncaught exceptions, passes a crash report to
 * FileLog.write, then hands the exception to the handler that was installed before. The report
 * joins device and app version text from collectCrashDeviceInfo with the stack traces from
 * getCrashInfoStr.
 */
package com.hikvision.ivms8720.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_FILE_NAME = "CrashLog";
    private static final String LOG_FOLDER_NAME = "CrashLog";

    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = null;
    private Context context = null;

    public CrashHandler(Context context) {
        this.context = context;
        // The old handler is saved before this object is installed. In the other order it would
        // save itself and then call itself again.
        this.defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        String deviceInfo = collectCrashDeviceInfo(context);
        String crashInfo = getCrashInfoStr(thread, throwable);
        String allInfo = "";
        allInfo += "\n";
        allInfo += "设备信息:" + deviceInfo + "\n";
        allInfo += "异常信息:\n";
        allInfo += crashInfo;

        // The report is written before delegating, because the earlier handler (on Android,
        // normally the one that ends the process) may not return.
        FileLog.write(LOG_FOLDER_NAME, LOG_FILE_NAME, allInfo);

        defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
    }

    /**
     * 收集设备型号、安卓版本和APP版本
     */
    private static String collectCrashDeviceInfo(Context ctx) {
        String deviceInfo = "";

        /** 设备型号 */
        String model = "[MODEL(手机型号) " + android.os.Build.MODEL + "]";
        deviceInfo += model;

        /** 设备型号末尾加个空格 */
        deviceInfo += " ";

        /** sdk版本 */
        String sdk = "[SDK(安卓版本) " + android.os.Build.VERSION.SDK_INT + "]";
        deviceInfo += sdk;

        /** sdk版本末尾加个空格 */
        deviceInfo += " ";

        /** APP版本 */
        String appVersion = "";

        try {
            // 获得包管理器
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    ctx.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        // An empty version, as after a failed package lookup, leaves out the app version part,
        // giving just "[MODEL…] [SDK…] ".
        if (!appVersion.equals("")) {
            appVersion = "[APP版本 " + appVersion + "]";
            deviceInfo += appVersion;
        }

        return deviceInfo;
    }

    private String getCrashInfoStr(Thread thread, Throwable throwable) {
        StringWriter crashInfoStrWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(crashInfoStrWriter);
        // 获取异常信息
        throwable.printStackTrace(printWriter);
        // 获取异常cause信息
        Throwable cause = throwable.getCause();
        // printStackTrace already writes the Caused by chain, so this loop adds each cause's full
        // trace a second time.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        String crashInfo = crashInfoStrWriter.toString();

        printWriter.close();

        return crashInfo;
    }
}
