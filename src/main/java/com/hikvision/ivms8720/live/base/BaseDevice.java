/*
 * Base record for a device: name, serial number, database id, type, login credentials and an
 * online flag, with subclasses deciding how channels are added and counted and how two devices are
 * matched. Most fields are protected so subclasses can read them directly, while the type is
 * private and reachable only through getDeviceType and setDeviceType, which subclasses may
 * override.
 */
package com.hikvision.ivms8720.live.base;

/**
 * 设备基类
 */
public abstract class BaseDevice {
    protected long mDBId = 0;
    protected String mName = "";
    protected String mSerialNo = "";
    protected String mUserName = "";
    /**
     * Unlike the other strings, the password starts as null rather than an empty string, so
     * readers must handle null.
     */
    protected String mPassword = null;
    private int mType;
    protected boolean mIsOnLine = false;


    public BaseDevice() {
    }

    public BaseDevice(String name, String serialNo, long DBId, int type, String userName,
                      String password) {
        mName = name;
        mSerialNo = serialNo;
        mDBId = DBId;
        mType = type;
        mUserName = userName;
        mPassword = password;
    }

    public void setDeviceType(int type) {
        mType = type;
    }

    public int getDeviceType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSerialNo() {
        return mSerialNo;
    }

    public void setSerialNo(String serialNo) {
        mSerialNo = serialNo;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setDBId(long id) {
        mDBId = id;
    }

    public long getDBId() {
        return mDBId;
    }

    public void setOnline(boolean isOnLine) {
        mIsOnLine = isOnLine;
    }

    public boolean isOnLine() {
        return mIsOnLine;
    }

    public abstract boolean addChannel(BaseChannel ch);

    public abstract boolean isSameDevice(BaseDevice device);

    public abstract int getChannelListSize();
}
