// Stand-in for the vendor cloud video SDK's camera fetch (com.videogo.cameramgt), written from its
// callers: it asks the stand-in cloud for the camera and caches it and its device.
package com.videogo.cameramgt;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZCameraInfo;

public class CameraMgtCtrl {

    public static void getCameraDetail(String cameraId) throws BaseException {
        EZCameraInfo info = EzvizAPI.getInstance().getCameraInfoById(cameraId);
        CameraInfoEx camera = new CameraInfoEx();
        camera.setCameraID(info.getCameraId());
        camera.setCameraName(info.getCameraName());
        camera.setDeviceID(info.getDeviceSerial());
        camera.setChannelNo(info.getChannelNo());
        DeviceManager devices = DeviceManager.getInstance();
        try {
            devices.getDeviceInfoExById(info.getDeviceSerial());
        } catch (InnerException e) {
            DeviceInfoEx device = new DeviceInfoEx();
            device.setDeviceID(info.getDeviceSerial());
            device.setDeviceName(info.getDeviceName());
            device.setOnline(info.getOnlineStatus() == 1);
            devices.addDevice(device);
        }
        CameraManager.getInstance().addAddedCamera(camera);
    }
}
