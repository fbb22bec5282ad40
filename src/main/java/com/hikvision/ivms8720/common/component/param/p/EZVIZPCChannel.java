/*
 * Channel descriptor with no state or behavior beyond BasePCChannel.
 */
package com.hikvision.ivms8720.common.component.param.p;

/**
 * @ClassName: EZVIZPCChannel
 * @Description: 添加设备的监控点信息
 */
public class EZVIZPCChannel extends BasePCChannel {

    public EZVIZPCChannel(int channelNo, int streamType) {
        super(channelNo, streamType);
    }
}
