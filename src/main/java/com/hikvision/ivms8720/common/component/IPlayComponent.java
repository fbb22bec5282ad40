/*
 * Contract for a video playback component. It covers the play lifecycle from start through
 * release, playback speed changes, recording to a file, JPEG capture, seeking, PTZ and preset
 * control, audio and traffic or duration queries. Boolean methods report success, and getLastError
 * gives the code after a failure. Listeners report playback end, OSD timestamps, playback
 * exceptions and record status.
 */
package com.hikvision.ivms8720.common.component;

import com.hikvision.ivms8720.common.component.param.p.PCRect;
import com.hikvision.ivms8720.common.component.record.IRecordComponent;

public interface IPlayComponent
{
    public interface OnEndPlayPCListener
    {
        void onPlayEndBG();
    }
    
    public interface OnOSDTimePCListener
    {
        void onOSDTimeBG(long timestamp);
    }
    public interface PlayBackExceptionPCListener
    {
        void onPlayBackExceptionBG();
    }
    boolean start();
    void    stop();
    void    release();
    boolean resume();
    boolean pause();
    boolean fastForward();
    boolean slowForward();
    boolean startRecordWithFilePath(String path, final String packageName);
    boolean stopRecord();
    
    /**
     * Returns image bytes with their size and pixel dimensions packed in a JpegData.
     */
    JpegData capture();
    
    /**
     * Takes a long, while getPlayTime returns an int.
     */
    boolean setPlayTime(long playTime);
    int     getPlayTime();
    //获取播放流量
    long    getTraffic();
    long    getTotalTime();
    
    boolean setDisplayRegion(boolean brelalocation, PCRect pSrcRect, PCRect pDestRect);
    
    boolean ptzCtrl(boolean bstart, int pancmd, int speed);
    boolean ptzPresetCtrl(int pancmd, int presetIndex);
    
    int getLastError();
    
    void setOnEndPlayListener(OnEndPlayPCListener l);
    void setOnOSDTimeListener(OnOSDTimePCListener l);
    void setOnPlayBackExceptionListener(PlayBackExceptionPCListener l);
    void setOnRecordExceptionListener(IRecordComponent.IRecordStatusListener l);
    
    boolean openAudio();
    boolean closeAudio();
}
