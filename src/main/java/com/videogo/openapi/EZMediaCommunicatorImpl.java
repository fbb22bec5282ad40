/*
 * Gives media code one object through which to reach device, camera and app-wide data. Most
 * methods forward straight to one of two holders: the DeviceInfoEx passed to setDeviceInfoEx
 * (addresses, credentials, encryption, stream info, capability flags, login) and the CameraInfoEx
 * passed to setCameraInfoEx (serial, channel, stream type, permissions). A few instead go to
 * process-wide singletons: LocalInfo for the access token, ad URL and hardware code, and EzvizAPI
 * for VTDU tokens, feature check and video level. Apart from the two holders, the only state kept
 * here is the password-dialog and watermark resource ids. Both holders start null, so the matching
 * setter must run before any method that forwards to it, or that call throws NullPointerException.
 */
package com.videogo.openapi;

import com.hik.CASClient.ST_STREAM_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.util.LocalInfo;

public class EZMediaCommunicatorImpl implements EZMediaCommunicator {

    /**
     * Backs every device-level getter and setter below and stays null until setDeviceInfoEx runs;
     * replacing it sends all later calls to the new object.
     */
    private DeviceInfoEx mDeviceInfoEx = null;
    /**
     * Backs the camera getters (permissions, channel, stream type) and supplies the serial used by
     * getDeviceInfoExById; null until setCameraInfoEx runs.
     */
    private CameraInfoEx mCameraInfoEx = null;
    /**
     * Resource ids for the password dialog's title and two other resources; they are only stored
     * and handed back by the matching getters, and read as 0 until set.
     */
    private int pwdDlgTitleId;
    private int pwdDlgRes1Id;
    private int pwdDlgRes2Id;
    /**
     * Starts at 0 and keeps that value until setPlayerRecordWatermarkResId is called.
     */
    private int playerRecordWatermarkResId = 0;

    @Override
    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    @Override
    public void setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        // Stores the reference as given, with no copy; passing null puts every device-forwarding
        // method back into the throwing state.
        mDeviceInfoEx = deviceInfoEx;
    }

    @Override
    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    @Override
    public void setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        mCameraInfoEx = cameraInfoEx;
    }

    /**
     * From here the device methods act on mDeviceInfoEx itself, so values written through these
     * setters land in that shared DeviceInfoEx, and any other code holding the same object sees
     * them.
     */
    @Override
    public String getCasIp() {
        return mDeviceInfoEx.getCasIp();
    }

    @Override
    public int getCasPort() {
        return mDeviceInfoEx.getCasPort();
    }

    @Override
    public String getOperationCode() {
        return mDeviceInfoEx.getOperationCode();
    }

    @Override
    public String getEncryptKey() {
        return mDeviceInfoEx.getEncryptKey();
    }

    @Override
    public String getDeviceID() {
        return mDeviceInfoEx.getDeviceID();
    }

    @Override
    public void setOperationCode(String operationCode) {
        // Writes into the DeviceInfoEx rather than a field of this class, so the new code is what
        // getOperationCode returns afterwards and it stays on that object even if another holder
        // is set later.
        mDeviceInfoEx.setOperationCode(operationCode);
    }

    @Override
    public void setEncryptKey(String encryptKey) {
        mDeviceInfoEx.setEncryptKey(encryptKey);
    }

    @Override
    public void setEncryptType(int encType) {
        mDeviceInfoEx.setEncryptType(encType);
    }

    @Override
    public String getEncryptPwd() {
        return mDeviceInfoEx.getEncryptPwd();
    }

    @Override
    public ST_STREAM_INFO getStreamInfo(int channelNo, int streamType, boolean hasEvent) {
        // Channel, stream type and event flag pass through unchanged; building the stream info is
        // left entirely to DeviceInfoEx.
        return mDeviceInfoEx.getStreamInfo(channelNo, streamType, hasEvent);
    }

    @Override
    public boolean isSupportV17() {
        return mDeviceInfoEx.isSupportV17();
    }

    @Override
    public String getVtduToken(int streamSize) throws BaseException {
        // Any BaseException raised while getting the token reaches the caller unchanged.
        return mDeviceInfoEx.getVtduToken(streamSize);
    }

    @Override
    public String getVtmIp() {
        return mDeviceInfoEx.getVtmIp();
    }

    @Override
    public void setVtmIp(String vtmIp) {
        mDeviceInfoEx.setVtmIp(vtmIp);
    }

    @Override
    public void setVtmDomain(String vtmDomain) {
        mDeviceInfoEx.setVtmDomain(vtmDomain);
    }

    @Override
    public int getVtmPort() {
        return mDeviceInfoEx.getVtmPort();
    }

    @Override
    public void setVtmPort(int vtmPort) {
        mDeviceInfoEx.setVtmPort(vtmPort);
    }

    @Override
    public void setCasIp(String casIp) {
        mDeviceInfoEx.setCasIp(casIp);
    }

    @Override
    public void setCasPort(int casPort) {
        mDeviceInfoEx.setCasPort(casPort);
    }

    @Override
    public void setPpvsAddr(String addr) {
        mDeviceInfoEx.setPpvsAddr(addr);
    }

    @Override
    public String getPpvsAddr() {
        return mDeviceInfoEx.getPpvsAddr();
    }

    @Override
    public void setPpvsPort(short port) {
        mDeviceInfoEx.setPpvsPort(port);
    }

    @Override
    public short getPpvsPort() {
        return mDeviceInfoEx.getPpvsPort();
    }

    @Override
    public String getUserName() {
        return mDeviceInfoEx.getUserName();
    }

    @Override
    public void setUserName(String strUsername) {
        mDeviceInfoEx.setUserName(strUsername);
    }

    @Override
    public String getPassword() {
        return mDeviceInfoEx.getPassword();
    }

    @Override
    public void setPassword(String password) {
        mDeviceInfoEx.setPassword(password);
    }

    @Override
    public void setRealPlayType(int playType) {
        mDeviceInfoEx.setRealPlayType(playType);
    }

    @Override
    public int getPlayBackType() {
        return mDeviceInfoEx.getPlayBackType();
    }

    @Override
    public int getIsEncrypt() {
        return mDeviceInfoEx.getIsEncrypt();
    }

    @Override
    public int getModelType() {
        return mDeviceInfoEx.getModelType();
    }

    @Override
    public int getSupportTalk() {
        return mDeviceInfoEx.getSupportTalk();
    }

    @Override
    public int getSupportPtzPrivacy() {
        return mDeviceInfoEx.getSupportPtzPrivacy();
    }

    @Override
    public int getSupportPtzTopBottomMirror() {
        return mDeviceInfoEx.getSupportPtzTopBottomMirror();
    }

    @Override
    public int getSupportPtzLeftRightMirror() {
        return mDeviceInfoEx.getSupportPtzLeftRightMirror();
    }

    @Override
    public int getSupportPtzCenterMirror() {
        return mDeviceInfoEx.getSupportPtzCenterMirror();
    }

    @Override
    public int getSupportPtzFigureCruise() {
        return mDeviceInfoEx.getSupportPtzFigureCruise();
    }

    @Override
    public int getSupportPtzCommonCruise() {
        return mDeviceInfoEx.getSupportPtzCommonCruise();
    }

    @Override
    public int getSupportPtzZoom() {
        return mDeviceInfoEx.getSupportPtzZoom();
    }

    @Override
    public int getSupportPtz45Degree() {
        return mDeviceInfoEx.getSupportPtz45Degree();
    }

    @Override
    public int getSupportPtzLeftRight() {
        return mDeviceInfoEx.getSupportPtzLeftRight();
    }

    @Override
    public int getSupportPtzTopBottom() {
        return mDeviceInfoEx.getSupportPtzTopBottom();
    }

    @Override
    public int getSupportSsl() {
        return mDeviceInfoEx.getSupportSsl();
    }

    @Override
    public int getPrivacyStatus() {
        return mDeviceInfoEx.getPrivacyStatus();
    }

    @Override
    public void setPrivacyStatus(int status) {
        mDeviceInfoEx.setPrivacyStatus(status);
    }

    @Override
    public int getSoundLocalizationStatus() {
        return mDeviceInfoEx.getSoundLocalizationStatus();
    }

    @Override
    public void setSoundLocalizationStatus(int status) {
        mDeviceInfoEx.setSoundLocalizationStatus(status);
    }

    @Override
    public int getNetType() {
        return mDeviceInfoEx.getNetType();
    }

    @Override
    public int getRealPlayType() {
        return mDeviceInfoEx.getRealPlayType();
    }

    @Override
    public int getInUpnp() {
        return mDeviceInfoEx.getInUpnp();
    }

    // 获取登录id
    @Override
    public long getLoginID(boolean refresh) throws BaseException {
        // The refresh flag is passed straight through, and any BaseException from the login
        // reaches the caller; logout below acts on the same DeviceInfoEx.
        return mDeviceInfoEx.getLoginID(refresh);
    }

    @Override
    public void logout() {
        mDeviceInfoEx.logout();
    }

    @Override
    public int getInLan() {
        return mDeviceInfoEx.getInLan();
    }

    @Override
    public void setPwdDlgTitleId(int pwdDlgTitleId) {
        // Plain field write; unlike the device setters, this value lives only in this
        // communicator.
        this.pwdDlgTitleId = pwdDlgTitleId;
    }

    @Override
    public void setPwdDlgRes1Id(int pwdDlgRes1Id) {
        this.pwdDlgRes1Id = pwdDlgRes1Id;
    }

    @Override
    public void setPwdDlgRes2Id(int pwdDlgRes2Id) {
        this.pwdDlgRes2Id = pwdDlgRes2Id;
    }

    @Override
    public void setPlayerRecordWatermarkResId(int resourceId) {
        this.playerRecordWatermarkResId = resourceId;
    }

    @Override
    public int getPlayerRecordWatermarkResId() {
        return playerRecordWatermarkResId;
    }

    @Override
    public String getAdUrl() {
        // Camera methods from here dereference mCameraInfoEx, so setCameraInfoEx must have run;
        // the two holders are set independently, so either can be present without the other.
        return mCameraInfoEx.getAdUrl();
    }

    @Override
    public String cameroInfo_getDeviceID() {
        // Reads the serial from the CameraInfoEx, whereas getDeviceID reads it from the
        // DeviceInfoEx; nothing in this class keeps the two in step.
        return mCameraInfoEx.getDeviceID();
    }

    @Override
    public int getVideoLevel() {
        return mCameraInfoEx.getVideoLevel();
    }

    @Override
    public String getCapability() {
        return mCameraInfoEx.getCapability();
    }

    @Override
    public int getRealPlayPermission() {
        return mCameraInfoEx.getRealPlayPermission();
    }

    @Override
    public int getRemotePlayPermission() {
        return mCameraInfoEx.getRemotePlayPermission();
    }

    @Override
    public int getMessagePermission() {
        return mCameraInfoEx.getMessagePermission();
    }

    @Override
    public int getTalkPermission() {
        return mCameraInfoEx.getTalkPermission();
    }

    @Override
    public int getQualityPermission() {
        return mCameraInfoEx.getQualityPermission();
    }

    @Override
    public int getCapturePermission() {
        return mCameraInfoEx.getCapturePermission();
    }

    @Override
    public int getRecordPermission() {
        return mCameraInfoEx.getRecordPermission();
    }

    @Override
    public int getSharePermission() {
        return mCameraInfoEx.getSharePermission();
    }

    @Override
    public int getPtzPermission() {
        return mCameraInfoEx.getPtzPermission();
    }

    @Override
    public int getSpeechPermission() {
        return mCameraInfoEx.getSpeechPermission();
    }

    @Override
    public int getPrivacyPermission() {
        return mCameraInfoEx.getPrivacyPermission();
    }

    @Override
    public int getStreamType() {
        return mCameraInfoEx.getStreamType();
    }

    @Override
    public int getForceStreamType() {
        return mCameraInfoEx.getForceStreamType();
    }

    @Override
    public int getChannelNo() {
        return mCameraInfoEx.getChannelNo();
    }

    @Override
    public boolean isSharedCamera() {
        return mCameraInfoEx.isSharedCamera();
    }

    @Override
    public String getCameraID() {
        return mCameraInfoEx.getCameraID();
    }

    @Override
    public String getAccessToken() {
        // Served by the LocalInfo singleton, so it works when neither holder is set and returns
        // the same value through every communicator.
        return LocalInfo.getInstance().getAccessToken();
    }

    @Override
    public String localInfo_getAdUrl() {
        // App-wide ad URL from LocalInfo, as opposed to getAdUrl, which reads the per-camera value
        // from mCameraInfoEx.
        return LocalInfo.getInstance().getAdUrl();
    }

    @Override
    public void localInfo_setAdUrl(String url) {
        LocalInfo.getInstance().setAdUrl(url);
    }

    @Override
    public String getHardwareCode() {
        return LocalInfo.getInstance().getHardwareCode();
    }

    @Override
    public void clearVtduTokens() {
        // Acts on the EzvizAPI singleton instead of the held DeviceInfoEx, so it needs neither
        // holder to be set.
        EzvizAPI.getInstance().clearVtduTokens();
    }

    @Override
    public boolean checkFeatureCode() throws BaseException {
        return EzvizAPI.getInstance().checkFeatureCode();
    }

    @Override
    public boolean setDeviceVideoLevel(String deviceId, String operationCode, int videoLevel, int index) throws BaseException {
        // Serial and operation code come from the arguments rather than mDeviceInfoEx; the boolean
        // result and any BaseException come from EzvizAPI unchanged.
        return EzvizAPI.getInstance().setDeviceVideoLevel(deviceId, operationCode, videoLevel, index);
    }

    // 忽略参数，按当前摄像头的设备序列号查找
    @Override
    public DeviceInfoEx getDeviceInfoExById(String deviceId) throws InnerException {
        // Needs mCameraInfoEx to be set even though the argument is unused; any InnerException
        // from DeviceManager reaches the caller.
        return DeviceManager.getInstance().getDeviceInfoExById(mCameraInfoEx.getDeviceID());
    }

    @Override
    public int getPwdDlgTitleId() {
        // Returns whatever setPwdDlgTitleId stored, or 0 if it was never called; the two getters
        // below behave the same way for their ids.
        return pwdDlgTitleId;
    }

    @Override
    public int getPwdDlgRes1Id() {
        return pwdDlgRes1Id;
    }

    @Override
    public int getPwdDlgRes2Id() {
        return pwdDlgRes2Id;
    }
}
