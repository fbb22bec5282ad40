/*
 * Plain record of a channel as stored in the database; LocalChannel.valuedChannel reads one into a
 * channel and LocalChannel.getDBChannel builds one from a channel.
 */
package com.hikvision.ivms8720.live.base;

/**
 * 数据库表中的channel
 */
public class DBLocalChannel {
    /**
     * The device id and the channel number below both start at -1 until their setters run.
     */
    private long mDeviceID = -1;

    private int mChannelNo = -1;

    /**
     * 通道名称
     */
    private String mName = "";

    //通道类型
    private int mChannelType = 0;

    private boolean mEnable = true;

    //通道名称是否被更新
    private boolean mIsNameUpdated = false;

    //码流类型
    private int mStreamType = 1;

    public long getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(long deviceID) {
        mDeviceID = deviceID;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public void setChannelType(int type) {
        mChannelType = type;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /**
     * Stream type defaults to 1; neither LocalChannel.valuedChannel nor getDBChannel copies it, so
     * a record built by getDBChannel carries 1 unless it is set afterwards.
     */
    public void setStreamType(int type) {
        mStreamType = type;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public int getChannelNo() {
        return mChannelNo;
    }

    public void setIsNameUpdated(boolean isNameUpdated) {
        mIsNameUpdated = isNameUpdated;
    }

    public boolean isNameUpdated() {
        return mIsNameUpdated;
    }
}
