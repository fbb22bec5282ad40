/*
 * Channel held in local storage, adding an enabled flag, a name-updated flag and a stream
 * configuration counter to BaseChannel, and converting to and from DBLocalChannel. valuedChannel
 * fills this channel from a stored record, and getDBChannel builds a new record from it. Neither
 * conversion touches the configuration counter or the stream type.
 */
package com.hikvision.ivms8720.live.base;

import com.framework.utils.Logger;

/**
 * 本地通道
 */
public class LocalChannel extends BaseChannel {
    private static final String TAG = "LocalChannel";

    private boolean mIsNameUpdated = false;
    private boolean mEnable = true;

    // 通道配置计数
    private int mStreamConfigCount = 0;

    public LocalChannel() {
        super();
    }

    /**
     * Same as the base constructor but also sets the enabled flag; the device serial number is
     * left null.
     */
    public LocalChannel(long deviceDBId, String channelName,
                        int channelType, int channelNo, boolean enable) {
        super(deviceDBId, channelName, channelType, channelNo);
        mEnable = enable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setIsNameUpdated(boolean isNameUpdated) {
        mIsNameUpdated = isNameUpdated;
    }

    public boolean isNameUpdated() {
        return mIsNameUpdated;
    }

    public void valuedChannel(DBLocalChannel channel) {
        setDeviceDBId(channel.getDeviceID());
        setChannelType(channel.getChannelType());
        setChannelNo(channel.getChannelNo());
        setChannelName(channel.getName());
        setEnable(channel.isEnable());
        setIsNameUpdated(channel.isNameUpdated());
    }

    public DBLocalChannel getDBChannel() {
        DBLocalChannel dbChannel = new DBLocalChannel();
        dbChannel.setChannelNo(getChannelNo());
        dbChannel.setChannelType(getChannelType());
        dbChannel.setDeviceID(getDeviceDBId());
        dbChannel.setName(getChannelName());
        dbChannel.setEnable(isEnable());
        dbChannel.setIsNameUpdated(isNameUpdated());
        return dbChannel;
    }

    /**
     * 配置计数器加1
     *
     * @return 当前配置计数
     */
    public int addConfigCount() {
        return ++mStreamConfigCount;
    }

    /**
     * 配置计数减1
     *
     * @return 当前配置计数
     */
    public int subConfigCount() {
        int count;
        // Decrements but never below zero: from 1 it returns 0, and called again at 0 it logs an
        // error, leaves the counter at 0 and returns 0.
        if (mStreamConfigCount <= 0) {
            Logger.error(TAG, "LocalChannel StreamConfigCount 计数不正确");
            count = 0;
        } else {
            count = --mStreamConfigCount;
        }

        return count;
    }
}
