/*
 * Parameters for playing a local file: the base surface plus a file path, with no device or
 * channel.
 */
package com.hikvision.ivms8720.common.component.param;

import android.view.SurfaceHolder;

/**
 * @ClassName: FilePCParam
 * @Description: 采用setparam设置的参数[本地回放]
 */
public class FilePCParam extends BasePCParam {

    private String mFilePath = null;

    public FilePCParam(SurfaceHolder surfaceHolder, String filePath) {
        // Passing null here makes getPCDevice and getPCChannel return null for file playback.
        super(surfaceHolder, null, null);
        this.mFilePath = filePath;
    }

    public String getFilePath() {
        return this.mFilePath;
    }
}
