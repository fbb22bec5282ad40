// Stand-in for the vendor cloud video SDK's entry point (com.videogo.openapi.EZOpenSDK), written
// from its callers. Device calls are answered by the stand-in cloud (EzvizAPI) from its devices;
// players are EZPlayer stand-ins; a device's recordings are its continuous recording, as hour-long
// segments over the asked span up to now.
package com.videogo.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {

    private static final String TAG = "EZOpenSDK";
    private static final String VERSION = "stand-in 1.0";
    private static final long RECORD_SEGMENT_MS = 60L * 60L * 1000L;

    private static EZOpenSDK sInstance;

    /**
     * Creates the one instance on its first call without any app key or library set-up, unlike the
     * SDK, where EZOpenSDK.initLib with an app key must come before getInstance.
     */
    public static synchronized EZOpenSDK getInstance() {
        if (sInstance == null) {
            sInstance = new EZOpenSDK();
        }
        return sInstance;
    }

    public static String getVersion() {
        return VERSION;
    }

    /** The access token of the logged-in account, or null. */
    public String getEZAccessToken() {
        return EzvizAPI.getInstance().getAccessToken();
    }

    public EZPlayer createPlayer(Context context, String cameraId) {
        if (context == null || TextUtils.isEmpty(cameraId)) {
            return null;
        }
        return new EZPlayer(context, cameraId);
    }

    /** Stops the player and detaches its handler and surface. */
    public void releasePlayer(EZPlayer player) {
        if (player != null) {
            player.release();
        }
    }

    public void probeDeviceInfo(String deviceSerial) throws BaseException {
        EzvizAPI.getInstance().probeDevice(deviceSerial);
    }

    public void addDevice(String deviceSerial, String validateCode) throws BaseException {
        EzvizAPI.getInstance().addDevice(deviceSerial, validateCode);
    }

    public EZDeviceInfo getDeviceInfoBySerial(String deviceSerial) throws BaseException {
        return EzvizAPI.getInstance().getDeviceInfo(deviceSerial);
    }

    public EZCameraInfo getCameraInfo(String deviceSerial) throws BaseException {
        return EzvizAPI.getInstance().getDeviceCameraInfo(deviceSerial);
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String cameraId, Calendar startTime,
            Calendar endTime) throws BaseException {
        if (TextUtils.isEmpty(cameraId) || startTime == null || endTime == null) {
            throw new BaseException("search parameters are incomplete", EzvizAPI.ERROR_PARAM);
        }
        EzvizAPI.getInstance().getCameraInfoById(cameraId);
        List<EZDeviceRecordFile> files = new ArrayList<EZDeviceRecordFile>();
        long end = Math.min(endTime.getTimeInMillis(), System.currentTimeMillis());
        for (long start = startTime.getTimeInMillis(); start < end; start += RECORD_SEGMENT_MS) {
            EZDeviceRecordFile file = new EZDeviceRecordFile();
            Calendar fileStart = Calendar.getInstance();
            fileStart.setTimeInMillis(start);
            Calendar fileStop = Calendar.getInstance();
            fileStop.setTimeInMillis(Math.min(start + RECORD_SEGMENT_MS, end));
            file.setStartTime(fileStart);
            file.setStopTime(fileStop);
            files.add(file);
        }
        return files;
    }

    /** The stand-in camera has no motor; the command is only logged. */
    public void controlPTZ(String cameraId, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action,
            int speed) {
        if (TextUtils.isEmpty(cameraId) || command == null || action == null) {
            throw new IllegalArgumentException("PTZ parameters are incomplete");
        }
        Log.i(TAG, "controlPTZ " + cameraId + " " + command + " " + action + " speed " + speed);
    }
}
