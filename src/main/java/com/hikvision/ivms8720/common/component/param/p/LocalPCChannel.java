/*
 * Channel descriptor for local devices, adding a channel type to the inherited number and stream
 * type.
 */
package com.hikvision.ivms8720.common.component.param.p;

/**
 * @ClassName: LocalPCChannel
 * @Description: 本地设备通道号
 */
public class LocalPCChannel extends BasePCChannel {

    /**
     * Set only by the constructor and read-only afterwards.
     */
    private int mChannelType = -1;

    public LocalPCChannel(int channelType, int channelNo, int streamType) {
        super(channelNo, streamType);
        this.mChannelType = channelType;
    }

    public int getChannelType() {
        return this.mChannelType;
    }
}
