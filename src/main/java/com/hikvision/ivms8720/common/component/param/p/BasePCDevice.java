/*
 * Holds whether stream encryption is on and the password for it. The constructor sets both,
 * setters may replace either later, and subclasses add connection or identity details.
 */
package com.hikvision.ivms8720.common.component.param.p;

/**
 * @ClassName: BasePCDevice
 * @Description: 设备信息
 */
public class BasePCDevice {
    private boolean mIsStreamEncryOpen = false;

    private String mStreamEncryptPwd = null;

    /**
     * The password is stored as given, null included, whether or not encryption is on.
     */
    public BasePCDevice(boolean isStreamENcryptOpen, String streamEncryptPwd) {
        this.mIsStreamEncryOpen = isStreamENcryptOpen;
        this.mStreamEncryptPwd = streamEncryptPwd;
    }

    public void setStreamEncryptOpen(boolean isStreamEncryptOpen) {
        this.mIsStreamEncryOpen = isStreamEncryptOpen;
    }

    public boolean isStreamEncryptOpen() {
        return this.mIsStreamEncryOpen;
    }

    public void setStreamEncryptPwd(String pwd) {
        this.mStreamEncryptPwd = pwd;
    }

    public String getStreamEncryptPwd() {
        return mStreamEncryptPwd;
    }
}
