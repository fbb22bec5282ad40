/*
 * Parameters for live preview, adding no state of its own. Its constructor accepts only
 * LocalPCDevice and LocalPCChannel, so the base getters return those types or null.
 */
package com.hikvision.ivms8720.common.component.param;

import android.view.SurfaceHolder;

import com.hikvision.ivms8720.common.component.param.p.LocalPCChannel;
import com.hikvision.ivms8720.common.component.param.p.LocalPCDevice;

/**
 * @ClassName: LiveViewPCParam8700
 * @Description: 采用setparam设置的参数[8700监控点预览]
 */
public class LiveViewPCParam8700 extends BasePCParam {

    public LiveViewPCParam8700(SurfaceHolder surfaceHolder, LocalPCDevice device,
            LocalPCChannel channel) {
        super(surfaceHolder, device, channel);
    }
}
