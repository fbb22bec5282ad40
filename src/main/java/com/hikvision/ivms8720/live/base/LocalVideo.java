/*
 * Device record for a video source, adding to BaseDevice a record position, device and camera ids,
 * a stream type, an index code, an address and port, the values cnid and pnid, an authorization
 * code and cascade fields. Its channel operations are stubs: addChannel and isSameDevice return
 * false for any argument and getChannelListSize returns 0. It therefore never holds channels and
 * never matches a device, not even itself.
 */
package com.hikvision.ivms8720.live.base;

public class LocalVideo extends BaseDevice {

    private String recordPos;
    private String deviceID;
    private String camearID;
    private int streamType; // 码流类型
    private String indexCode;
    /**
     * deviceName is separate from the inherited name that getName and setName use.
     */
    private String deviceName;
    /**
     * Device type and user name are declared again here, and the overridden getters and setters
     * use these fields, so BaseDevice's own mType and mUserName stay at their defaults; code
     * reading mUserName directly sees a different value from getUserName.
     */
    private int deviceType; // 设备类型
    private int deviceMAGPort;
    private String deviceMAGIP;
    private String userName;
    private int cnid;
    private int pnid;
    private int auth;  // 用户鉴权的码值
    private int CascadeFlag;   //级联标识
    private String GbSysCode;  //级联码

    /**
     * Rejects the channel without storing it.
     */
    @Override
    public boolean addChannel(BaseChannel ch) {
        return false;
    }

    @Override
    public boolean isSameDevice(BaseDevice device) {
        return false;
    }

    @Override
    public int getChannelListSize() {
        return 0;
    }


    public String getRecordPos() {
        return recordPos;
    }

    public void setRecordPos(String recordPos) {
        this.recordPos = recordPos;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getCamearID() {
        return camearID;
    }

    public void setCamearID(String camearID) {
        this.camearID = camearID;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceMAGPort() {
        return deviceMAGPort;
    }

    public void setDeviceMAGPort(int deviceMAGPort) {
        this.deviceMAGPort = deviceMAGPort;
    }

    public String getDeviceMAGIP() {
        return deviceMAGIP;
    }

    public void setDeviceMAGIP(String deviceMAGIP) {
        this.deviceMAGIP = deviceMAGIP;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCnid() {
        return cnid;
    }

    public void setCnid(int cnid) {
        this.cnid = cnid;
    }

    public int getPnid() {
        return pnid;
    }

    public void setPnid(int pnid) {
        this.pnid = pnid;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int authen) {
        this.auth = authen;
    }

    public int getCascadeFlag() {
        return CascadeFlag;
    }

    public void setCascadeFlag(int cascadeFlag) {
        CascadeFlag = cascadeFlag;
    }

    public String getGbSysCode() {
        return GbSysCode;
    }

    public void setGbSysCode(String gbSysCode) {
        GbSysCode = gbSysCode;
    }

}
