// Stand-in for the vendor cloud video SDK's record converter (com.videogo.util), written from its
// caller EZOpenSDKUtils: it copies the cached camera or device record into the open-API bean.
package com.videogo.util;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDKConvertUtil {

    public static void convertCameraInfoEx2EZCameraInfo(EZCameraInfo cameraInfo, CameraInfoEx cameraInfoEx) {
        cameraInfo.setCameraId(cameraInfoEx.getCameraID());
        cameraInfo.setCameraName(cameraInfoEx.getCameraName());
        cameraInfo.setDeviceSerial(cameraInfoEx.getDeviceID());
        cameraInfo.setChannelNo(cameraInfoEx.getChannelNo());
        try {
            DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
            cameraInfo.setDeviceName(device.getDeviceName());
            cameraInfo.setOnlineStatus(device.isOnline() ? 1 : 0);
            cameraInfo.setEncryptStatus(device.getIsEncrypt());
        } catch (InnerException e) {
            cameraInfo.setOnlineStatus(0);
        }
    }

    public static void convertDeviceInfoEx2EZDeviceInfo(EZDeviceInfo deviceInfo, DeviceInfoEx deviceInfoEx) {
        deviceInfo.setDeviceSerial(deviceInfoEx.getDeviceID());
        deviceInfo.setDeviceName(deviceInfoEx.getDeviceName());
        deviceInfo.setStatus(deviceInfoEx.isOnline() ? 1 : 0);
        deviceInfo.setModel("");
        deviceInfo.setCategory("");
    }
}
