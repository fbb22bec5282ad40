/*
 * Plays a local media file through the shared Player singleton on one port, rendering to the
 * surface holder held in FilePCParam. start opens the port, file and rendering under
 * mStartStopPlayLock, and stop closes them under the same lock. pause, resume, seeking and the
 * time queries only work while mPlayPort is not -1 and mPlayStatus is PLAY or PAUSE; otherwise
 * they set error 5607. mPlayStatus moves to START while opening, PLAY on success, PAUSE via pause,
 * and STOP on stop or on any opening failure. Recording, PTZ and the listener setters do nothing
 * or return false.
 */
package com.hikvision.ivms8720.common.component.pc;

import com.hikvision.ivms8720.common.component.IPlayComponent;
import com.hikvision.ivms8720.common.component.param.BasePCParam;
import com.hikvision.ivms8720.common.component.param.FilePCParam;
import com.hikvision.ivms8720.common.component.record.IRecordComponent;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class FilePC extends BasePC {
    private PlayerCallBack.PlayerFileRefCB mPlayerFileRefCB=null;

    public FilePC(BasePCParam param){
        super(param);
        // initCP must run here, before any start, so that mPlayerFileRefCB is non-null when
        // openPlayerFile registers it.
        initCP();
    }
    @Override
    public boolean start() {
        // The base start result is ignored. Opening happens under the lock that stop also takes,
        // so a start and a stop never interleave.
        super.start();
        synchronized (mStartStopPlayLock){
            return openPlayerFile();
        }
    }

    @Override
    public void stop() {
        synchronized (mStartStopPlayLock){
            // 设置播放状态
            mPlayStatus=PlayStatus.STOP;
            // mPlayStatus becomes STOP even when nothing was opened. Closing and removing the
            // surface callback happen only when a port is held.
            if(this.mPlayPort>=0) {
                // 关闭播放器
                closePlayer();
                // 移除 Surface 回调
                getParam().getSurfaceHolder().removeCallback(FilePC.this);
            }
        }
    }

    @Override
    public boolean pause() {
        boolean result = false;
        if(-1==mPlayPort){
            setLastError(5607);
            return result;
        }
        // Pausing is allowed only from PLAY, so pausing twice fails with 5607 instead of reaching
        // the player.
        if(PlayStatus.PLAY!=mPlayStatus){
            setLastError(5607);
            return result;
        }
        // The second argument selects the action: 1 here pauses, and resume passes 0 to continue.
        if(!Player.getInstance().pause(mPlayPort,1)){
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
            return result;
        }
        mPlayStatus=PlayStatus.PAUSE;
        return true;
    }

    @Override
    public boolean resume() {
        boolean result=false;
        if(-1==mPlayPort){
            setLastError(5607);
            return result;
        }
        // Resuming is allowed only from PAUSE, the state that pause leaves behind.
        if(PlayStatus.PAUSE!=mPlayStatus){
            setLastError(5607);
            return result;
        }
        if(!Player.getInstance().pause(mPlayPort,0)){
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
            return result;
        }
        mPlayStatus=PlayStatus.PLAY;
        return true;
    }

    @Override
    public boolean setPlayTime(long startTime) {
        boolean result=false;
        // Seeking is refused while opening (START) or after stop (STOP), because no file is ready.
        if(-1==mPlayPort||PlayStatus.STOP==mPlayStatus||PlayStatus.START==mPlayStatus){
            setLastError(5607);
            return result;
        }
        long totalTime=getTotalTime();
        // A failed (-1) or zero total time stops the seek here, which also avoids dividing by zero
        // below.
        if(totalTime<=0){
            return result;
        }
        int currentFrames=0;
        // The target time is mapped to a frame by its share of the total. For example, startTime
        // 30000 of a total of 120000 gives 0.25, and with 1000 frames the player jumps to frame
        // 250.
        double percent=startTime/(double)totalTime;
        int totalFrames=getTotalFrames();
        currentFrames=(int)(percent*totalFrames);
        if(!Player.getInstance().setCurrentFrameNum(mPlayPort,currentFrames)){
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
            return result;
        }
        return true;
    }

    @Override
    public long getTotalTime() {
        long lTotalTime=-1;
        if(-1==mPlayPort||PlayStatus.STOP==mPlayStatus||PlayStatus.START==mPlayStatus){
            setLastError(5607);
            return lTotalTime;
        }
        // A return of -1 means the player failed, so its own error code is copied into the last
        // error.
        lTotalTime=Player.getInstance().getFileTime(mPlayPort);
        if(-1==lTotalTime){
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
        }
        return lTotalTime;
    }

    @Override
    public int getPlayTime() {
        int iPalyTime=-1;
        if(-1==mPlayPort||PlayStatus.STOP==mPlayStatus||PlayStatus.START==mPlayStatus){
            setLastError(5607);
            return iPalyTime;
        }
        // Uses the same guard and -1 error handling as getTotalTime, but reads the time played so
        // far.
        iPalyTime=Player.getInstance().getPlayedTime(mPlayPort);
        if(-1==iPalyTime){
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
        }
        return iPalyTime;
    }

    @Override
    public boolean startRecordWithFilePath(String recordFilePath, String recorddeviceName) {
        //文件回放不支持该功能
        return false;
    }

    @Override
    public void setOnRecordExceptionListener(final IRecordComponent.IRecordStatusListener recordStatusListener) {

    }

    @Override
    public void setOnPlayBackExceptionListener(IPlayComponent.PlayBackExceptionPCListener exceptionListener) {
    }

    @Override
    public boolean stopRecord() {
        return false;
    }

    @Override
    public boolean ptzCtrl(boolean isStart, int command, int speed) {
        return false;
    }

    @Override
    public boolean ptzPresetCtrl(int presetIndex, int ctrlType) {
        return false;
    }

    @Override
    public void setOnOSDTimeListener(IPlayComponent.OnOSDTimePCListener callBack) {

    }

    @Override
    protected void initCP() {
        // The file-index callback is required by setFileRefCB, but its body does nothing with the
        // result.
        mPlayerFileRefCB=new PlayerCallBack.PlayerFileRefCB(){
            @Override
            public void onFileRefDone(int i) {
            }
        };
    }
    @Override
    protected FilePCParam getParam() {
        // The cast assumes the constructor was given a FilePCParam; any other parameter type
        // throws ClassCastException here.
        return (FilePCParam)super.getParam();
    }

    // 获取播放文件帧总数
    private int getTotalFrames(){
        // Returns -1 under the same conditions as the time queries. setPlayTime uses this count to
        // turn a time into a frame number.
        int iTotalFrames=-1;
        if(-1==mPlayPort||PlayStatus.STOP==mPlayStatus||PlayStatus.START==mPlayStatus){
            setLastError(5607);
            return iTotalFrames;
        }
        iTotalFrames=Player.getInstance().getFileTotalFrames(mPlayPort);
        if(-1==iTotalFrames){
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
        }
        return iTotalFrames;
    }

    // 打开本地文件
    private boolean openPlayerFile() {
        // The steps run in a fixed order: take a port, set the index callback, open the file,
        // play, then set the end callback. Each failure sets STOP, records the player error,
        // undoes the steps already done in reverse order (stop, closeFile, freePort) and puts
        // mPlayPort back to -1, so later guards see no open port.
        boolean result=false;
        FilePCParam param=getParam();
        if(!isSurfaceViewValid()){
            setLastError(5606);
            return result;
        }
        // A port already held means this component is already open, so a second start fails
        // instead of taking another port.
        if(-1!=mPlayPort){
            setLastError(5607);
            return result;
        }
        // START stops time and seek calls from reaching the player until the whole sequence
        // succeeds.
        mPlayStatus=PlayStatus.START;
        param.getSurfaceHolder().addCallback(FilePC.this);
        //播放器分配资源
        mPlayPort= Player.getInstance().getPort();
        if(-1==mPlayPort){
            mPlayStatus=PlayStatus.STOP;
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
            return result;
        }
        // 设置文件索引回调函数
        if(!Player.getInstance().setFileRefCB(mPlayPort,mPlayerFileRefCB)){
            mPlayStatus=PlayStatus.STOP;
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
            Player.getInstance().freePort(mPlayPort);
            mPlayPort=-1;
            return result;
        }
        // 打开文件
        if(!Player.getInstance().openFile(mPlayPort,param.getFilePath())){
            mPlayStatus=PlayStatus.STOP;
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
            Player.getInstance().freePort(mPlayPort);
            mPlayPort=-1;
            return result;
        }
        // 开始播放
        if(!Player.getInstance().play(mPlayPort,param.getSurfaceHolder())){
            mPlayStatus=PlayStatus.STOP;
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
            Player.getInstance().closeFile(mPlayPort);
            Player.getInstance().freePort(mPlayPort);
            mPlayPort=-1;
            return result;
        }
        // 设置文件播放结束回调
        if(!Player.getInstance().setFileEndCB(mPlayPort,mPlaybackEndCB)){
            mPlayStatus=PlayStatus.STOP;
            int iPreErr=Player.getInstance().getLastError(mPlayPort);
            setLastErrorPlaySDK(iPreErr);
            Player.getInstance().stop(mPlayPort);
            Player.getInstance().closeFile(mPlayPort);
            Player.getInstance().freePort(mPlayPort);
            mPlayPort=-1;
            return result;
        }
        // 置播放状态
        mPlayStatus=PlayStatus.PLAY;
        return true;
    }
}
