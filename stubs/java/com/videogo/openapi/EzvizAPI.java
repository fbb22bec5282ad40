// Stand-in for the vendor cloud video SDK's cloud API (com.videogo.openapi.EzvizAPI), written from
// its callers. There is no cloud behind it: it keeps, in memory, the account that logged in (the
// access token is made at login and stored in LocalInfo) and the devices added to each account, and
// answers from those. EZOpenSDK's device calls are served from here too.
package com.videogo.openapi;

import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EzvizAPI {

    public static final int CODE_SUCCESS = 200;
    /** The device is already on this account. */
    public static final int ERROR_DEVICE_ADDED_BY_SELF = 120020;
    /** The device is on another account. */
    public static final int ERROR_DEVICE_ADDED_BY_OTHER = 120022;
    public static final int ERROR_NOT_LOGGED_IN = 400100;
    public static final int ERROR_PARAM = 400101;
    public static final int ERROR_DEVICE_NOT_FOUND = 400102;
    public static final int ERROR_API_NOT_FOUND = 400103;
    public static final int ERROR_TOKEN_INVALID = 400104;

    private static EzvizAPI sInstance;

    private String mAccount;
    /** Device serial to device, over all accounts. */
    private final Map<String, Device> mDevices = new LinkedHashMap<String, Device>();
    /** Video level set per camera id. */
    private final Map<String, Integer> mVideoLevels = new HashMap<String, Integer>();

    static final class Device {
        final String serial;
        final String owner;
        final String validateCode;

        Device(String serial, String owner, String validateCode) {
            this.serial = serial;
            this.owner = owner;
            this.validateCode = validateCode;
        }
    }

    public static synchronized EzvizAPI getInstance() {
        if (sInstance == null) {
            sInstance = new EzvizAPI();
        }
        return sInstance;
    }

    /** Logs in any non-empty account and makes a new access token for it. */
    public synchronized boolean login(LoginInfo loginInfo) throws BaseException {
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getAccount())) {
            return false;
        }
        mAccount = loginInfo.getAccount();
        String token = MD5Util.getMD5String(mAccount + ":" + loginInfo.getPassword() + ":" + System.nanoTime());
        LocalInfo.getInstance().setAccessToken(token);
        return true;
    }

    public String getAccessToken() {
        return LocalInfo.getInstance().getAccessToken();
    }

    /** status 1 when the device is on the logged-in account, otherwise 0. */
    public synchronized CameraInfo getCameraInfo(int type, String deviceSerial) throws BaseException {
        checkLogin();
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("device serial is empty", ERROR_PARAM);
        }
        CameraInfo info = new CameraInfo();
        info.setDeviceSerial(deviceSerial);
        Device device = mDevices.get(deviceSerial);
        info.setStatus(device != null && device.owner.equals(mAccount) ? 1 : 0);
        return info;
    }

    /**
     * Answers a forwarded API request {"params":{"accessToken","deviceSerial","validateCode"}} by
     * adding the device, with {"result":{"code","msg"}}.
     */
    public synchronized String transferAPI(String request) throws BaseException {
        try {
            JSONObject params = new JSONObject(request).optJSONObject("params");
            JSONObject result = new JSONObject();
            if (params == null || TextUtils.isEmpty(params.optString("deviceSerial"))) {
                result.put("code", ERROR_PARAM);
                result.put("msg", "deviceSerial is missing");
            } else if (mAccount == null || !params.optString("accessToken").equals(getAccessToken())) {
                result.put("code", ERROR_TOKEN_INVALID);
                result.put("msg", "accessToken is not valid");
            } else {
                String serial = params.optString("deviceSerial");
                Device device = mDevices.get(serial);
                if (device != null && !device.owner.equals(mAccount)) {
                    result.put("code", ERROR_DEVICE_ADDED_BY_OTHER);
                    result.put("msg", "device is on another account");
                } else {
                    mDevices.put(serial, new Device(serial, mAccount, params.optString("validateCode")));
                    result.put("code", CODE_SUCCESS);
                    result.put("msg", "ok");
                }
            }
            return new JSONObject().put("result", result).toString();
        } catch (JSONException e) {
            throw new BaseException("request is not JSON: " + e.getMessage(), ERROR_PARAM);
        }
    }

    public synchronized void clearVtduTokens() {
        // The stand-in keeps no stream tokens of its own: they are made from the access token.
    }

    public boolean checkFeatureCode() throws BaseException {
        return !TextUtils.isEmpty(LocalInfo.getInstance().getHardwareCode());
    }

    public synchronized boolean setDeviceVideoLevel(String cameraId, String operationCode, int videoLevel, int index)
            throws BaseException {
        checkLogin();
        if (TextUtils.isEmpty(cameraId)) {
            throw new BaseException("camera id is empty", ERROR_PARAM);
        }
        mVideoLevels.put(cameraId, videoLevel);
        return true;
    }

    // ---- device calls served for EZOpenSDK ----

    synchronized void probeDevice(String deviceSerial) throws BaseException {
        checkLogin();
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("device serial is empty", ERROR_PARAM);
        }
        Device device = mDevices.get(deviceSerial);
        if (device != null) {
            if (device.owner.equals(mAccount)) {
                throw new BaseException("device is already on this account", ERROR_DEVICE_ADDED_BY_SELF);
            }
            throw new BaseException("device is on another account", ERROR_DEVICE_ADDED_BY_OTHER);
        }
    }

    synchronized void addDevice(String deviceSerial, String validateCode) throws BaseException {
        checkLogin();
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("device serial is empty", ERROR_PARAM);
        }
        Device device = mDevices.get(deviceSerial);
        if (device != null && !device.owner.equals(mAccount)) {
            throw new BaseException("device is on another account", ERROR_DEVICE_ADDED_BY_OTHER);
        }
        if (device == null) {
            mDevices.put(deviceSerial, new Device(deviceSerial, mAccount, validateCode));
        }
    }

    synchronized EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        Device device = ownDevice(deviceSerial);
        EZDeviceInfo info = new EZDeviceInfo();
        info.setDeviceSerial(device.serial);
        info.setDeviceName(device.serial);
        info.setModel("");
        info.setCategory("");
        info.setStatus(1);
        return info;
    }

    synchronized EZCameraInfo getDeviceCameraInfo(String deviceSerial) throws BaseException {
        Device device = ownDevice(deviceSerial);
        return cameraInfo(cameraIdOf(device.serial, 1));
    }

    /**
     * The camera with the given id. An id is "serial_channel" (the cameras of added devices are
     * named so); any other id is taken as the serial of a one-channel device.
     */
    public synchronized EZCameraInfo getCameraInfoById(String cameraId) throws BaseException {
        if (TextUtils.isEmpty(cameraId)) {
            throw new BaseException("camera id is empty", ERROR_PARAM);
        }
        return cameraInfo(cameraId);
    }

    private EZCameraInfo cameraInfo(String cameraId) {
        String serial = cameraId;
        int channel = 1;
        int split = cameraId.lastIndexOf('_');
        if (split > 0 && split < cameraId.length() - 1 && cameraId.substring(split + 1).matches("\\d{1,3}")) {
            serial = cameraId.substring(0, split);
            channel = Integer.parseInt(cameraId.substring(split + 1));
        }
        EZCameraInfo info = new EZCameraInfo();
        info.setCameraId(cameraId);
        info.setCameraName(serial + "@" + channel);
        info.setDeviceSerial(serial);
        info.setDeviceName(serial);
        info.setChannelNo(channel);
        info.setOnlineStatus(1);
        info.setEncryptStatus(0);
        return info;
    }

    private static String cameraIdOf(String serial, int channel) {
        return serial + "_" + channel;
    }

    private Device ownDevice(String deviceSerial) throws BaseException {
        checkLogin();
        Device device = deviceSerial == null ? null : mDevices.get(deviceSerial);
        if (device == null || !device.owner.equals(mAccount)) {
            throw new BaseException("device is not on this account", ERROR_DEVICE_NOT_FOUND);
        }
        return device;
    }

    private void checkLogin() throws BaseException {
        if (mAccount == null || getAccessToken() == null) {
            throw new BaseException("not logged in", ERROR_NOT_LOGGED_IN);
        }
    }
}
