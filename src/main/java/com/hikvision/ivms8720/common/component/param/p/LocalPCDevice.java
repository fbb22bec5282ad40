/*
 * Device descriptor for locally managed devices, adding identity, addressing, credential and
 * cascade fields to the inherited stream-encryption settings. The constructor sets only the
 * encryption flag and password. Each remaining field is a plain value written and read through a
 * matching setter and getter, with no validation or cross-field logic.
 */
package com.hikvision.ivms8720.common.component.param.p;

/**
 * @ClassName: LocalPCDevice
 * @Description: 本地设备信息
 */
public class LocalPCDevice extends BasePCDevice {

    /**
     * These fields have no initializers, so ints read 0 and strings read null until set, unlike
     * the -1 and null defaults used elsewhere in this package.
     */
    private String deviceID;
    private String camearID;
    /**
     * Separate from BasePCChannel's stream type; nothing here keeps the two in step.
     */
    private int streamType;
    private int deviceMAGPort;
    private String deviceMAGIP;
    private String indexCode;
    private String deviceName;
    private int deviceType;
    private String userName;
    /**
     * Held apart from the inherited stream encryption password; the two are never linked.
     */
    private String password;
    private int cnid;
    private int pnid;
    private int auth;
    private int CascadeFlag;
    private String GbSysCode;


    /**
     * Identity, address and credential fields are not taken here and must be filled in through
     * setters.
     */
    public LocalPCDevice(boolean isStreamEncryptOpen, String streamEncryptPwd) {
        super(isStreamEncryptOpen, streamEncryptPwd);
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * Writes only this device's streamType field, not any channel's stream type.
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public int getCascadeFlag() {
        return CascadeFlag;
    }

    /**
     * Stores any int unchanged; no values are defined or checked here.
     */
    public void setCascadeFlag(int cascadeFlag) {
        CascadeFlag = cascadeFlag;
    }

    public String getGbSysCode() {
        return GbSysCode;
    }

    /**
     * Stored as given, null included.
     */
    public void setGbSysCode(String gbSysCode) {
        GbSysCode = gbSysCode;
    }
}
