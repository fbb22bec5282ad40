// Stand-in for the vendor cloud video SDK's device record (com.videogo.openapi.bean), written from
// its callers.
package com.videogo.openapi.bean;

public class EZDeviceInfo {
    private String deviceSerial;
    private String deviceName;
    private String model;
    private String category;
    private int status;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** 1 online, 0 offline. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
