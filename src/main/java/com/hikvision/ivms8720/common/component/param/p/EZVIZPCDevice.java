/*
 * Device descriptor that extends the encryption settings with connection details: signal
 * encryption type and key, three address and port groups, a LAN flag, an upnp value, a video type,
 * operation code, serial number, user name and a vtm address. The constructor sets only the
 * inherited encryption values. Every other field keeps its default until a caller sets it, and
 * each setter stores its argument unchanged without validation.
 */
package com.hikvision.ivms8720.common.component.param.p;

/**
 * @ClassName: EZVIZPCDevice
 * @Description: 添加的设备信息
 */
public class EZVIZPCDevice extends BasePCDevice {

    /**
     * Values meant for mVideoType; setVideoType does not restrict input to these three.
     */
    public static final int VIDEO_TYPE_CAS = 0;//通过接入
    public static final int VIDEO_TYPE_UPNP = 1;//局域网
    public static final int VIDEO_TYPE_RTSP = 2;//rtsp

    /**
     * 信令加密类型
     */
    private int mSignalEncryptType = -1;

    private String mSignalEncryptKey = null;

    /**
     * Ports here and below start at -1 and addresses at null to mark them unset; no setter checks
     * that a port is in range.
     */
    private String mCasIp = null;

    private int mCasPort = -1;

    private String mDeviceIp = null;

    private int mDevicePort = -1;

    private int mStreamPort = -1;

    /**
     * A second group of address and ports kept apart from mDeviceIp, mDevicePort and mStreamPort.
     * No method here picks between the groups or reads mIsLan to do so.
     */
    private String mLocalDeviceIp = null;

    private int mLocalDevicePort = -1;

    private int mLocalStreamPort = -1;

    private boolean mIsLan = false;

    private int mUpnpValue = -1;

    /**
     * Starts at VIDEO_TYPE_CAS, so a device whose type is never set reads as 0.
     */
    private int mVideoType = VIDEO_TYPE_CAS;

    /*
    * 运维码
    * */
    private String mOperationCode = null;

    /*
    * 序列号
    * */
    private String mSerialNo = null;

    /*
    * 设备用户名
    * */
    private String mUserName = "admin";

    private int mVtmPort = -1;

    private String mVtmIp = null;

    /**
     * After construction, a getter called before its setter returns -1, null, false or "admin" as
     * its field's default.
     */
    public EZVIZPCDevice(boolean isStreamEncryptOpen, String streamEncryptPwd) {
        super(isStreamEncryptOpen, streamEncryptPwd);
    }

    /**
     * Returns the value stored by setSignalEncryptType.
     */
    public int getStreamEncryptType() {
        return this.mSignalEncryptType;
    }

    public void setSignalEncryptType(int signalEncryptType) {
        this.mSignalEncryptType = signalEncryptType;
    }

    public void setOperationCode(String operationCode) {
        this.mOperationCode = operationCode;
    }

    public String getOperationCode() {
        return this.mOperationCode;
    }

    public void setCasIp(String casIp) {
        this.mCasIp = casIp;
    }

    public String getCasIp() {
        return this.mCasIp;
    }

    public int getCasPort() {
        return this.mCasPort;
    }

    public void setCasPort(int casPort) {
        this.mCasPort = casPort;
    }

    public void setDeviceIp(String deviceIp) {
        this.mDeviceIp = deviceIp;
    }

    public String getDeviceIp() {
        return this.mDeviceIp;
    }

    public void setDevicePort(int devicePort) {
        this.mDevicePort = devicePort;
    }

    public int getDevicePort() {
        return this.mDevicePort;
    }

    public void setStreamPort(int streamPort) {
        this.mStreamPort = streamPort;
    }

    public int getStreamPort() {
        return this.mStreamPort;
    }

    public void setLocalDeviceIp(String localDeviceIp) {
        this.mLocalDeviceIp = localDeviceIp;
    }

    public String getLocalDeviceIp() {
        return this.mLocalDeviceIp;
    }

    public void setLocalDevicePort(int localDevicePort) {
        this.mLocalDevicePort = localDevicePort;
    }

    public int getLocalDevicePort() {
        return this.mLocalDevicePort;
    }

    public void setLocalStreamPort(int streamPort) {
        this.mLocalStreamPort = streamPort;
    }

    public int getLocalStreamPort() {
        return this.mLocalStreamPort;
    }

    public void setUpnpValue(int upnpValue) {
        this.mUpnpValue = upnpValue;
    }

    public int getUpnpValue() {
        return this.mUpnpValue;
    }

    public void setIsLan(boolean isLan) {
        this.mIsLan = isLan;
    }

    public boolean isLan() {
        return this.mIsLan;
    }

    public void setVideoType(int videoType) {
        this.mVideoType = videoType;
    }

    public int getVideoType() {
        return this.mVideoType;
    }

    public void setSignalEncryptKey(String signalEncryptKey) {
        this.mSignalEncryptKey = signalEncryptKey;
    }

    public String getSignalEncryptKey() {
        return this.mSignalEncryptKey;
    }

    public String getSerialNo() {
        return mSerialNo;
    }

    /**
     * Assigns the parameter, which shadows the field name, to this.mSerialNo.
     */
    public void setSerialNo(String mSerialNo) {
        this.mSerialNo = mSerialNo;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getUserName() {
        return this.mUserName;
    }

    public String getVtmIp() {
        return mVtmIp;
    }

    public void setVtmIp(String vtmIp) {
        this.mVtmIp = vtmIp;
    }

    public int getVtmPort() {
        return mVtmPort;
    }

    public void setVtmPort(int vtmPort) {
        this.mVtmPort = vtmPort;
    }
}
