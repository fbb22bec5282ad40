// Stand-in for the vendor cloud video SDK's device record (com.videogo.device), written from its
// callers (EZMediaCommunicatorImpl delegates to it). It holds the device's access data; stream
// tokens are made from the account's access token.
package com.videogo.device;

import com.hik.CASClient.ST_STREAM_INFO;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.exception.BaseException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

public class DeviceInfoEx {
    private String deviceID;
    private String deviceName;
    private boolean online = true;
    private String casIp = "";
    private int casPort;
    private String operationCode;
    private String encryptKey;
    private int encryptType;
    private String encryptPwd;
    private String userName = "admin";
    private String password;
    private String cloudSafeModePasswd;
    private String belongSerial;
    private int belongState;
    private int belongNo;
    private String vtmIp = "";
    private String vtmDomain = "";
    private int vtmPort;
    private String ppvsAddr = "";
    private short ppvsPort;
    private int isEncrypt;
    private int modelType;
    private int netType;
    private int realPlayType;
    private int playBackType;
    private int inUpnp;
    private int inLan;
    private int privacyStatus;
    private int soundLocalizationStatus;
    private int supportTalk = 1;
    private int supportPtz = 1;
    private int supportSsl;
    private long loginID = -1;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getCasIp() {
        return casIp;
    }

    public void setCasIp(String casIp) {
        this.casIp = casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public void setCasPort(int casPort) {
        this.casPort = casPort;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public String getEncryptPwd() {
        return encryptPwd;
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

    public String getCloudSafeModePasswd() {
        return cloudSafeModePasswd;
    }

    public void setCloudSafeModePasswd(String cloudSafeModePasswd) {
        this.cloudSafeModePasswd = cloudSafeModePasswd;
    }

    public String getBelongSerial() {
        return belongSerial;
    }

    public int getBelongState() {
        return belongState;
    }

    public int getBelongNo() {
        return belongNo;
    }

    public String getVtmIp() {
        return vtmIp;
    }

    public void setVtmIp(String vtmIp) {
        this.vtmIp = vtmIp;
    }

    public void setVtmDomain(String vtmDomain) {
        this.vtmDomain = vtmDomain;
    }

    public int getVtmPort() {
        return vtmPort;
    }

    public void setVtmPort(int vtmPort) {
        this.vtmPort = vtmPort;
    }

    public String getPpvsAddr() {
        return ppvsAddr;
    }

    public void setPpvsAddr(String ppvsAddr) {
        this.ppvsAddr = ppvsAddr;
    }

    public short getPpvsPort() {
        return ppvsPort;
    }

    public void setPpvsPort(short ppvsPort) {
        this.ppvsPort = ppvsPort;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public int getModelType() {
        return modelType;
    }

    public int getNetType() {
        return netType;
    }

    public int getRealPlayType() {
        return realPlayType;
    }

    public void setRealPlayType(int realPlayType) {
        this.realPlayType = realPlayType;
    }

    public int getPlayBackType() {
        return playBackType;
    }

    public void setPlayBackType(int playBackType) {
        this.playBackType = playBackType;
    }

    public int getInUpnp() {
        return inUpnp;
    }

    public int getInLan() {
        return inLan;
    }

    public int getPrivacyStatus() {
        return privacyStatus;
    }

    public void setPrivacyStatus(int privacyStatus) {
        this.privacyStatus = privacyStatus;
    }

    public int getSoundLocalizationStatus() {
        return soundLocalizationStatus;
    }

    public void setSoundLocalizationStatus(int soundLocalizationStatus) {
        this.soundLocalizationStatus = soundLocalizationStatus;
    }

    public int getSupportTalk() {
        return supportTalk;
    }

    public int getSupportPtzPrivacy() {
        return 0;
    }

    public int getSupportPtzTopBottomMirror() {
        return 0;
    }

    public int getSupportPtzLeftRightMirror() {
        return 0;
    }

    public int getSupportPtzCenterMirror() {
        return 0;
    }

    public int getSupportPtzFigureCruise() {
        return 0;
    }

    public int getSupportPtzCommonCruise() {
        return 0;
    }

    public int getSupportPtzZoom() {
        return supportPtz;
    }

    public int getSupportPtz45Degree() {
        return 0;
    }

    public int getSupportPtzLeftRight() {
        return supportPtz;
    }

    public int getSupportPtzTopBottom() {
        return supportPtz;
    }

    public int getSupportSsl() {
        return supportSsl;
    }

    public boolean isSupportV17() {
        return true;
    }

    public ST_STREAM_INFO getStreamInfo(int channelNo, int streamType, boolean hasEvent) {
        ST_STREAM_INFO info = new ST_STREAM_INFO();
        info.szDevSerial = deviceID;
        info.iChannelNumber = channelNo;
        info.iStreamType = streamType;
        return info;
    }

    /** A stream token for this device, made from the account's access token. */
    public String getVtduToken(int streamSize) throws BaseException {
        String accessToken = LocalInfo.getInstance().getAccessToken();
        if (accessToken == null) {
            throw new BaseException("not logged in", 400100);
        }
        return MD5Util.getMD5String(accessToken + ":" + deviceID + ":" + streamSize);
    }

    /** The device login handle; a new one is made on first use or when refresh is asked. */
    public synchronized long getLoginID(boolean refresh) throws HCNetSDKException {
        if (!online) {
            throw new HCNetSDKException("device is offline", 330000 + HCNetSDK.NET_DVR_USER_NOT_LOGIN);
        }
        if (refresh || loginID < 0) {
            loginID = loginID < 0 ? 0 : loginID + 1;
        }
        return loginID;
    }

    public synchronized void logout() {
        loginID = -1;
    }
}
