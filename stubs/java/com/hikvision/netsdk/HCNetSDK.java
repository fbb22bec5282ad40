// Stand-in for the vendor device network SDK (com.hikvision.netsdk.HCNetSDK), written from the
// in-tree com/videogo sources that call it. There is no device behind it: live play and playback
// by time feed the stand-in stream (a header, then packets on a background thread) to the data
// call-back; playback data starts with control command 1.
package com.hikvision.netsdk;

import java.util.HashMap;
import java.util.Map;

import stubs.media.StandInMedia;

public class HCNetSDK {

    public static final int NET_DVR_PLAYSTART = 1;
    public static final int NET_DVR_PLAYPAUSE = 3;
    public static final int NET_DVR_PLAYRESTART = 4;

    public static final int NET_DVR_NOERROR = 0;
    public static final int NET_DVR_USER_NOT_LOGIN = 1001;
    public static final int NET_DVR_PARAMETER_ERROR = 1002;
    public static final int NET_DVR_ORDER_ERROR = 1003;
    public static final int NET_DVR_INVALID_HANDLE = 1004;

    private final Map<Integer, StandInMedia.Feeder> mFeeders = new HashMap<Integer, StandInMedia.Feeder>();
    private final Map<Integer, long[]> mPlaybackTimes = new HashMap<Integer, long[]>();
    private final Map<Integer, PlaybackCallBack> mPlaybackCallBacks = new HashMap<Integer, PlaybackCallBack>();
    private int mNextHandle = 0;
    private int mLastError = NET_DVR_NOERROR;

    public synchronized int NET_DVR_GetLastError() {
        return mLastError;
    }

    public synchronized void NET_DVR_SetLogToFile(int logLevel, String logDir, boolean autoDelete) {
        // The stand-in writes no log.
    }

    public synchronized int NET_DVR_RealPlay_V30(int userId, NET_DVR_CLIENTINFO clientInfo,
            final RealPlayCallBack callBack, boolean blocked) {
        if (userId < 0) {
            mLastError = NET_DVR_USER_NOT_LOGIN;
            return -1;
        }
        if (clientInfo == null) {
            mLastError = NET_DVR_PARAMETER_ERROR;
            return -1;
        }
        final int handle = mNextHandle++;
        StandInMedia.Feeder feeder = StandInMedia.Feeder.live("HCNetSDK-" + handle, new StandInMedia.Sink() {
            @Override
            public void onHeader(byte[] header, int len) {
                if (callBack != null) {
                    callBack.fRealDataCallBack(handle, 1, header, len);
                }
            }

            @Override
            public void onData(byte[] data, int len) {
                if (callBack != null) {
                    callBack.fRealDataCallBack(handle, 2, data, len);
                }
            }

            @Override
            public void onEnd() {
            }
        });
        mFeeders.put(handle, feeder);
        feeder.start();
        return handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int handle) {
        return stopFeeder(handle);
    }

    /**
     * The channel is ignored and nothing is read from a device; the real SDK plays back the
     * recording stored on the device for that channel and period, while here only the two times
     * are kept for the start command.
     */
    public synchronized int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME startTime,
            NET_DVR_TIME stopTime) {
        if (userId < 0) {
            mLastError = NET_DVR_USER_NOT_LOGIN;
            return -1;
        }
        if (startTime == null || stopTime == null || stopTime.toMillis() <= startTime.toMillis()) {
            mLastError = NET_DVR_PARAMETER_ERROR;
            return -1;
        }
        int handle = mNextHandle++;
        mPlaybackTimes.put(handle, new long[] { startTime.toMillis(), stopTime.toMillis() });
        return handle;
    }

    public synchronized void NET_DVR_SetPlayDataCallBack(int handle, PlaybackCallBack callBack) {
        mPlaybackCallBacks.put(handle, callBack);
    }

    public synchronized boolean NET_DVR_PlayBackControl_V40(final int handle, int command, byte[] inBuffer,
            int inLength, byte[] outBuffer) {
        long[] times = mPlaybackTimes.get(handle);
        if (times == null) {
            mLastError = NET_DVR_INVALID_HANDLE;
            return false;
        }
        StandInMedia.Feeder feeder = mFeeders.get(handle);
        switch (command) {
        case NET_DVR_PLAYSTART:
            if (feeder != null) {
                mLastError = NET_DVR_ORDER_ERROR;
                return false;
            }
            final PlaybackCallBack callBack = mPlaybackCallBacks.get(handle);
            feeder = new StandInMedia.Feeder("HCNetSDK-playback-" + handle, new StandInMedia.Sink() {
                @Override
                public void onHeader(byte[] header, int len) {
                    if (callBack != null) {
                        callBack.fPlayDataCallBack(handle, 1, header, len);
                    }
                }

                @Override
                public void onData(byte[] data, int len) {
                    if (callBack != null) {
                        callBack.fPlayDataCallBack(handle, 2, data, len);
                    }
                }

                @Override
                public void onEnd() {
                }
            }, times[0], times[1]);
            mFeeders.put(handle, feeder);
            feeder.start();
            return true;
        case NET_DVR_PLAYPAUSE:
        case NET_DVR_PLAYRESTART:
            if (feeder == null) {
                mLastError = NET_DVR_ORDER_ERROR;
                return false;
            }
            feeder.setPaused(command == NET_DVR_PLAYPAUSE);
            return true;
        // Only start, pause and restart are handled in this stub; other commands the real SDK
        // accepts, such as fast or slow play, fail here with NET_DVR_PARAMETER_ERROR, and inBuffer
        // and outBuffer are never read or filled.
        default:
            mLastError = NET_DVR_PARAMETER_ERROR;
            return false;
        }
    }

    public synchronized boolean NET_DVR_StopPlayBack(int handle) {
        mPlaybackTimes.remove(handle);
        mPlaybackCallBacks.remove(handle);
        if (mFeeders.containsKey(handle)) {
            return stopFeeder(handle);
        }
        return true;
    }

    private boolean stopFeeder(int handle) {
        StandInMedia.Feeder feeder = mFeeders.remove(handle);
        if (feeder == null) {
            mLastError = NET_DVR_INVALID_HANDLE;
            return false;
        }
        feeder.finish();
        return true;
    }
}
