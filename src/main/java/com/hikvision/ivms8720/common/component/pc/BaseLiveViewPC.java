/*
 * Live-view play component built on BasePC that creates its own PTZ component and stubs out
 * playback-only controls. Pause, resume, speed, seek and time queries return false or 0, and
 * listener setters do nothing. Incoming stream blocks are routed by type: a header block reopens
 * the player port, and any other block goes straight to the player and, while recording, to the
 * recorder.
 */
package com.hikvision.ivms8720.common.component.pc;

import com.hikvision.ivms8720.common.component.param.BasePCParam;
import com.hikvision.ivms8720.common.component.ptz.IPTZComponent;
import com.hikvision.ivms8720.common.component.ptz.PTZComponent;

import org.MediaPlayer.PlayM4.Player;

public abstract class BaseLiveViewPC extends BasePC
{

    /**
     * PTZ组件
     */
    protected IPTZComponent mPTZCompoent = null;

    /**
     * 构造函数
     * 
     * @param param
     */
    public BaseLiveViewPC(BasePCParam param)
    {
        super(param);

        // The PTZ component is created after the base constructor has registered the surface
        // callback and built the player callbacks.
        mPTZCompoent = new PTZComponent();
    }

    @Override
    public synchronized boolean pause()
    {
        // A live stream cannot be paused here; false comes back without changing the last error
        // code.
        return false;
    }

    @Override
    public synchronized boolean resume()
    {
        return false;
    }

    @Override
    public synchronized boolean fastForward()
    {
        return false;
    }

    @Override
    public synchronized boolean slowForward()
    {
        return false;
    }

    @Override
    public synchronized long getTotalTime()
    {
        return 0;
    }

    @Override
    public synchronized boolean setPlayTime(long seconds)
    {
        return false;
    }

    @Override
    public synchronized int getPlayTime()
    {
        return 0;
    }

    @Override
    public synchronized void setOnEndPlayListener(OnEndPlayPCListener listener)
    {

    }

    @Override
    public synchronized void setOnOSDTimeListener(OnOSDTimePCListener listener)
    {

    }

    /**
     * This override is a no-op, so a listener passed here is never stored in mExceptionListener.
     */
    @Override
    public void setOnPlayBackExceptionListener(
                                               PlayBackExceptionPCListener listener)
    {

    }

    @Override
    protected void disposeStreamData(int what, byte[] data, int size)
    {
        // Blocks that arrive after stop are dropped, and they are not counted as traffic, because
        // the base call that counts them sits inside this check.
        if (PlayStatus.STOP != mPlayStatus)
        {
            super.disposeStreamData(what, data, size);

            // 1为码流头
            if (1 == what)
            {
                // A new header while a port is open closes that port first, because
                // openPlayerRemote refuses with 5607 when mPlayPort is not -1.
                if (-1 != mPlayPort)
                {
                    closePlayer();
                }
                openPlayerRemote(data, size);
            }
            else
            {
                // The input result is not checked, so a block the player refuses is not retried;
                // BasePlayBackPC retries instead. Recording still receives the block.
                Player.getInstance().inputData(mPlayPort, data, size);

                if (mRecordComponent.isRecording())
                {
                    // 开启录制，写本地文件
                    mRecordComponent.inputData(data, size);
                }
            }
        }
    }

}
