// Stand-in for the vendor cloud video SDK's player for a demo stream URL (com.videogo.demo),
// written from its caller EZRealPlayerHelper: it pulls the URL over the stand-in RTSP client into
// the data consumer.
package com.videogo.demo;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hik.RtspClient.RtspClient;
import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.realplay.EZRealPlayerHelper;

public class EZDemoRealPlayer {

    private final RtspClient mRtspClient = AppManager.getInstance().getRtspClientSDKInstance();
    private final PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
    private final long[] mRtspTimes = new long[10];
    private EZDataConsumer mDataConsumer;
    private Handler mHandler;
    private EZRealPlayerHelper.PlayStage mRealPlayStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
    private boolean mStopStatus;
    private int mEngine = -1;

    public EZDemoRealPlayer(Context context) {
    }

    public void setDataConsumer(EZDataConsumer dataConsumer) {
        mDataConsumer = dataConsumer;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
        if (mDataConsumer != null) {
            mDataConsumer.setHandler(handler);
        }
    }

    public synchronized EZRealPlayerHelper.PlayStage getRealPlayStage() {
        return mRealPlayStage;
    }

    public synchronized void setRealPlayStage(EZRealPlayerHelper.PlayStage stage) {
        mRealPlayStage = stage;
    }

    public synchronized boolean getStopStatus() {
        return mStopStatus;
    }

    public synchronized void setStopStatus(boolean stopStatus) {
        mStopStatus = stopStatus;
    }

    /** 1 opens the sound, 0 closes it. */
    public void setSoundStatus(int soundStatus) {
        if (mDataConsumer == null) {
            return;
        }
        if (soundStatus == 1) {
            mDataConsumer.openSound();
        } else {
            mDataConsumer.closeSound();
        }
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    public synchronized void startPlay(String url) throws RtspClientException {
        if (mDataConsumer == null) {
            throw new RtspClientException("no data consumer", 340000 + RtspClient.RTSPCLIENT_PARAM_ERROR);
        }
        mPlayTimeInfo.setStartRequestTime();
        mEngine = mRtspClient.createRtspClientEngine(mDataConsumer, 0);
        if (mEngine == -1) {
            throw new RtspClientException("create rtsp engine fail", 340000 + mRtspClient.getLastError());
        }
        if (!mRtspClient.startRtspProc(mEngine, url)) {
            int error = mRtspClient.getLastError();
            mRtspClient.releaseRtspClientEngineer(mEngine);
            mEngine = -1;
            throw new RtspClientException("start rtsp fail", 340000 + error);
        }
        mRtspClient.getTimes(mEngine, mRtspTimes);
    }

    public long[] getRtspTimes() {
        return mRtspTimes;
    }

    public void setPlaySurface(SurfaceHolder surface) {
        if (mDataConsumer != null) {
            mDataConsumer.setPlaySurface(surface);
        }
    }

    public synchronized void stopPlay() {
        if (mEngine != -1) {
            mRtspClient.stopRtspProc(mEngine);
            mRtspClient.releaseRtspClientEngineer(mEngine);
            mEngine = -1;
        }
    }
}
