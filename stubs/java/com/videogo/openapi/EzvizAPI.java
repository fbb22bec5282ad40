// Stand-in for the vendor cloud video SDK's cloud API (com.videogo.openapi.EzvizAPI), written from
// its callers. The cloud's devices come from its data, cloud-devices.json beside this file: serial,
// name, model/category, verify code, status (online, offline, or waiting for Wi-Fi) and the account
// each is on. It keeps, in memory, the account that logged in (the access token is made at login
// and stored in LocalInfo), the devices added to each account and the devices that came online.
// A device waiting for Wi-Fi listens on 127.0.0.1 at the data's wifiConfigPort for the one-step
// configuration (UDP "name\0password\0") and comes online when it hears its network's name and
// password. EZOpenSDK's device calls are served from here too; each call answers with the error
// codes that its callers read.
package com.videogo.openapi;

import android.text.TextUtils;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EzvizAPI {

    private static final String TAG = "EzvizAPI";
    private static final String DATA = "cloud-devices.json";

    public static final int CODE_SUCCESS = 200;
    /** Probe: the device is already on this account. */
    public static final int ERROR_DEVICE_ADDED_BY_SELF = 120020;
    /** Probe: the device is on another account. */
    public static final int ERROR_DEVICE_ADDED_BY_OTHER = 120022;
    /** Probe and camera lookup: the device is on no account and is not online (it may wait for Wi-Fi). */
    public static final int ERROR_DEVICE_OFFLINE = 120023;
    /** Add (EZOpenSDK.addDevice, transferAPI): the device is unknown or not online. */
    public static final int ADD_DEVICE_NOT_EXIST = 2000;
    public static final int ADD_ADDED_BY_SELF = 5000;
    public static final int ADD_ADDED_BY_OTHER = 5001;
    public static final int ADD_VERIFY_CODE_ERROR = 5002;
    /** Camera lookup of the Wi-Fi configuration (getCameraInfo): unknown, not added and online, on another account. */
    public static final int CAMERA_DEVICE_NOT_EXIST = 20002;
    public static final int CAMERA_NOT_ADDED = 20021;
    public static final int CAMERA_ADDED_BY_OTHER = 20022;
    public static final int ERROR_NOT_LOGGED_IN = 400100;
    public static final int ERROR_PARAM = 400101;
    public static final int ERROR_DEVICE_NOT_FOUND = 400102;
    public static final int ERROR_API_NOT_FOUND = 400103;
    public static final int ERROR_TOKEN_INVALID = 400104;

    private static final String ONLINE = "online";
    private static final String WAITING_FOR_WIFI = "wifi";

    private static EzvizAPI sInstance;

    private String mAccount;
    /** Device serial to device, as the data gives them. */
    private final Map<String, Device> mDevices = new LinkedHashMap<String, Device>();
    /** Video level set per camera id. */
    private final Map<String, Integer> mVideoLevels = new HashMap<String, Integer>();

    static final class Device {
        final String serial;
        final String name;
        final String model;
        final String category;
        final String validateCode;
        final int channels;
        final String ssid;
        final String wifiPassword;
        /** online, offline or wifi (waiting for Wi-Fi). */
        String status;
        /** The account it is on, or null. */
        String owner;

        Device(JSONObject data) {
            serial = data.optString("serial");
            name = data.optString("name", serial);
            model = data.optString("model");
            category = data.optString("category");
            validateCode = data.optString("verifyCode");
            channels = data.optInt("channels", 1);
            JSONObject network = data.optJSONObject("network");
            ssid = network == null ? null : network.optString("ssid");
            wifiPassword = network == null ? null : network.optString("password");
            status = data.optString("status", "offline");
            owner = data.isNull("account") ? null : data.optString("account");
        }

        boolean online() {
            return ONLINE.equals(status);
        }
    }

    public static synchronized EzvizAPI getInstance() {
        if (sInstance == null) {
            sInstance = new EzvizAPI();
        }
        return sInstance;
    }

    private EzvizAPI() {
        int port = 0;
        try {
            InputStream in = EzvizAPI.class.getResourceAsStream(DATA);
            if (in == null) {
                throw new IOException("not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            JSONObject data = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            JSONArray devices = data.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                Device device = new Device(devices.getJSONObject(i));
                mDevices.put(device.serial, device);
                if (WAITING_FOR_WIFI.equals(device.status)) {
                    port = data.getInt("wifiConfigPort");
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("the cloud's data " + DATA + " cannot be read", e);
        }
        if (port > 0) {
            listenForWifi(port);
        }
    }

    /** The devices waiting for Wi-Fi hear the one-step configuration sent to this machine. */
    private void listenForWifi(int port) {
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Log.w(TAG, "devices waiting for Wi-Fi cannot listen on port " + port, e);
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[512];
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                    } catch (IOException e) {
                        return;
                    }
                    String[] fields = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8).split("\0", -1);
                    if (fields.length >= 2) {
                        joinWifi(fields[0], fields[1]);
                    }
                }
            }
        }, "cloud-devices-wifi");
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized void joinWifi(String ssid, String password) {
        for (Device device : mDevices.values()) {
            if (WAITING_FOR_WIFI.equals(device.status) && ssid.equals(device.ssid) && password.equals(device.wifiPassword)) {
                Log.i(TAG, device.serial + " joined " + ssid + " and is online");
                device.status = ONLINE;
            }
        }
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

    /**
     * A device on the logged-in account: status 1 when it is online, 0 when not. Any other device
     * throws: unknown, on another account, or not added (online, or not online).
     */
    public synchronized CameraInfo getCameraInfo(int type, String deviceSerial) throws BaseException {
        checkLogin();
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("device serial is empty", ERROR_PARAM);
        }
        Device device = mDevices.get(deviceSerial);
        if (device == null) {
            throw new BaseException("device does not exist", CAMERA_DEVICE_NOT_EXIST);
        } else if (device.owner != null && !device.owner.equals(mAccount)) {
            throw new BaseException("device is on another account", CAMERA_ADDED_BY_OTHER);
        } else if (device.owner == null) {
            throw device.online() ? new BaseException("device is not added", CAMERA_NOT_ADDED)
                    : new BaseException("device is offline", ERROR_DEVICE_OFFLINE);
        }
        CameraInfo info = new CameraInfo();
        info.setDeviceSerial(deviceSerial);
        info.setStatus(device.online() ? 1 : 0);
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
                int code = add(params.optString("deviceSerial"), params.optString("validateCode"));
                result.put("code", code);
                result.put("msg", code == CODE_SUCCESS ? "ok" : "device is not added");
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

    /** Throws unless the device is online and on no account. */
    synchronized void probeDevice(String deviceSerial) throws BaseException {
        checkLogin();
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("device serial is empty", ERROR_PARAM);
        }
        Device device = mDevices.get(deviceSerial);
        if (device == null) {
            throw new BaseException("device does not exist", ERROR_DEVICE_NOT_FOUND);
        } else if (device.owner != null) {
            if (device.owner.equals(mAccount)) {
                throw new BaseException("device is already on this account", ERROR_DEVICE_ADDED_BY_SELF);
            }
            throw new BaseException("device is on another account", ERROR_DEVICE_ADDED_BY_OTHER);
        } else if (!device.online()) {
            throw new BaseException("device is offline", ERROR_DEVICE_OFFLINE);
        }
    }

    synchronized void addDevice(String deviceSerial, String validateCode) throws BaseException {
        checkLogin();
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("device serial is empty", ERROR_PARAM);
        }
        int code = add(deviceSerial, validateCode);
        if (code != CODE_SUCCESS) {
            throw new BaseException("device is not added", code);
        }
    }

    /** Puts the device on the logged-in account when its verify code is given and it is online. */
    private int add(String deviceSerial, String validateCode) {
        Device device = mDevices.get(deviceSerial);
        if (device == null) {
            return ADD_DEVICE_NOT_EXIST;
        } else if (device.owner != null) {
            return device.owner.equals(mAccount) ? ADD_ADDED_BY_SELF : ADD_ADDED_BY_OTHER;
        } else if (!device.validateCode.equals(validateCode == null ? "" : validateCode)) {
            return ADD_VERIFY_CODE_ERROR;
        } else if (!device.online()) {
            return ADD_DEVICE_NOT_EXIST;
        }
        device.owner = mAccount;
        return CODE_SUCCESS;
    }

    synchronized EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        Device device = ownDevice(deviceSerial);
        EZDeviceInfo info = new EZDeviceInfo();
        info.setDeviceSerial(device.serial);
        info.setDeviceName(device.name);
        info.setModel(device.model);
        info.setCategory(device.category);
        info.setStatus(device.online() ? 1 : 0);
        return info;
    }

    synchronized EZCameraInfo getDeviceCameraInfo(String deviceSerial) throws BaseException {
        Device device = ownDevice(deviceSerial);
        return cameraInfo(cameraIdOf(device.serial, 1));
    }

    /**
     * The camera with the given id: "serial_channel" (the cameras of added devices are named so),
     * or the serial alone for channel 1. Throws when no such device or channel exists.
     */
    public synchronized EZCameraInfo getCameraInfoById(String cameraId) throws BaseException {
        if (TextUtils.isEmpty(cameraId)) {
            throw new BaseException("camera id is empty", ERROR_PARAM);
        }
        EZCameraInfo info = cameraInfo(cameraId);
        if (info == null) {
            throw new BaseException("no camera " + cameraId, ERROR_DEVICE_NOT_FOUND);
        }
        return info;
    }

    private EZCameraInfo cameraInfo(String cameraId) {
        String serial = cameraId;
        int channel = 1;
        int split = cameraId.lastIndexOf('_');
        if (split > 0 && split < cameraId.length() - 1 && cameraId.substring(split + 1).matches("\\d{1,3}")) {
            serial = cameraId.substring(0, split);
            channel = Integer.parseInt(cameraId.substring(split + 1));
        }
        Device device = mDevices.get(serial);
        if (device == null || channel < 1 || channel > device.channels) {
            return null;
        }
        EZCameraInfo info = new EZCameraInfo();
        info.setCameraId(cameraId);
        info.setCameraName(device.name + "@" + channel);
        info.setDeviceSerial(serial);
        info.setDeviceName(device.name);
        info.setChannelNo(channel);
        info.setOnlineStatus(device.online() ? 1 : 0);
        info.setEncryptStatus(0);
        return info;
    }

    private static String cameraIdOf(String serial, int channel) {
        return serial + "_" + channel;
    }

    private Device ownDevice(String deviceSerial) throws BaseException {
        checkLogin();
        Device device = deviceSerial == null ? null : mDevices.get(deviceSerial);
        if (device == null || device.owner == null || !device.owner.equals(mAccount)) {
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
