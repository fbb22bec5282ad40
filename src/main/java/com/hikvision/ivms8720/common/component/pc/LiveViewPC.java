/*
 * Shows a live camera stream received over RTSP. start runs the base start, builds an RTSP URL
 * from the LocalPCDevice and opens an RTSP engine whose data callback passes each packet to
 * disposeStreamData. A shared ReconnectTimer ticks mCallback; each tick increments mCallbackAcount
 * and each data packet resets it. When the count reaches ReconnectTimer.RECONNECT_SLEEP_LOOP, the
 * RTSP session is torn down and reopened under mStartStopPlayLock. PTZ and preset commands are
 * forwarded to mPTZCompoent, and stop ends recording, RTSP, the player and the timer registration.
 */
package com.hikvision.ivms8720.common.component.pc;

import android.content.Intent;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.param.BasePCParam;
import com.hikvision.ivms8720.common.component.param.LiveViewPCParam8700;
import com.hikvision.ivms8720.common.component.param.p.LocalPCDevice;

/**
 * 预览组件(播放控制组件 RTSP)
 */

public class LiveViewPC extends BaseLiveViewPC {
    /**
     * The runtime class name is used, so a subclass logs under its own name.
     */
    private final String TAG=this.getClass().getSimpleName();
    private RtspClientCallback mRTSPDataCallback=null;
    private ReconnectTimer.IReconnectTimerCallback mCallback=null;
    // 流数据回调函数统计锁
    private final Object mCallbackLock =new Object();
    // 流数据回调函数统计
    private int mCallbackAcount =0;

    public LiveViewPC(BasePCParam param){
        super(param);
        // Both callbacks must exist before start, because startRTSP and the timer registration use
        // them.
        initCP();
    }

    @Override
    public boolean start() {
        boolean result=false;
        synchronized (mStartStopPlayLock){
            if(!super.start()){
                return result;
            }
            if(!startRTSP()){
                return result;
            }
            // The surface is checked only after RTSP has started, so a hidden view tears down both
            // RTSP and the player. It records play-SDK error 0 and reports failure.
            if(!isDisplay()){
                //如果SurfaceView处于不可见，停止播放
                mPlayStatus=PlayStatus.STOP;
                //关闭RTSP
                stopRTSPNET();
                //关闭播放器
                closePlayer();
                setLastErrorPlaySDK(0);
                return result;
            }
            // 注册断流重连定时器
            ReconnectTimer.getInstance().registerReconnectCallback(mCallback);
            mPlayStatus=PlayStatus.PLAY;
            return true;
        }
    }

    @Override
    public void stop() {
        synchronized (mStartStopPlayLock){
            // 设置播放状态
            mPlayStatus=PlayStatus.STOP;
            // 停止本地录像
            if(mRecordComponent.isRecording()){
                mRecordComponent.stopRecord();
            }
            // 停止 RTSP
            stopRTSPNET();
            // 关闭播放器
            closePlayer();
            // 从定时器中移除注册对象
            ReconnectTimer.getInstance().unregisterReconnectCallback(mCallback);
        }
    }

    @Override
    public boolean ptzCtrl(boolean isStop, int command, int speed) {
        boolean result=false;
        //check
        if(-1==mPlayPort||PlayStatus.STOP==mPlayStatus||PlayStatus.START==mPlayStatus){
            setLastError(5607);
            return result;
        }
        LocalPCDevice pcDevice= (LocalPCDevice)getParam().getPCDevice();
        String sStartStop = isStop?"STOP":"START";
        //云台控制
        if(!mPTZCompoent.ptzCtrlEZVIZ(pcDevice,sStartStop,command,speed)){
            setLastError(mPTZCompoent.getLastError());
            return result;
        }
        return true;
    }

    @Override
    public boolean ptzPresetCtrl(int presetIndex, int ctrlType) {
        boolean result=false;
        if(-1==mPlayPort||PlayStatus.STOP==mPlayStatus||PlayStatus.START==mPlayStatus){
            setLastError(5607);
            return result;
        }
        LocalPCDevice pcDevice= (LocalPCDevice)getParam().getPCDevice();
        // 预置点控制
        if(!mPTZCompoent.ptzPresetCtrlEZVIZ(pcDevice,"START",presetIndex,ctrlType)){
            setLastError(mPTZCompoent.getLastError());
            return result;
        }
        return true;
    }

    @Override
    protected void initCP() {
        // RTSP 流数据回调
        mRTSPDataCallback=new RtspClientCallback() {
            @Override
            public void onDataCallBack(int i, int dataType, byte[] array, int iLen, int i1, int i2, int i3) {
                // Every packet is logged with its type before it is handled.
                Logger.info(TAG, " rtsp datatype: " + dataType);
                disposeStreamData(dataType,array,iLen);
            }

            @Override
            public void onMessageCallBack(int i, int i1, int i2, int i3, int i4) {

            }
        };
        // 定时器回调
        mCallback=new ReconnectTimer.IReconnectTimerCallback() {
            @Override
            public void onTimerCallback() {
                // Each timer tick counts as one period without data, unless a packet resets the
                // count in between.
                addCallbackAcount();
            }
        };
    }

    @Override
    protected LiveViewPCParam8700 getParam() {
        return (LiveViewPCParam8700) super.getParam();
    }

    @Override
    protected void disposeStreamData(int datatype, byte[] array, int iLen) {
        // 收到流数据，重置断流计数
        resetCallbackAcount();
        super.disposeStreamData(datatype, array, iLen);
    }

    // 流数据回调函数统计累加
    private void addCallbackAcount(){
        synchronized (mCallbackLock){
            mCallbackAcount++;
            // When the count reaches the threshold, a reconnect is tried. If it fails, the count
            // is not reset, so every later tick tries again. This holds mCallbackLock and then
            // takes mStartStopPlayLock inside reconnect, so code holding mStartStopPlayLock must
            // not take mCallbackLock.
            if(mCallbackAcount >= ReconnectTimer.RECONNECT_SLEEP_LOOP){
                if(reconnect()){
                    mCallbackAcount=0;
                }
            }
        }
    }

    // 断流重连
    private boolean reconnect(){
        synchronized (mStartStopPlayLock){
            // After stop, no reconnect happens, and the count just keeps growing until the timer
            // is unregistered.
            if(mPlayStatus==PlayStatus.STOP){
                return false;
            }
            // 关闭 RTSP
            stopRTSPNET();
            //打开RTSP
            return startRTSP();
        }
    }

    // RTSP 开始
    private boolean startRTSP(){
        // With CascadeFlag 0 the URL uses the realplay path with the camera ID, TCP, cnid, pnid
        // and auth. Any other flag uses the ncg path with GbSysCode. Both end with the same fixed
        // output parameters, except transcode. For example, stream type 2 gives SUB with
        // transcode=1, type 1 gives MAIN with transcode=0, and type 3 gives SUB with transcode=0.
        LocalPCDevice pcDevice= (LocalPCDevice)getParam().getPCDevice();
        String sStreamType=streamType(pcDevice.getStreamType());
        StringBuffer sbURL=new StringBuffer();
        //拼凑RTSP URL(假如通过MAG直连)
        Logger.info(TAG, "startRTSP," + "CascadeFlag=" + pcDevice.getCascadeFlag());
        if(0==pcDevice.getCascadeFlag()){
            sbURL.append("rtsp://")
                    .append(pcDevice.getDeviceMAGIP())
                    .append(":")
                    .append(pcDevice.getDeviceMAGPort())
                    .append("/realplay://")
                    .append(pcDevice.getCamearID())
                    .append(":")
                    //[MAIN;SUB]
                    .append(sStreamType)
                    //[TCP;UDP]
                    .append(":TCP?")
                    //[domain]
                    .append("cnid=").append(pcDevice.getCnid()).append("&")
                    //[pcID]
                    .append("pnid=").append(pcDevice.getPnid()).append("&")
                    .append("token=").append("").append("&")
                    //[鉴权信息]
                    .append("auth=").append(pcDevice.getAuth()).append("&")
                            .append("redirect=0&");
                        //判断是否转码
                        if (pcDevice.getStreamType() != 2) {
                            sbURL.append("transcode=0&"
                                    //[输出分辨率 0:QCIF 1:CIF 2:4CIF 3:720P 4:1080P]
                                    + "resolution=2&"
                                    //[输出码率 其取值范围为[32kbps,20Mkbps]]
                                    +"bitrate=100&"
                                    //[输出帧率 其取值范围为[1fps,50fps]]
                                    +"framerate=10&"
                                    //[输出视频编码 0:MPEG4 1:H264 2:H265 3:H265 ]
                                    +"videotype=2&"
                                    //[输出制式 0:PAL 1:NTSC 2:输出与源制式一致]
                                    +"systemformat=2");
                        } else
                            sbURL.append("transcode=1&"
                                    //[输出分辨率 0:QCIF 1:CIF 2:4CIF 3:720P 4:1080P]
                                    + "resolution=2&"
                                    //[输出码率 其取值范围为[32kbps,20Mkbps]]
                                    + "bitrate=100&"
                                    //[输出帧率 其取值范围为[1fps,50fps]]
                                    + "framerate=10&"
                                    //[输出视频编码 0:MPEG4 1:H264 2:H265 3:H265 ]
                                    + "videotype=2&"
                                    //[输出制式 0:PAL 1:NTSC 2:输出与源制式一致]
                                    + "systemformat=2");
        }else{
            sbURL.append("rtsp://")
                    .append(pcDevice.getDeviceMAGIP())
                    .append(":")
                    .append(pcDevice.getDeviceMAGPort())
                    .append("/ncg://")
                    .append(pcDevice.getGbSysCode())
                    .append(":")
                            //[MAIN;SUB]
                    .append(sStreamType)
                    .append("?")
                    .append("token=").append("").append("&");
                        if (pcDevice.getStreamType() != 2) {
                            sbURL.append("transcode=0&"
                                    //[输出分辨率 0:QCIF 1:CIF 2:4CIF 3:720P 4:1080P]
                                    + "resolution=2&"
                                    //[输出码率 其取值范围为[32kbps,20Mkbps]]
                                    + "bitrate=100&"
                                    //[输出帧率 其取值范围为[1fps,50fps]]
                                    + "framerate=10&"
                                    //[输出视频编码 0:MPEG4 1:H264 2:H265 3:H265]
                                    + "videotype=2&"
                                    //[输出制式 0:PAL 1:NTSC 2:输出与源制式一致]
                                    + "systemformat=2");
                        } else
                            sbURL.append("transcode=1&"
                                    //[输出分辨率 0:QCIF 1:CIF 2:4CIF 3:720P 4:1080P]
                                    + "resolution=2&"
                                    //[输出码率 其取值范围为[32kbps,20Mkbps]]
                                    + "bitrate=100&"
                                    //[输出帧率 其取值范围为[1fps,50fps]]
                                    + "framerate=10&"
                                    //[输出视频编码 0:MPEG4 1:H264 2:H265 3:H265]
                                    + "videotype=2&"
                                    //[输出制式 0:PAL 1:NTSC 2:输出与源制式一致]
                                    + "systemformat=2");  }
        //获取RTSP句柄
        mNetHandle= RtspClient.getInstance().createRtspClientEngine(mRTSPDataCallback,0);
        if(-1==mNetHandle){
            // 请求 RTSP，失败
            setLastErrorRTSP(RtspClient.getInstance().getLastError());
        }else{
            // 日志中隐藏鉴权信息
            Logger.info(TAG,"RTSP:URL="+sbURL.toString().replaceAll("auth=[^&]*", "auth=***"));
            // If either the user name or the password is blank, both are overwritten on the device
            // object with fixed values. Later starts and reconnects then reuse those values.
            if(StringUtil2.isBlank(pcDevice.getUserName())||StringUtil2.isBlank(pcDevice.getPassword())){
                pcDevice.setUserName("admin");
                pcDevice.setPassword("12345");
            }
            //开启RTSP
            if(!RtspClient.getInstance().startRtspProc(mNetHandle, sbURL.toString(), pcDevice.getUserName(), pcDevice.getPassword())){
                Logger.error(TAG, "RTSP err code" + RtspClient.getInstance().getLastError());
                setLastError(5302);
                //关闭RTSP
                RtspClient.getInstance().releaseRtspClientEngineer(mNetHandle);
                mNetHandle=-1;
                Intent intentUnable = new Intent();
                intentUnable.setAction("com.hikvi.ivms8700.live_toolbar_unable");
                intentUnable.putExtra("DEVICE_ID", pcDevice.getDeviceID());
                MyApplication.getInstance().sendBroadcast(intentUnable);
            } else {
                Intent intentVipable = new Intent();
                intentVipable.setAction("com.hikvi.ivms8700.live_toolbar_enable");
                MyApplication.getInstance().sendBroadcast(intentVipable);
                return true;
            }
        }

        return false;
    }

    /**
     * Type 2 or 3 maps to "SUB". Type 1 and any other value, including 0 or negative numbers, map
     * to "MAIN".
     */
    private String streamType(int type){
        String result= "MAIN";
        switch(type){
            // 主码流
            case 1:
                result = "MAIN";
                break;
            case 2:
                result = "SUB";
                break;
            // 子码流
            case 3:
                result = "SUB";
                break;
            default:
                result = "MAIN";
        }
        return result;
    }

    /**
     * The -1 check makes this call harmless to repeat, so stop, reconnect and the failed-start
     * path can all call it.
     */
    private void stopRTSPNET(){
        // 停止 RTSP
        if(mNetHandle!=-1){
            //停止RTSP
            RtspClient.getInstance().stopRtspProc(mNetHandle);
            //关闭RTSP
            RtspClient.getInstance().releaseRtspClientEngineer(mNetHandle);
            mNetHandle=-1;
        }
    }

    // 重置流数据回调计数
    private void resetCallbackAcount(){
        synchronized (mCallbackLock){
            mCallbackAcount =0;
        }
    }
}
