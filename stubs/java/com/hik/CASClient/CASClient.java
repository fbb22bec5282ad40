// Stand-in for the vendor cloud SDK's CAS client (com.hik.CASClient.CASClient), written from the
// in-tree com/videogo sources that call it. There is no device behind it: a session streams the
// stand-in stream (a header, then packets on a background thread) to its call-back; a playback
// runs from its begin to its end time and then reports data type 100.
package com.hik.CASClient;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.media.StandInMedia;

public class CASClient {

    public static final int DATA_TYPE_HEADER = 1;
    public static final int DATA_TYPE_STREAM = 2;
    public static final int DATA_TYPE_PLAYBACK_END = 100;

    public static final int CASCLIENT_NO_ERROR = 0;
    public static final int CASCLIENT_PARAM_ERROR = 10;
    public static final int CASCLIENT_INVALID_SESSION = 11;
    public static final int CASCLIENT_ALREADY_STARTED = 12;
    public static final int CASCLIENT_NOT_STARTED = 13;
    public static final int CASCLIENT_TIME_ERROR = 14;

    private final Map<Integer, Session> mSessions = new HashMap<Integer, Session>();
    private final Map<String, Integer> mLightValues = new HashMap<String, Integer>();
    private int mNextHandle = 0;
    private int mLastError = CASCLIENT_NO_ERROR;

    private static final class Session {
        final CASClientCallback callback;
        StandInMedia.Feeder feeder;

        Session(CASClientCallback callback) {
            this.callback = callback;
        }
    }

    public synchronized int getLastError() {
        return mLastError;
    }

    public synchronized int createSession(CASClientCallback callback) {
        if (callback == null) {
            mLastError = CASCLIENT_PARAM_ERROR;
            return -1;
        }
        int handle = mNextHandle++;
        mSessions.put(handle, new Session(callback));
        return handle;
    }

    public synchronized boolean destroySession(int handle) {
        stopFeeder(handle);
        if (mSessions.remove(handle) == null) {
            mLastError = CASCLIENT_INVALID_SESSION;
            return false;
        }
        return true;
    }

    public synchronized boolean start(int handle, ST_STREAM_INFO streamInfo, int streamType) {
        if (streamInfo == null || streamInfo.szDevSerial == null) {
            mLastError = CASCLIENT_PARAM_ERROR;
            return false;
        }
        return startFeeder(handle, System.currentTimeMillis(), 0);
    }

    public synchronized boolean stop(int handle) {
        return stopFeeder(handle);
    }

    public synchronized boolean playbackStart(int handle, ST_STREAM_INFO streamInfo, String beginTime,
            String endTime) {
        long begin = parseTime(beginTime);
        long end = parseTime(endTime);
        if (streamInfo == null || begin < 0 || end <= begin) {
            mLastError = CASCLIENT_TIME_ERROR;
            return false;
        }
        return startFeeder(handle, begin, end);
    }

    public synchronized boolean cloudReplayStart(int handle, ST_SERVER_INFO serverInfo,
            ST_CLOUDREPLAY_INFO replayInfo) {
        if (serverInfo == null || replayInfo == null) {
            mLastError = CASCLIENT_PARAM_ERROR;
            return false;
        }
        long begin = parseTime(replayInfo.szBeginTime);
        long end = parseTime(replayInfo.szEndTime);
        if (begin < 0 || end <= begin) {
            mLastError = CASCLIENT_TIME_ERROR;
            return false;
        }
        return startFeeder(handle, begin, end);
    }

    public synchronized boolean playbackStop(int handle) {
        return stopFeeder(handle);
    }

    public synchronized boolean playbackPause(int handle) {
        return setPaused(handle, true);
    }

    public synchronized boolean playbackResume(int handle) {
        return setPaused(handle, false);
    }

    /** Hands out an operation code and stream key for each serial asked for. */
    public synchronized boolean getDevOperationCodeEx(ST_SERVER_INFO serverInfo, String sessionId,
            String hardwareCode, String[] serials, int count, List<ST_DEV_INFO> devInfoList) {
        if (serials == null || devInfoList == null || count <= 0 || count > serials.length) {
            mLastError = CASCLIENT_PARAM_ERROR;
            return false;
        }
        for (int i = 0; i < count; i++) {
            ST_DEV_INFO info = new ST_DEV_INFO();
            info.szDevSerial = serials[i];
            info.szOperationCode = UUID.randomUUID().toString().replace("-", "");
            info.szKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            info.enEncryptType = 0;
            devInfoList.add(info);
        }
        return true;
    }

    /** Lists the device's channel light values as they were last set (0 when never set). */
    public synchronized boolean queryGlintLight(String sessionId, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
            List<ST_CHAN_GLINTLIGHT_INFO> chanInfoList, boolean encrypt) {
        if (devInfo == null || devInfo.szDevSerial == null || chanInfoList == null) {
            mLastError = CASCLIENT_PARAM_ERROR;
            return false;
        }
        String prefix = devInfo.szDevSerial + "#";
        for (Map.Entry<String, Integer> entry : mLightValues.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                ST_CHAN_GLINTLIGHT_INFO info = new ST_CHAN_GLINTLIGHT_INFO();
                info.iChannelIndex = Integer.parseInt(entry.getKey().substring(prefix.length()));
                info.iLightValue = entry.getValue();
                info.szRes = "";
                chanInfoList.add(info);
            }
        }
        if (chanInfoList.isEmpty()) {
            ST_CHAN_GLINTLIGHT_INFO info = new ST_CHAN_GLINTLIGHT_INFO();
            info.iChannelIndex = 1;
            info.iLightValue = 0;
            info.szRes = "";
            chanInfoList.add(info);
        }
        return true;
    }

    public synchronized boolean setGlintLight(String sessionId, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
            ST_CHAN_GLINTLIGHT_INFO[] chanInfos, int count, boolean encrypt) {
        if (devInfo == null || devInfo.szDevSerial == null || chanInfos == null || count > chanInfos.length) {
            mLastError = CASCLIENT_PARAM_ERROR;
            return false;
        }
        for (int i = 0; i < count; i++) {
            mLightValues.put(devInfo.szDevSerial + "#" + chanInfos[i].iChannelIndex, chanInfos[i].iLightValue);
        }
        return true;
    }

    private boolean startFeeder(final int handle, long begin, long end) {
        final Session session = mSessions.get(handle);
        if (session == null) {
            mLastError = CASCLIENT_INVALID_SESSION;
            return false;
        }
        if (session.feeder != null) {
            mLastError = CASCLIENT_ALREADY_STARTED;
            return false;
        }
        session.feeder = new StandInMedia.Feeder("CASClient-" + handle, new StandInMedia.Sink() {
            @Override
            public void onHeader(byte[] header, int len) {
                session.callback.onDataCallBack(handle, 0, DATA_TYPE_HEADER, header, len);
            }

            @Override
            public void onData(byte[] data, int len) {
                session.callback.onDataCallBack(handle, 0, DATA_TYPE_STREAM, data, len);
            }

            @Override
            public void onEnd() {
                session.callback.onDataCallBack(handle, 0, DATA_TYPE_PLAYBACK_END, new byte[0], 0);
            }
        }, begin, end);
        session.feeder.start();
        return true;
    }

    private boolean stopFeeder(int handle) {
        Session session = mSessions.get(handle);
        if (session == null) {
            mLastError = CASCLIENT_INVALID_SESSION;
            return false;
        }
        if (session.feeder == null) {
            mLastError = CASCLIENT_NOT_STARTED;
            return false;
        }
        session.feeder.finish();
        session.feeder = null;
        return true;
    }

    private boolean setPaused(int handle, boolean paused) {
        Session session = mSessions.get(handle);
        if (session == null || session.feeder == null) {
            mLastError = session == null ? CASCLIENT_INVALID_SESSION : CASCLIENT_NOT_STARTED;
            return false;
        }
        session.feeder.setPaused(paused);
        return true;
    }

    /** Reads the 14 digits of a time such as 20170301T120000Z. */
    private static long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        String digits = time.replaceAll("[^0-9]", "");
        if (digits.length() < 14) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)) - 1,
                Integer.parseInt(digits.substring(6, 8)), Integer.parseInt(digits.substring(8, 10)),
                Integer.parseInt(digits.substring(10, 12)), Integer.parseInt(digits.substring(12, 14)));
        return calendar.getTimeInMillis();
    }
}
