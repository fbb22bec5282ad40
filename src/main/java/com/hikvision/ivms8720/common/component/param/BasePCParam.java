/*
 * Bundles the SurfaceHolder a player draws on with a device descriptor and a channel descriptor,
 * all fixed at construction and read back only through getters. Subclasses add the data each kind
 * of playback needs, and a file subclass passes null for device and channel.
 */
package com.hikvision.ivms8720.common.component.param;

import android.view.SurfaceHolder;

import com.hikvision.ivms8720.common.component.param.p.BasePCChannel;
import com.hikvision.ivms8720.common.component.param.p.BasePCDevice;

/**
 * @ClassName: BasePCParam
 * @Description: 采用setparam设置的参数
 */
public class BasePCParam {

    private SurfaceHolder mSurfaceHolder = null;

    private BasePCDevice mDevice = null;

    private BasePCChannel mChannel = null;

    /**
     * Any argument may be null; references are stored as given, with no checks or copies.
     */
    public BasePCParam(SurfaceHolder surfaceHolder, BasePCDevice device, BasePCChannel channel) {
        this.mSurfaceHolder = surfaceHolder;
        this.mDevice = device;
        this.mChannel = channel;
    }

    public SurfaceHolder getSurfaceHolder() {
        return this.mSurfaceHolder;
    }

    public BasePCDevice getPCDevice() {
        return this.mDevice;
    }

    public BasePCChannel getPCChannel() {
        return this.mChannel;
    }
}
