/*
 * Holds the current login data, camera, device info and record info in memory for the whole
 * process through one shared instance. Each field is null until set and stays until replaced, and
 * nothing here saves it across restarts.
 */
package com.hikvision.ivms8720.common.data;

import com.hikvision.ivms8720.live.business.DeviceInfo;
import com.hikvision.ivms8720.login.bean.LoginData;
import com.hikvision.ivms8720.playback.bean.RecordInfo;
import com.hikvision.ivms8720.resource.bean.Camera;

/** 数据暂存住类 */
public final class TempData {
    /**
     * Created at class load, so getIns never returns null.
     */
    private static TempData ins = new TempData();

    public static TempData getIns() {
        return ins;
    }

    private Camera camera;
    private DeviceInfo deviceInfo;
    private LoginData mUserInfo;
    private RecordInfo recordInfo;

    public LoginData getLoginData() {
        return mUserInfo;
    }

    public void setLoginData(LoginData loginData) {
    	mUserInfo = loginData;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }
    
    public Camera getCamera() {
        return camera;
    }
    
    
    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

}
