// Stand-in for the vendor cloud video SDK's camera lookup answer (com.videogo.openapi.bean.resp),
// written from its callers: status 1 means the device is already on the account.
package com.videogo.openapi.bean.resp;

public class CameraInfo {
    private String deviceSerial;
    private int status;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
