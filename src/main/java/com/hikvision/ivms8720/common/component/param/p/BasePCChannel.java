/*
 * Holds a channel number, fixed at construction, and a stream type that setStreamType can replace
 * later.
 */
package com.hikvision.ivms8720.common.component.param.p;

/**
 * @ClassName: BasePCChannel
 * @Description: 通道信息
 */
public class BasePCChannel {
    /**
     * The -1 initializers are always overwritten by the constructor's arguments.
     */
    private int mChannelNo = -1;

    private int mChannelStreamType = -1;

    public BasePCChannel(int channelNo, int streamType) {
        this.mChannelNo = channelNo;
        this.mChannelStreamType = streamType;
    }

    /**
     * Any int is accepted; no range check is made.
     */
    public void setStreamType(int streamType) {
        this.mChannelStreamType = streamType;
    }

    public int getStreamType() {
        return mChannelStreamType;
    }

    public int getChannelNo() {
        return mChannelNo;
    }
}
