// Stand-in for the vendor cloud video SDK's playback manager (com.videogo.remoteplayback), written
// from its caller EZMediaControl: it pulls a recording span over the stand-in RTSP client into the
// playback data consumer, which shows it and reports through the handler.
package com.videogo.remoteplayback;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hik.RtspClient.ABS_TIME;
import com.hik.RtspClient.RtspClient;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZPlaybackDataConsumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemotePlayBackManager {

    private final RtspClient mRtspClient = AppManager.getInstance().getRtspClientSDKInstance();
    private final List<RemoteFileInfo> mRemoteFileInfoList = new ArrayList<RemoteFileInfo>();
    private EZPlaybackDataConsumer mDataConsumer;
    private Handler mHandler;
    private SurfaceHolder mPlaySurface;
    private int mEngine = -1;
    private long mSpanStart;
    private long mPausedAt = -1;
    private boolean mSoundOpen;

    public RemotePlayBackManager(Context context) {
    }

    public void setBackDataConsumer(EZPlaybackDataConsumer dataConsumer) {
        mDataConsumer = dataConsumer;
        if (dataConsumer != null) {
            dataConsumer.setHandler(mHandler);
            dataConsumer.setPlaySurface(mPlaySurface);
        }
    }

    public void setPlaySurface(SurfaceHolder surface) {
        mPlaySurface = surface;
        if (mDataConsumer != null) {
            mDataConsumer.setPlaySurface(surface);
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
        if (mDataConsumer != null) {
            mDataConsumer.setHandler(handler);
        }
    }

    /** The stand-in stream carries no audio; the sound switch is only kept. */
    public synchronized void openSound() {
        mSoundOpen = true;
    }

    public synchronized void closeSound() {
        mSoundOpen = false;
    }

    /** The time reached in the playing span, or null when nothing plays. */
    public synchronized Calendar getOSDTime() {
        if (mEngine == -1) {
            return null;
        }
        long[] times = new long[10];
        mRtspClient.getTimes(mEngine, times);
        long played = (mPausedAt >= 0 ? mPausedAt : System.currentTimeMillis()) - times[0];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mSpanStart + Math.max(0, played));
        return calendar;
    }

    public List<RemoteFileInfo> getRemoteFileInfoList() {
        return mRemoteFileInfoList;
    }

    synchronized boolean start(String cameraId, Calendar startTime, Calendar endTime) {
        stop();
        if (mDataConsumer == null || startTime == null || endTime == null) {
            return false;
        }
        mEngine = mRtspClient.createRtspClientEngine(mDataConsumer, 0);
        if (mEngine == -1) {
            return false;
        }
        mSpanStart = startTime.getTimeInMillis();
        mPausedAt = -1;
        if (!mRtspClient.playbackByTime(mEngine, "rtsp://playback/" + cameraId, null, null, toAbsTime(startTime),
                toAbsTime(endTime))) {
            mRtspClient.releaseRtspClientEngineer(mEngine);
            mEngine = -1;
            return false;
        }
        return true;
    }

    synchronized void pause() {
        if (mEngine != -1 && mRtspClient.pause(mEngine)) {
            mPausedAt = System.currentTimeMillis();
        }
    }

    synchronized void resume() {
        if (mEngine != -1 && mRtspClient.resume(mEngine)) {
            mPausedAt = -1;
        }
    }

    synchronized void stop() {
        if (mEngine != -1) {
            mRtspClient.stopRtspProc(mEngine);
            mRtspClient.releaseRtspClientEngineer(mEngine);
            mEngine = -1;
        }
    }

    private static ABS_TIME toAbsTime(Calendar calendar) {
        ABS_TIME time = new ABS_TIME();
        time.setYear(calendar.get(Calendar.YEAR));
        time.setMonth(calendar.get(Calendar.MONTH) + 1);
        time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        time.setMinute(calendar.get(Calendar.MINUTE));
        time.setSecond(calendar.get(Calendar.SECOND));
        return time;
    }
}
