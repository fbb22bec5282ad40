// Stand-in for the vendor cloud video SDK's device cache (com.videogo.device), written from its
// callers: the devices fetched from the cloud, by serial.
package com.videogo.device;

import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager {

    private static DeviceManager sInstance;

    private final Map<String, DeviceInfoEx> mDevices = new HashMap<String, DeviceInfoEx>();

    public static synchronized DeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    public synchronized DeviceInfoEx getDeviceInfoExById(String deviceId) throws InnerException {
        DeviceInfoEx device = deviceId == null ? null : mDevices.get(deviceId);
        if (device == null) {
            throw new InnerException("device " + deviceId + " is not known", 400003);
        }
        return device;
    }

    public synchronized void addDevice(DeviceInfoEx device) {
        mDevices.put(device.getDeviceID(), device);
    }

    /** Accepts the password when the device has none set yet or it matches. */
    public void validatePwdByPPV(DeviceInfoEx device, String password) throws PPVClientException {
        if (device == null || password == null) {
            throw new PPVClientException("password check without device or password", 350001);
        }
        if (device.getPassword() != null && !device.getPassword().equals(password)) {
            throw new PPVClientException("wrong device password", 350002);
        }
    }
}
