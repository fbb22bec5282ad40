// Stand-in for the vendor cloud video SDK's local session store (com.videogo.util), written from
// its callers. It keeps, in memory, the access token that the cloud login set, a hardware code made
// once per process, the capture folder, the ad URL and the stream-flow counters.
package com.videogo.util;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class LocalInfo {

    private static LocalInfo sInstance;

    private String mAccessToken;
    private final String mHardwareCode = UUID.randomUUID().toString().replace("-", "");
    private String mAdUrl = "";
    private String mDate;
    private long mTotleFlow;
    private long mMonthFlow;
    private long mTodayFlow;
    private long mCurFlow;

    public static synchronized LocalInfo getInstance() {
        if (sInstance == null) {
            sInstance = new LocalInfo();
        }
        return sInstance;
    }

    public synchronized String getAccessToken() {
        return mAccessToken;
    }

    public synchronized void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getHardwareCode() {
        return mHardwareCode;
    }

    /** The folder for captures and records. */
    public String getFilePath() {
        File root = Environment.getExternalStorageDirectory();
        return new File(root, "videogo").getAbsolutePath();
    }

    public synchronized String getAdUrl() {
        return mAdUrl;
    }

    public synchronized void setAdUrl(String adUrl) {
        mAdUrl = adUrl;
    }

    public synchronized String getDate() {
        return mDate;
    }

    public synchronized void setDate(String date) {
        mDate = date;
    }

    public synchronized long getTotleFlow() {
        return mTotleFlow;
    }

    public synchronized void setTotleFlow(long flow) {
        mTotleFlow = flow;
    }

    public synchronized long getMonthFlow() {
        return mMonthFlow;
    }

    public synchronized void setMonthFlow(long flow) {
        mMonthFlow = flow;
    }

    public synchronized long getTodayFlow() {
        return mTodayFlow;
    }

    public synchronized void setTodayFlow(long flow) {
        mTodayFlow = flow;
    }

    public synchronized void setCurFlow(long flow) {
        mCurFlow = flow;
    }
}
