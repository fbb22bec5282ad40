// Stand-in for the vendor cloud video SDK's camera record (com.videogo.camera), written from its
// callers. Permissions are 1 (granted) unless set otherwise.
package com.videogo.camera;

public class CameraInfoEx extends CameraInfo {
    private String cameraID;
    private String cameraName;
    private String deviceID;
    private int channelNo;
    private String adUrl = "";
    private String capability = "";
    private int videoLevel;
    private int streamType;
    private int forceStreamType;
    private boolean sharedCamera;
    private int permission = 1;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getCapability() {
        return capability;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getForceStreamType() {
        return forceStreamType;
    }

    public boolean isSharedCamera() {
        return sharedCamera;
    }

    public int getRealPlayPermission() {
        return permission;
    }

    public int getRemotePlayPermission() {
        return permission;
    }

    public int getMessagePermission() {
        return permission;
    }

    public int getTalkPermission() {
        return permission;
    }

    public int getQualityPermission() {
        return permission;
    }

    public int getCapturePermission() {
        return permission;
    }

    public int getRecordPermission() {
        return permission;
    }

    public int getSharePermission() {
        return permission;
    }

    public int getPtzPermission() {
        return permission;
    }

    public int getSpeechPermission() {
        return permission;
    }

    public int getPrivacyPermission() {
        return permission;
    }
}
