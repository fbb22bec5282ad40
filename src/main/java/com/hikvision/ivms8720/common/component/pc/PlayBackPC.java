/*
 * Plays back recorded video for a time range over RTSP, on top of the player that BasePlayBackPC
 * opens. start() opens the player through the parent class and then creates an RTSP engine. The
 * engine's data callback sends each received block to disposeStreamData, and its message callback
 * marks the network stream as ended. While the status is PLAY, a shared CTimer tick reads the OSD
 * time to report progress, to detect a frozen picture and to detect the end of the range.
 * mStartStopPlayLock keeps start and stop from running at the same time. Pause and resume act on
 * both the player and the RTSP session, or on the player alone once network data has finished.
 */
package com.hikvision.ivms8720.common.component.pc;

import android.content.Intent;
import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.TimeUtil;
import com.hik.mcrsdk.rtsp.ABS_TIME;
import com.hik.mcrsdk.rtsp.PlaybackInfo;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.CTimer;
import com.hikvision.ivms8720.common.component.param.BasePCParam;
import com.hikvision.ivms8720.common.component.param.PlayBackPCParam8700;
import com.hikvision.ivms8720.common.component.param.p.LocalPCDevice;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.playback.bean.RecordInfo;

import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

public class PlayBackPC extends BasePlayBackPC {

    private final String TAG = getClass().getSimpleName();

    /* RTSP回调数据 */
    private RtspClientCallback mRTSPDataCallback = null;

    /**
     * 下次来OSD的最长时间
     */
    private static final int EXCEPTION_TIME = 30 * 1000;
    /**
     * OSD time read on the previous timer tick, in milliseconds, since it is compared with the end
     * calendar's getTimeInMillis(); 0 until the first reading.
     */
    private long mLastOSDTime = 0;
    /**
     * Consecutive ticks whose OSD time equals the previous one; reset to 0 on any change, and at
     * 100 the exception listener fires.
     */
    private int mSameOSDCount = 0;
    /**
     * Set by doException; from then on every timer tick returns at once, and nothing in this class
     * clears it.
     */
    private boolean mIsException = false;

    /**
     * Set by netPlaybackEnd and cleared only after a successful start; while true the timer tick
     * does nothing.
     */
    private boolean mPlaybackFinish = false;

    public PlayBackPC(BasePCParam param) {
        super(param);
        // The RTSP and timer callbacks must exist before start(), because startRTSP hands
        // mRTSPDataCallback to the engine and start registers mTimerCallback.
        initCP();
    }

    @Override
    public boolean start() {
        boolean supResult = false;

        synchronized (mStartStopPlayLock) {
            boolean netresult = false;
            // If the parent cannot open the player, netresult stays false and no RTSP engine is
            // created.
            supResult = super.start();
            if(supResult){
	            netresult = this.startRTSP();
	            if (netresult) {
	            	// The stream connected but nothing is shown, so the RTSP session and player
	            	// are torn down, error 0 is recorded and start reports failure.
	            	if(!this.isDisplay()){
	            		mPlayStatus = BasePC.PlayStatus.STOP;
	            		this.stopRTSPNET();
	        			this.closePlayer();
	            		this.setLastErrorPlaySDK(0);
	            		return false;
	            	}
	                mPlaybackFinish = false;
	                // The timer is registered only after RTSP and display both succeed; stop()
	                // unregisters it in every case.
	                CTimer.getInstance().registerCallback(this.mTimerCallback);
	                mPlayStatus = PlayStatus.PLAY;
	            }  	
            }

            return netresult;

        }
    }

    @Override
    public void stop() {
        synchronized (mStartStopPlayLock) {
            mPlayStatus = PlayStatus.STOP;
            if (null != mTimerCallback) {
                CTimer.getInstance().unregisterCallback(this.mTimerCallback);
            }
            // Recording is stopped before the network and player close, so the record component
            // does not outlive its data source.
            if (mRecordComponent.isRecording()) {
                mRecordComponent.stopRecord();
            }
            this.stopRTSPNET();
            this.closePlayer();
        }
    }

    @Override
    public boolean pause() {
        boolean result = true;

        // A port of -1 means no player is open; pausing outside PLAY sets error 5607.
        if ((-1 != this.mPlayPort) && (PlayStatus.PLAY == mPlayStatus)) {
            // The second argument 1 pauses the player; resume() passes 0 to release it.
            if (!Player.getInstance().pause(this.mPlayPort, 1)) {
                result = false;
                this.setLastErrorPlaySDK(Player.getInstance()
                        .getLastError(this.mPlayPort));
            } else {
                if(mPlaybackNetFinish){
                    // 网络数据已接收完，只暂停播放器
                    this.mPlayStatus = PlayStatus.PAUSE;
                }else{
                	// The status becomes PAUSE only when both the player and the RTSP session
                	// pause.
                	if(RtspClient.getInstance().pause(this.mNetHandle)){
                		result = true;
                		this.mPlayStatus = PlayStatus.PAUSE;
                	}else{
                		result = false;
                		this.setLastErrorRTSP(RtspClient.getInstance().getLastError());
                	}
                }
            }
        } else {
            result = false;
            this.setLastError(5607);
        }

        return result;
    }

    @Override
    public boolean resume() {
        boolean result = true;

        if ((-1 != this.mPlayPort) && (PlayStatus.PAUSE == mPlayStatus)) {
            // Mirrors pause(): this needs an open port and PAUSE status, and the status returns to
            // PLAY only if both the player and RTSP resume.
            if (!Player.getInstance().pause(this.mPlayPort, 0)) {
                result = false;
                this.setLastErrorPlaySDK(Player.getInstance()
                        .getLastError(this.mPlayPort));
            } else {
                if(mPlaybackNetFinish){
                    // 网络数据已接收完，只恢复播放器
                    this.mPlayStatus = PlayStatus.PLAY;
                }else{
                	if(RtspClient.getInstance().resume(this.mNetHandle)){
                		result = true;
                		this.mPlayStatus = PlayStatus.PLAY;
                	}else{
                		result = false;
                		this.setLastErrorRTSP(RtspClient.getInstance().getLastError());
                	}
                }
            }
        } else {
            result = false;
            this.setLastError(5607);
        }
        return result;
    }

    @Override
    protected void initCP() {
        mRTSPDataCallback = new RtspClientCallback() {

            @Override
            public void onDataCallBack(int iRtspHandle, int iCBDataType,
                                       byte[] pDataBuffer, int iDataSize, int iCBUserID,
                                       int iCBDataChanID, int reserved) {
            	PlayBackPC.this.disposeStreamData(iCBDataType, pDataBuffer, iDataSize);
            }

            @Override
            public void onMessageCallBack(int iRtspHandle, int iMessageType,
                                          int iErrorID, int iErrorCode, int iCurrentCseq) {
                // Message type 256 is the only one handled; it ends input to the player the same
                // way as reaching the end time.
                if (256 == iMessageType) {
                    netPlaybackEnd();
                }
            }

        };

        mTimerCallback = new CTimer.ITimerCallback() {
            @Override
            public void onTimerCallback() {
                if (mIsException || mPlaybackFinish || (PlayStatus.PLAY != mPlayStatus)) {
                    return;
                }
                // -1 means no OSD time is available yet, so the tick changes no counters.
                long lTime = getOSDTime();
                if (-1 == lTime) {
                    return;
                }
                // OSD时间长时间不变视为异常
                if (mLastOSDTime == lTime) {
                    mSameOSDCount++;
                    // At 100 equal readings in a row the picture counts as stalled; doException
                    // then sets mIsException, so this fires once.
                    if (mSameOSDCount >= 100) {
                        doException();
                    }
                } else {
                    mSameOSDCount = 0;
                }
                // Uses the previous tick's reading. For example, with an end time of T ms, a
                // reading of T-1000 or later ends playback on the next tick, and mPlaybackFinish
                // then stops further ticks.
                if (mLastOSDTime >= getParam().getEndCalendar().getTimeInMillis() - 1000) {
                    netPlaybackEnd();
                }
                mLastOSDTime = lTime;
                if (null != mOSDTimeListener) {
                    mOSDTimeListener.onOSDTimeBG(lTime);
                }
            }
        };
    }

    @Override
    protected PlayBackPCParam8700 getParam() {
        // The cast holds when the parameter is a PlayBackPCParam8700, which is the only type the
        // factory builds this class with; any other type throws ClassCastException.
        return (PlayBackPCParam8700) super.getParam();
    }

    private boolean startRTSP() {
        boolean result = false;

        PlayBackPCParam8700 playBackPcParam = this.getParam();
        LocalPCDevice device = (LocalPCDevice) playBackPcParam.getPCDevice();
        Calendar startCal = playBackPcParam.getStartCalendar();
        Calendar endCal = playBackPcParam.getEndCalendar();

        // Creates the engine with the data callback; -1 means creation failed, and the engine's
        // own error code is stored.
        this.mNetHandle = RtspClient.getInstance().createRtspClientEngine(
                this.mRTSPDataCallback, 0);
        if (-1 == this.mNetHandle) {
            result = false;
            this.setLastError(RtspClient.getInstance().getLastError());
        } else {
        	ABS_TIME beginTime = TimeUtil.toAbsTime(startCal);
        	ABS_TIME endTime = TimeUtil.toAbsTime(endCal);
        	// A cascade flag of 0 plays from the segment-list URL stored in TempData, wrapped with
        	// the MAG address. Any other value builds an ncg_playback URL from the MAG address,
        	// the GB system code and the compact start and end times.
        	if(device.getCascadeFlag() == 0){
        		RecordInfo recordInfo = TempData.getIns().getRecordInfo();
        		// With no RecordInfo the segment URL is empty.
        		String oPlaybackUrl = (recordInfo != null) ? recordInfo.getSegmentListPlayUrl() : "" ;
        		PlaybackInfo playback = new PlaybackInfo();
        		playback.setMagIp(device.getDeviceMAGIP());
        		playback.setMagPort(device.getDeviceMAGPort());
        		playback.setPlaybackUrl(oPlaybackUrl);
        		String rtspUri = RtspClient.getInstance().generatePlaybackUrl(playback);
        		Logger.info(TAG, "playback, rtspUri=" + rtspUri);
        		
        		result = RtspClient.getInstance().playbackByTime(this.mNetHandle,
                		generateNotNCGFullUrl(rtspUri, TimeUtil.toCompactString(startCal), TimeUtil.toCompactString(endCal)),
                		device.getUserName(), device.getPassword(),
                		beginTime, endTime);
        	}else{
        		String ncgUrl = String.format("rtsp://%s:%s/ncg_playback://%s:%s:%s:1?token=&recordPos=0&recordType=23", 
                		device.getDeviceMAGIP(), device.getDeviceMAGPort(), device.getGbSysCode()
                		, TimeUtil.toCompactString(startCal), TimeUtil.toCompactString(endCal));
                
                Logger.info(TAG, "ncgUrl=" + ncgUrl);
                
                result = RtspClient.getInstance().playbackByTime(this.mNetHandle,
                		ncgUrl, 
                		device.getUserName(), device.getPassword(),
                		beginTime, endTime);
        	}
        	
            // On failure the engine is released and the handle set to -1, so a later stopRTSPNET
            // does not release it again; error 5302 is recorded.
            if (!result) {
            	Logger.error(TAG, "RTSP err code"+RtspClient.getInstance().getLastError());
                result = false;
                this.setLastError(5302);
                RtspClient.getInstance().releaseRtspClientEngineer(this.mNetHandle);
                this.mNetHandle = -1;
            } else {
            	// A successful playback request broadcasts this action to enable the playback
            	// toolbar.
            	Intent mIntent = new Intent("com.hikvi.ivms8700.playback_toolbar_enable");
            	MyApplication.getInstance().sendBroadcast(mIntent);
            }
        }

        return result;
    }

    private String generateNotNCGFullUrl(final String playbackUrl, 
    		final String begin, final String end) {
    	String url = null;
        if (TextUtils.isEmpty(playbackUrl)) {
            return url;
        }

        if(playbackUrl.contains("?")){
        	url = String.format("%s&token=&begin=%s&end=%s", playbackUrl, begin, end);
        }else{
        	url = String.format("%s?token=&begin=%s&end=%s", playbackUrl, begin, end);
        }
        return url;
    }
    
    private void stopRTSPNET() {
        // Resetting the handle to -1 makes repeated calls, as from stop() after a failed start, do
        // nothing.
        if (-1 != this.mNetHandle) {
            RtspClient.getInstance().stopRtspProc(this.mNetHandle);
            RtspClient.getInstance().releaseRtspClientEngineer(this.mNetHandle);
            this.mNetHandle = -1;
        }
    }

    private void doException() {
        // The listener is notified before the flag is set; the timer tick checks the flag, so the
        // notice is given at most once per instance.
        if (null != mExceptionListener) {
            mExceptionListener.onPlayBackExceptionBG();
        }
        mIsException = true;
    }

    private void netPlaybackEnd() {
        // Passing null data with length -1 tells the player that input has ended. This is reached
        // from both the RTSP message callback and the timer tick.
        this.mPlaybackFinish = true;
        Player.getInstance().inputData(mPlayPort, null, -1);
    }


}
